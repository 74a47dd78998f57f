/*
 * Stand-in for the ad client, an outside ad service that is not rebuilt here. It has only the two
 * members the screens call: b asks whether an ad is ready to show, and this stand-in never has
 * one; a would show it, and does nothing.
 */
package com.dexati.adclient;

import android.app.Application;

public class a_2 {

    public static boolean b(Application application) {
        return false;
    }

    public static void a() {
    }
}
