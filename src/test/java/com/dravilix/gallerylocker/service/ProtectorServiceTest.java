/*
 * Tests the service that covers a locked app with a PIN overlay window. Setup saves the PIN 2580
 * and creates the service; each test then stores rows, puts an activity on top with Phone.onTop,
 * and calls tick to run one check the way the alarm would. Overlays are counted from the shadowed
 * window manager, and digits are typed through the service's key handlers. Broadcasts, followed by
 * idling the main looper, drive its screen-state and package-removed handling.
 */
package com.dravilix.gallerylocker.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dravilix.gallerylocker.Phone;
import com.dravilix.gallerylocker.R;
import com.dravilix.gallerylocker.loader.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProtectorServiceTest {
    private static final String GALLERY = "com.b.gallery";
    private ServiceController<ProtectorService> controller;
    private ProtectorService service;

    @Before
    public void setUp() throws Exception {
        Phone.reset();
        // This is the PIN that every overlay checks typed digits against.
        PrefsUtil.saveString(Phone.context(), Phone.context().getString(R.string.password), "2580");
        // The service is only created here; each check comes from a later startCommand.
        controller = Robolectric.buildService(ProtectorService.class).create();
        service = controller.get();
    }

    /** The alarm's tick: the platform hands the alarm's intent to the running service. */
    private void tick() {
        controller.startCommand(0, 1);
    }

    private List<View> overlays() {
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews();
    }

    /**
     * Only the digits the tests need are mapped; any other character presses 9, so "2589" ends
     * with a 9.
     */
    private void type(String digits) {
        for (char digit : digits.toCharArray()) {
            switch (digit) {
                case '0': service.set0(null); break;
                case '1': service.set1(null); break;
                case '2': service.set2(null); break;
                case '5': service.set5(null); break;
                case '8': service.set8(null); break;
                default: service.set9(null);
            }
        }
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) Phone.context().getSystemService(Context.ALARM_SERVICE));
    }

    private void broadcast(Intent intent) {
        Phone.context().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lockedAppOnTopIsCoveredUntilTheRightPin() {
        Phone.store(GALLERY, true);
        Phone.onTop(GALLERY, GALLERY + ".Main");
        tick();
        // A locked app on top gets exactly one overlay; the right PIN removes it.
        assertEquals(1, overlays().size());
        type("2580");
        assertTrue(overlays().isEmpty());
        tick();
        // After an unlock, the same app on top is not covered again at the next tick.
        assertTrue("the same app is not locked twice in a row", overlays().isEmpty());
    }

    @Test
    public void wrongPinClearsTheSlotsAndSaysSo() {
        Phone.store(GALLERY, true);
        Phone.onTop(GALLERY, GALLERY + ".Main");
        tick();
        View overlay = overlays().get(0);
        // The last digit is wrong, so the overlay stays, its prompt reads wrong_password, the
        // slots are emptied, and a toast reports incorrect_password.
        type("2589");
        assertEquals(1, overlays().size());
        TextView prompt = overlay.findViewById(R.id.textview_enterpass);
        assertEquals(service.getString(R.string.wrong_password), prompt.getText().toString());
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals("", ((TextView) overlay.findViewById(R.id.button_pass_1)).getText().toString());
        assertEquals(service.getString(R.string.incorrect_password), ShadowToast.getTextOfLatestToast());
        type("2580");
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void cancelRemovesTheOverlayAndGoesHome() {
        Phone.store(GALLERY, true);
        Phone.onTop(GALLERY, GALLERY + ".Main");
        tick();
        // Cancel is expected to remove the overlay and start an activity with the home category.
        service.setCancel(null);
        assertTrue(overlays().isEmpty());
        Intent home = shadowOf(Phone.context()).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void unlockedOrOwnAppsAreNotCovered() {
        Phone.store(GALLERY, false);
        Phone.onTop(GALLERY, GALLERY + ".Main");
        tick();
        // Neither an unlocked stored app nor this app's own LoginScreen is covered.
        Phone.onTop(Phone.context().getPackageName(), "com.dravilix.gallerylocker.LoginScreen");
        tick();
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void photosAppIsCoveredOnlyOnItsPhotosScreen() {
        String photos = "com.google.android.apps.plus";
        Phone.store(photos, true);
        Phone.onTop(photos, photos + ".StreamActivity");
        tick();
        assertTrue(overlays().isEmpty());
        // Another app is put on top between the two checks of the photos app; only its
        // PhotosHomeActivity screen is expected to be covered.
        Phone.onTop("com.android.launcher", "com.android.launcher.Home");
        tick();
        Phone.onTop(photos, photos + ".PhotosHomeActivity");
        tick();
        assertEquals(1, overlays().size());
    }

    @Test
    public void samsungVideoLauncherIsCoveredWhenItAsksForPersonalMedia() {
        String launcher = "com.samsung.everglades.video";
        // The row is for the Samsung video player, but the package on top is the video launcher,
        // which is covered only while it requests the PERSONAL_MEDIA permission.
        Phone.store("com.sec.android.app.videoplayer", true);
        PackageInfo info = new PackageInfo();
        info.packageName = launcher;
        info.requestedPermissions = new String[]{"android.permission.INTERNET"};
        shadowOf(Phone.context().getPackageManager()).installPackage(info);
        Phone.onTop(launcher, launcher + ".Main");
        tick();
        assertTrue(overlays().isEmpty());

        info.requestedPermissions = new String[]{"android.permission.INTERNET", "com.sec.android.permission.PERSONAL_MEDIA"};
        shadowOf(Phone.context().getPackageManager()).installPackage(info);
        // Screen on makes the next tick check the app on top again, so the reinstalled package
        // with the new permission is checked.
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        tick();
        assertEquals(1, overlays().size());
    }

    @Test
    public void screenOffStopsTheAlarmAndScreenOnStartsItAfresh() {
        // Creating the service schedules exactly one alarm.
        assertEquals(1, alarms().getScheduledAlarms().size());
        Phone.store(GALLERY, true);
        Phone.onTop(GALLERY, GALLERY + ".Main");
        tick();
        type("2580");

        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Screen off cancels the alarm, and screen on schedules it again.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(1, alarms().getScheduledAlarms().size());
        tick();
        assertEquals("the app on top is checked again", 1, overlays().size());
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        tick();
        // A second screen-on while an overlay is showing does not add another overlay.
        assertEquals("a showing overlay is not covered by a second", 1, overlays().size());
        type("2580");
        assertTrue(overlays().isEmpty());

        controller.destroy();
        // Destroying the service cancels the alarm.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void removedAppsLeaveTheTable() {
        Phone.store(GALLERY, true);
        Phone.store("com.a.player", true);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.a.player";
        shadowOf(Phone.context().getPackageManager()).installPackage(installed);
        // The removed package comes in the broadcast's package: uri; its row is deleted, while the
        // installed com.a.player keeps its locked row.
        broadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + GALLERY)));
        assertFalse(Phone.database().exists(GALLERY.hashCode()));
        assertTrue(Phone.database().isLocked("com.a.player".hashCode()));
    }
}
