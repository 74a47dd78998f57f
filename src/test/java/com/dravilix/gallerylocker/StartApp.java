/*
 * The app's start under Robolectric: asks the package manager for the launch intent, opens that
 * screen and prints what it shows. Run it with: mvn -q test -Dtest=StartApp
 */
package com.dravilix.gallerylocker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        System.out.println(activity.getTitle() + " (" + screen.getSimpleName() + ")");
        System.out.println(((TextView) activity.findViewById(R.id.txtTitle)).getText());
        System.out.println(((TextView) activity.findViewById(R.id.textview_enterpass)).getText());
    }
}
