/*
 * Tests the PIN screen that the launcher opens. On the first run it takes a new PIN twice and
 * saves it after a confirm dialog; once a PIN is saved, it checks each typed PIN against it. Keys
 * are pressed by finding the view that shows the digit, dialogs are read as the latest
 * AlertDialog, and the saved PIN is read from prefs under the key given by the password string.
 */
package com.dravilix.gallerylocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dravilix.gallerylocker.loader.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    private LoginScreen screen;

    @Before
    public void setUp() throws Exception {
        Phone.reset();
    }

    private LoginScreen launch() {
        Intent launch = Phone.context().getPackageManager().getLaunchIntentForPackage(Phone.context().getPackageName());
        // Checks that the app's launch intent points at this screen, so the tests start the app
        // the way the launcher would.
        assertEquals(LoginScreen.class.getName(), launch.getComponent().getClassName());
        screen = Robolectric.buildActivity(LoginScreen.class, launch).setup().get();
        return screen;
    }

    /**
     * Presses each digit key in turn; four digits fill the slots and trigger the check.
     */
    private void type(String digits) {
        for (char digit : digits.toCharArray()) {
            Phone.withText(screen.getWindow().getDecorView(), String.valueOf(digit)).performClick();
        }
    }

    private String title() {
        return ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString();
    }

    private String savedPin() {
        // An empty string means no PIN has been saved yet.
        return PrefsUtil.loadString(Phone.context(), Phone.context().getString(R.string.password), "");
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the work posted by the dialog button before the test reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void headingAsksForANewPinUntilOneIsSaved() {
        assertEquals(launch().getString(R.string.heading), title());
        PrefsUtil.saveString(Phone.context(), Phone.context().getString(R.string.password), "2580");
        // The second launch, after a PIN is saved, is expected to ask for the existing PIN
        // instead.
        assertEquals(launch().getString(R.string.numpass), title());
    }

    @Test
    public void pinIsSavedOnlyWhenTheSecondEntryMatchesAndIsConfirmed() {
        launch();
        type("1234");
        assertEquals(screen.getString(R.string.re_enter_password), title());
        // After the first entry, the screen asks for the PIN again and hides the password layout.
        assertEquals(View.GONE, screen.findViewById(R.id.layout_password).getVisibility());

        // A second entry that does not match warns and saves nothing, and the first entry is kept:
        // typing 1234 again then leads to the confirm dialog.
        type("1235");
        assertEquals(screen.getString(R.string.wrong_pwd_reenter), shadowOf(latestDialog()).getMessage());
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("", savedPin());

        type("1234");
        AlertDialog confirm = latestDialog();
        assertEquals(screen.getString(R.string.pwd_confrm_msg), shadowOf(confirm).getMessage());
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        assertEquals("1234", savedPin());
        // Confirming saves the PIN, opens the app list and finishes this screen.
        assertEquals(InstalledAppsScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void resetReturnsToTheFirstEntry() {
        launch();
        type("1111");
        type("1111");
        // The negative button resets the entry, so the title goes back to the heading and the next
        // four digits count as a new first entry.
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(screen.getString(R.string.heading), title());
        assertEquals("", savedPin());

        type("4321");
        assertEquals(screen.getString(R.string.re_enter_password), title());
        type("4321");
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("4321", savedPin());
    }

    @Test
    public void rightPinOpensTheAppList() {
        PrefsUtil.saveString(Phone.context(), Phone.context().getString(R.string.password), "2580");
        launch();
        type("2580");
        assertEquals(InstalledAppsScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongPinClearsTheSlotsAndWarns() {
        PrefsUtil.saveString(Phone.context(), Phone.context().getString(R.string.password), "2580");
        launch();
        type("2581");
        assertEquals(screen.getString(R.string.incorrect_password), shadowOf(latestDialog()).getMessage());
        // A wrong PIN empties the slots, with the fourth slot checked here, and shows the prompt,
        // but opens nothing.
        assertEquals("", ((Button) screen.findViewById(R.id.button_pass_4)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.textview_enterpass).getVisibility());
        assertNull(shadowOf(screen).getNextStartedActivity());

        type("25");
        // Clear empties the two digits already typed, so the following four digits count as a
        // whole new PIN.
        Phone.withText(screen.getWindow().getDecorView(), screen.getString(R.string.clear)).performClick();
        assertEquals("", ((Button) screen.findViewById(R.id.button_pass_1)).getText().toString());
        type("2580");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cancelClosesTheScreen() {
        launch();
        assertFalse(screen.isFinishing());
        // The cancel key is found by its text, like the digit keys.
        Phone.withText(screen.getWindow().getDecorView(), screen.getString(R.string.cancel)).performClick();
        assertTrue(screen.isFinishing());
    }
}
