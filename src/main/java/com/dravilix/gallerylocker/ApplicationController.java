/*
 * Keeps a static reference to the running Application object, assigned when it is created.
 */
package com.dravilix.gallerylocker;

import android.app.Application;

public class ApplicationController extends Application{
	
private static ApplicationController instance = null;

public void onCreate(){
    super.onCreate();
    instance = this;
}

}
