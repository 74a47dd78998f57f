/*
 * Watches the foreground app and covers it with a four-digit PIN overlay when it is on the user's
 * locked list. A repeating alarm restarts the service every Timeouts.delayMillis, and each start
 * runs checkForegroundApp, which reads the top task, matches it against the database list and
 * calls showLockWindow. Screen-on and screen-off broadcasts resume and cancel that alarm, and
 * package broadcasts prune database rows for apps no longer installed. The overlay's digit
 * handlers feed addDigit, which fills four slots in order and then calls checkPassword; a match
 * removes the overlay, while setCancel removes it and sends the user home.
 */
package com.dravilix.gallerylocker.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilix.gallerylocker.R;
import com.dravilix.gallerylocker.data.AppDatabase;
import com.dravilix.gallerylocker.data.AppEntry;
import com.dravilix.gallerylocker.loader.PrefsUtil;
import com.dravilix.gallerylocker.loader.Timeouts;

import java.util.List;

public class ProtectorService extends Service {
    private LayoutInflater layoutInflater;
    private WindowManager windowManager;
    /**
     * The overlay last inflated; showLockWindow checks whether it still has a parent so a second
     * copy is not added on top.
     */
    private View lockView;
    private TextView enterPasswordText;
    private LinearLayout passwordLayout;

    /**
     * The four PIN slots: the text holds a mask character once filled, and the tag holds the
     * actual digit string.
     */
    private Button passButton1, passButton2, passButton3, passButton4;

    /**
     * Package seen on an earlier tick; a lock is only evaluated when the foreground package
     * differs, so the overlay is not re-shown on every tick while the same app stays on top.
     */
    public String lastForegroundPackage = "";
    /**
     * Reset at the start of every check and set once a match shows the overlay; it also stops the
     * permission-based branch from running after a direct match.
     */
    private static boolean lockActive = false;
    private ActivityManager activityManager;

    private static final String tag = ProtectorService.class.getSimpleName();
    /**
     * A fixed request code plus the cached static PendingIntent below, so scheduleAlarm and
     * cancelAlarm refer to the same alarm.
     */
    private static int alarmRequestCode = 1539;
    private static PendingIntent alarmIntent;

    private ScreenReceiver screenReceiver;
    private PackageChangeReceiver packageReceiver;


    /**
     * Started-only service: binding returns no interface.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {

        // System services are resolved first because the foreground check and the overlay both
        // read them.
        initSystemServices();
        screenReceiver = new ScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, filter);

        packageReceiver = new PackageChangeReceiver();
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        packageFilter.addDataScheme("package");
        registerReceiver(packageReceiver, packageFilter);

        //start the schedule
        scheduleAlarm(this);
        super.onCreate();


    }

    /**
     * Runs on each alarm tick and shows the lock window if a locked app is in the foreground.
     */

    private void checkForegroundApp() {
        // Cleared on every tick; only a match found in this pass sets it again.
        lockActive = false;
        try {
            // Top activity of the most recent task; an empty task list or a null service throws,
            // and the handlers at the end of the method catch it.
            String currentApp = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
            Log.e("App Name", currentApp);
            if (!lastForegroundPackage.equals(currentApp) && !currentApp.startsWith(this.getPackageName())) {//skip repeats and this app's own activities
                lastForegroundPackage = currentApp;//last foreground package that was checked
                // The locked list is reloaded on every change of foreground app, so edits to it
                // take effect at the next change.
                List<AppEntry> listOfLockedApps = AppDatabase.getInstance(this).loadLockedApps();
                for (int i = 0; i < listOfLockedApps.size(); i++) {
                    // For this one package, a package match alone is not enough: the lock applies
                    // only while the top activity's component string contains the checked activity
                    // name, so the app's other screens stay open.
                    if (listOfLockedApps.get(i).getPackageName().equalsIgnoreCase("com.google.android.apps.plus")) {
                        // only lock this app while its photos screen is on top
                        String topActivityName = activityManager.getRunningTasks(1).get(0).topActivity.toString();
                        if (currentApp.equals(listOfLockedApps.get(i).getPackageName())
                                && topActivityName.contains("PhotosHomeActivity")) {
                            lockActive = true;
                            showLockWindow();
                        }

                    } else if (currentApp.equals(listOfLockedApps.get(i).getPackageName())) {
                        lockActive = true;
                        showLockWindow();
                    }
                    // Fallback for a pair of packages: when a locked entry names one player
                    // package and a different player package is in front, that app is locked only
                    // if it requests the checked permission. Example: the entry holds the first
                    // name, the foreground is the second, and its requested permissions include
                    // the checked one, so the overlay appears and lockActive keeps this branch
                    // from running for later entries.
                    if (!lockActive && currentApp.equalsIgnoreCase("com.samsung.everglades.video") &&
                            listOfLockedApps.get(i).getPackageName().equalsIgnoreCase("com.sec.android.app.videoplayer")) {
                        try {
                            PackageInfo packageInfo = getPackageManager().getPackageInfo(currentApp,
                                    PackageManager.GET_PERMISSIONS);
                            String[] permissions = packageInfo.requestedPermissions;
                            if (permissions != null) {
                                for (int j = 0; j < permissions.length; j++) {
                                    if (permissions[j].equals("com.sec.android.permission.PERSONAL_MEDIA")) {
                                        showLockWindow();
                                        lockActive = true;
                                        break;
                                    }
                                }
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            // A package that cannot be found just skips this entry.
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (NullPointerException ne) {
            // A null system service is fetched again here so the next alarm tick can get past this
            // point.
            initSystemServices();
            ne.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Repeats on the elapsed-time clock, starting immediately, every Timeouts.delayMillis;
     * ELAPSED_REALTIME does not wake a sleeping device. Each firing delivers a start intent to
     * this service, which runs onStartCommand, and scheduling again with the same PendingIntent
     * replaces the earlier schedule.
     */
    private static final void scheduleAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        PendingIntent pendingIntent = getAlarmIntent(context);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), Timeouts.delayMillis, pendingIntent);
    }

    /**
     * Builds the PendingIntent once and keeps it in a static field; its target and request code
     * stay fixed, so cancelAlarm cancels exactly what scheduleAlarm set.
     */
    private static final PendingIntent getAlarmIntent(Context context) {
        if (alarmIntent == null) {
            Intent intent = new Intent(context, ProtectorService.class);
            alarmIntent = PendingIntent.getService(context, alarmRequestCode, intent, 0);
        }
        return alarmIntent;
    }

    /**
     * Adds a freshly inflated overlay as a full-screen, opaque, portrait-locked window. Several
     * matching entries in one tick can reach this method, but the parent check returns early, so
     * at most one overlay is attached at a time.
     */
    @SuppressLint("NewApi")
    private void showLockWindow() {
        // The services are fetched lazily here if they are not set yet.
        if (windowManager == null || layoutInflater == null) {
            initSystemServices();
        }
        if (lockView != null && lockView.getParent() != null) {
            return; // the overlay is already showing
        }
        // Inflated without a parent because the window manager, not a view group, hosts it; the
        // slot and label fields are then rebound to this new view.
        lockView = layoutInflater.inflate(R.layout.locker_window_layout, null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            // Hides the status and navigation bars so the overlay covers the whole screen.
            lockView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        }

        enterPasswordText = (TextView) lockView.findViewById(R.id.textview_enterpass);
        passwordLayout = (LinearLayout) lockView.findViewById(R.id.layout_password);
        passButton1 = (Button) lockView.findViewById(R.id.button_pass_1);
        passButton2 = (Button) lockView.findViewById(R.id.button_pass_2);
        passButton3 = (Button) lockView.findViewById(R.id.button_pass_3);
        passButton4 = (Button) lockView.findViewById(R.id.button_pass_4);


        // MATCH_PARENT in both directions covers the locked app fully; FLAG_NOT_FOCUSABLE keeps
        // the overlay from taking key input focus.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.OPAQUE);
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        windowManager.addView(lockView, params);
    }

    /**
     * Pauses checking while the screen is off and resumes on screen-on; clearing
     * lastForegroundPackage makes the first tick after waking re-check the app already in front,
     * so it is locked again.
     */
    private final class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    Intent.ACTION_SCREEN_ON)) {
                lastForegroundPackage = "";
                scheduleAlarm(ProtectorService.this);
            }
            if (intent.getAction().equals(
                    Intent.ACTION_SCREEN_OFF)) {
                cancelAlarm(ProtectorService.this);
            }
        }
    }

    /**
     * On any install, change, removal or replacement, walks every locked entry and deletes the
     * rows whose package is no longer installed. Rows are matched on the code column, given as the
     * decimal string of the package name's hashCode.
     */
    private final class PackageChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            List<AppEntry> appList = AppDatabase.getInstance(ProtectorService.this).loadLockedApps();

            if (appList != null && appList.size() > 0) {

                for (AppEntry app : appList) {
                    if (!isPackageInstalled(app.getPackageName())) {
                        AppDatabase.getInstance(ProtectorService.this).delete("galleryLockerTable",
                                "code=?", new String[]{"" + app.getPackageName().hashCode()});
                    }
                }
            }
        }
    }

    /**
     * Uses the cached PendingIntent, so it matches the alarm that scheduleAlarm set.
     */
    private static final void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        PendingIntent pendingIntent = getAlarmIntent(context);
        alarmManager.cancel(pendingIntent);
    }




    /**
     * Concatenates the slot tags in order 1 to 4 and compares the result with the stored password,
     * which defaults to an empty string when none is saved. Each empty slot raises a toast, but
     * the comparison runs only when slot 4 has a tag. Example: tags "1", "2", "3", "4" give
     * "1234"; if that equals the stored value the overlay is removed, otherwise the slots are
     * cleared and the wrong-password text is shown.
     */
    public void checkPassword() {
        String enteredPassword = "";
        if (passButton1.getTag() != null)
            enteredPassword += passButton1.getTag().toString();
        else
            showToast(getResources().getString(R.string.blank_pwd));
        if (passButton2.getTag() != null)
            enteredPassword += passButton2.getTag().toString();
        else
            showToast(getResources().getString(R.string.blank_pwd));
        if (passButton3.getTag() != null)
            enteredPassword += passButton3.getTag().toString();
        else
            showToast(getResources().getString(R.string.blank_pwd));
        boolean enteredFourDigits = false;
        if (passButton4.getTag() != null) {
            enteredPassword += passButton4.getTag().toString();
            enteredFourDigits = true;
        } else
            showToast(getResources().getString(R.string.blank_pwd));
        if (enteredFourDigits) {
            String currentPassword = PrefsUtil.loadString(this, getString(R.string.password), "");
            if (currentPassword.equals(enteredPassword)) {
                // Only the view is detached; lockView keeps its reference but has no parent, so
                // the next showLockWindow builds a new one.
                if (lockView != null) {

                    windowManager.removeView(lockView);
                }
            } else {
                // clear resets only the visible text; the old tags stay, but addDigit tests the
                // text, so each slot's tag is overwritten before it is read again.
                clear(null);
                enterPasswordText.setText(getString(R.string.wrong_password));
                showToast(getString(R.string.incorrect_password));
            }
        }
    }
    /**
     * Fills the first slot whose text is empty, masking it with an asterisk and storing the digit
     * in its tag. Example: slots 1 and 2 already show "*", so this call fills slot 3; filling slot
     * 4 triggers checkPassword. With all four filled the call does nothing, and the first digit
     * also swaps the prompt label for the slot row.
     */
    public void addDigit(String digit) {
        if (passButton1.getText().toString().equals("")) {
            passwordLayout.setVisibility(View.VISIBLE);
            enterPasswordText.setVisibility(View.GONE);
            passButton1.setText("*");
            passButton1.setTag(digit);
        } else if (passButton2.getText().toString().equals("")) {
            passButton2.setText("*");
            passButton2.setTag(digit);
        } else if (passButton3.getText().toString().equals("")) {
            passButton3.setText("*");
            passButton3.setTag(digit);
        } else if (passButton4.getText().toString().equals("")) {
            passButton4.setText("*");
            passButton4.setTag(digit);

            checkPassword();
        }
    }

    public void showToast(String message){
        Toast.makeText(this,message,Toast.LENGTH_LONG).show();
    }

    /**
     * Empties the text of all four slots, which addDigit treats as free, and shows the prompt
     * label again in place of the slot row.
     */
    public void clear(View v) {
        passButton1.setText("");
        passButton3.setText("");
        passButton2.setText("");
        passButton4.setText("");
        enterPasswordText.setVisibility(View.VISIBLE);
        passwordLayout.setVisibility(View.GONE);
    }
    /**
     * Re-fetches all three services; called from onCreate and again whenever a null service is
     * found.
     */
    private void initSystemServices() {
        activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * True when the package manager knows the package; NameNotFoundException means it is not
     * installed.
     */
    public boolean isPackageInstalled(String packagename) {
        boolean returnState = false;
        PackageManager pm = this.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            returnState = true;

        } catch (PackageManager.NameNotFoundException e) {
            returnState = false;
        }
        return returnState;


    }

    /**
     * Stops the alarm and unregisters both receivers that onCreate registered.
     */
    @Override
    public void onDestroy() {
        cancelAlarm(this);
        unregisterReceiver(screenReceiver);
        unregisterReceiver(packageReceiver);

        Log.d(tag, "ProtectorService stopped.");
    }

    /**
     * Each alarm firing arrives here, so every start runs one foreground check. START_STICKY asks
     * the system to recreate the service if it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        checkForegroundApp();

        return START_STICKY;
    }

    /**
     * Each digit handler passes its digit string resource to addDigit; set1 through set9 and set0
     * differ only in that resource.
     */
    public void set1(View view) {
        addDigit(getResources().getString(R.string.one));
    }

    public void set2(View view) {
        addDigit(getResources().getString(R.string.two));
    }

    public void set3(View view) {
        addDigit(getResources().getString(R.string.three));
    }

    public void set4(View view) {
        addDigit(getResources().getString(R.string.four));
    }

    public void set5(View view) {
        addDigit(getResources().getString(R.string.five));
    }

    public void set6(View view) {
        addDigit(getResources().getString(R.string.six));
    }

    public void set7(View view) {
        addDigit(getResources().getString(R.string.seven));
    }

    public void set8(View view) {
        addDigit(getResources().getString(R.string.eight));
    }

    public void set9(View view) {
        addDigit(getResources().getString(R.string.nine));
    }

    public void set0(View view) {
        addDigit(getResources().getString(R.string.zero));
    }

    /**
     * Removes the overlay and sends the user to the home screen, leaving the locked app in the
     * background. FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
     */
    public void setCancel(View view) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
        |Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            // removeView throws IllegalArgumentException when the overlay is not attached; that
            // case is logged and the home screen still opens.
            windowManager.removeView(lockView);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        startActivity(intent);

    }


}
