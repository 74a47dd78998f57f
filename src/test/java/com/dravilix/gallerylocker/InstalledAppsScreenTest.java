/*
 * Tests the screen that lists apps able to open images or videos and lets each one be locked, on a
 * fake phone set up through Phone. Each test registers viewer apps with the package manager and
 * may mark a later run and store rows in the table. It then builds the activity and checks the
 * list rows, their checkboxes and the lock state stored per package. The table is cleared and
 * AsyncTasks run at once before each test, so the list is already filled when setup returns.
 */
package com.dravilix.gallerylocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilix.gallerylocker.loader.PrefsUtil;
import com.dravilix.gallerylocker.service.ProtectorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class InstalledAppsScreenTest {
    /**
     * Set by open(), which every test must call before it uses box() or label().
     */
    private ActivityController<InstalledAppsScreen> controller;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // AppDatabase keeps one instance for the whole process, so without this reset, rows from
        // an earlier test would still be there and change what this test reads.
        Phone.reset();
    }

    /** Two viewers of videos, one of them of images too, and a player of streamed video. */
    private static void viewers() {
        // Gallery answers both the image and the video query, so it resolves twice, but the list
        // is expected to show it once.
        Phone.opens(Uri.fromFile(new File("demo.png")), "image/*", Phone.app("com.b.gallery", "Gallery"));
        Phone.opens(Uri.fromFile(new File("demo.mp4")), "video/*", Phone.app("com.b.gallery", "Gallery"));
        Phone.opens(Uri.fromFile(new File("demo.mp4")), "video/*", Phone.app("com.a.player", "player"));
        // An http uri stands for a streamed video; the app that answers only this query is still
        // expected to be listed.
        Phone.opens(Uri.fromParts("http", "fake.mp4", null), "video/*", Phone.app("com.c.stream", "Another"));
    }

    private void open() {
        controller = Robolectric.buildActivity(InstalledAppsScreen.class).setup();
        // Runs the work posted to the main looper during setup, so the list and its rows exist
        // before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        list = controller.get().findViewById(R.id.listViewApps);
    }

    private static void laterRun() {
        // Marks a run after the first, so the screen is expected to read each lock from the table
        // instead of locking every app.
        PrefsUtil.setCheckedStatus(Phone.context(), true);
    }

    /**
     * Rows are read by child index, in the order the list shows them, which is sorted by label in
     * the first test.
     */
    private CheckBox box(int row) {
        return list.getChildAt(row).findViewById(R.id.checkBoxStatus);
    }

    private String label(int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.txtAppName)).getText().toString();
    }

    private static boolean stored(String packageName) {
        // The table is keyed by the hashCode of the package name.
        return Phone.database().exists(packageName.hashCode());
    }

    private static boolean locked(String packageName) {
        return Phone.database().isLocked(packageName.hashCode());
    }

    @Test
    public void firstRunListsEachViewerAppOnceByLabelAndLocksAll() {
        viewers();
        open();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertEquals(Phone.context().getString(R.string.loading), shadowOf((ProgressDialog) progress).getMessage());
        // The loading dialog is created and has already been dismissed by the time setup returns.
        assertFalse(progress.isShowing());

        // Four resolve entries come from three packages, giving three rows, in the order
        // "Another", "Gallery", "player".
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Another", label(0));
        assertEquals("Gallery", label(1));
        assertEquals("player", label(2));
        for (int row = 0; row < 3; row++) {
            assertTrue(box(row).isChecked());
        }
        assertTrue(locked("com.c.stream") && locked("com.b.gallery") && locked("com.a.player"));
    }

    @Test
    public void laterRunReadsEachLockFromTheTable() {
        viewers();
        laterRun();
        // With these rows, row 0 (com.c.stream, no row) is expected unchecked, row 1 (Gallery,
        // locked) checked, and row 2 (player, unlocked) unchecked.
        Phone.store("com.b.gallery", true);
        Phone.store("com.a.player", false);
        open();
        assertFalse(box(0).isChecked());
        assertTrue(box(1).isChecked());
        assertFalse(box(2).isChecked());
        // A later run does not add a row for an app that has none.
        assertFalse(stored("com.c.stream"));
    }

    @Test
    public void micromaxVideoPlayerIsListedOnlyOnAMicromaxPhone() {
        viewers();
        Intent main = new Intent();
        main.setAction(Intent.ACTION_MAIN);
        // Only the mediatek package is expected to be added; the other launcher entry never
        // becomes a row.
        shadowOf(Phone.context().getPackageManager()).addResolveInfoForIntent(main, Phone.app("com.mediatek.videoplayer", "Video player"));
        shadowOf(Phone.context().getPackageManager()).addResolveInfoForIntent(main, Phone.app("com.other.launcher", "Other"));
        open();
        assertEquals(3, list.getAdapter().getCount());

        ShadowBuild.setManufacturer("Micromax");
        // The first controller is never destroyed, so the first-run flag stays unset and this
        // second opening is still a first run, which locks the added row.
        open();
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Video player", label(3));
        assertTrue(box(3).isChecked());
    }

    @Test
    public void rowCheckboxStoresTheAppsLock() {
        viewers();
        laterRun();
        Phone.store("com.a.player", false);
        open();
        // Gallery has no row here, so checking its box is expected to store it as locked.
        box(1).performClick();
        assertTrue(locked("com.b.gallery"));
        box(2).performClick();
        assertTrue(locked("com.a.player"));
        box(2).performClick();
        assertFalse(locked("com.a.player"));
        // Unchecking keeps the row and stores it as unlocked instead of deleting it.
        assertTrue(stored("com.a.player"));
    }

    @Test
    public void selectAllSetsEveryRowAndStoredStatus() {
        viewers();
        laterRun();
        Phone.store("com.b.gallery", false);
        Phone.store("com.a.player", true);
        open();
        CheckBox all = controller.get().findViewById(R.id.checkbox_selectall);
        all.performClick();
        // Lets any work posted by the select-all click run before the rows are checked.
        shadowOf(Looper.getMainLooper()).idle();
        for (int row = 0; row < 3; row++) {
            assertTrue(box(row).isChecked());
        }
        assertTrue(locked("com.c.stream") && locked("com.b.gallery") && locked("com.a.player"));

        all.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(box(0).isChecked() || box(1).isChecked() || box(2).isChecked());
        assertFalse(locked("com.c.stream") || locked("com.b.gallery") || locked("com.a.player"));
    }

    @Test
    public void doneStartsTheServiceAndEndsTheFirstRun() {
        viewers();
        open();
        ShadowApplication application = shadowOf(Phone.context());
        // Opening the screen already starts the service once; the Done button then starts it a
        // second time.
        assertEquals(ProtectorService.class.getName(), application.getNextStartedService().getComponent().getClassName());
        Phone.withText(controller.get().getWindow().getDecorView(), Phone.context().getString(R.string.done)).performClick();
        assertEquals(ProtectorService.class.getName(), application.getNextStartedService().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
        assertFalse(PrefsUtil.isCheckedStatus(Phone.context()));
        controller.pause().stop().destroy();
        // The first-run flag is set only when the activity is destroyed, not when Done is pressed.
        assertTrue(PrefsUtil.isCheckedStatus(Phone.context()));
    }

    @Test
    public void selectAllAndBackWithNoViewerAppsStopTheService() {
        open();
        // With no viewer apps, no adapter is set, yet select all and back must still work.
        assertNull(list.getAdapter());
        CheckBox all = controller.get().findViewById(R.id.checkbox_selectall);
        all.performClick();
        assertTrue(all.isChecked());
        controller.get().onBackPressed();
        assertEquals(ProtectorService.class.getName(), shadowOf(Phone.context()).getNextStoppedService().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }
}
