/*
 * Runs a four-digit PIN pad that either creates the lock password or checks it. Each digit key
 * calls appendDigit, which fills four slot buttons in order, showing an asterisk and keeping the
 * real digit in the button's tag; filling the fourth slot calls checkPassword. With no saved
 * password, the first complete entry is held in firstPassword, and a second entry must match it
 * before a confirm dialog saves it through PrefsUtil. With a saved password, a matching entry
 * opens InstalledAppsScreen and finishes this activity; a mismatch clears the slots and shows a
 * warning.
 */
package com.dravilix.gallerylocker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilix.gallerylocker.loader.AppScanner;
import com.dravilix.gallerylocker.loader.PrefsUtil;

public class LoginScreen extends Activity {
    /**
     * First entry of a new password, kept while awaitingConfirm is true so the second entry can be
     * compared against it.
     */
    private String firstPassword;
    private boolean awaitingConfirm = false;

    private TextView titleText;
    private TextView promptText;
    private LinearLayout passwordLayout;
    Button passButton1, passButton2, passButton3, passButton4;

    public void initViews() {
        passButton1 = (Button) findViewById(R.id.button_pass_1);
        passButton2 = (Button) findViewById(R.id.button_pass_2);
        passButton3 = (Button) findViewById(R.id.button_pass_3);
        passButton4 = (Button) findViewById(R.id.button_pass_4);
        promptText = (TextView) findViewById(R.id.textview_enterpass);
        passwordLayout = (LinearLayout) findViewById(R.id.layout_password);
        titleText = (TextView) findViewById(R.id.txtTitle);


        // The preference key is the text of the R.string.password resource. An empty value, the
        // default when nothing is stored, means no password has been set yet, so the setup heading
        // is shown.
        String pwd = PrefsUtil.loadString(LoginScreen.this, getString(R.string.password), "");
        if (pwd.equals("")) {
            titleText.setText(getString(R.string.heading));
        } else {
            titleText.setText(getString(R.string.numpass));
        }

    }

    /**
     * Slots are tested by their visible text, so a slot counts as empty after clear even though
     * its tag still holds the previous digit. Each tag is overwritten when its slot refills, so
     * all four tags are fresh before checkPassword runs. Once all four slots are filled, further
     * digits are ignored.
     */
    public void appendDigit(String digit) {
        if (!passButton1.getText().toString().equals("")) {

            if (!passButton2.getText().toString().equals("")) {

                if (!passButton3.getText().toString().equals("")) {

                    if (passButton4.getText().toString().equals("")) {

                        passButton4.setText("*");
                        passButton4.setTag(digit);

                            checkPassword();

                    }

                } else {
                    passButton3.setText("*");
                    passButton3.setTag(digit);

                }

            } else {
                passButton2.setText("*");
                passButton2.setTag(digit);

            }

        } else {

            // The first digit of an entry swaps the prompt for the slot row; clear swaps them
            // back.
            passwordLayout.setVisibility(View.VISIBLE);
            promptText.setVisibility(View.GONE);
            passButton1.setText("*");
            passButton1.setTag(digit);

        }
    }

    public void checkPassword() {
        StringBuilder sb = new StringBuilder();
        // Only the fourth digit decides whether the entry is evaluated
        boolean isAllFilled = true;
        if (passButton1.getTag() != null) {
            sb.append(passButton1.getTag().toString());
        } else {
            showAlert(getResources().getString(R.string.blank_pwd));
        }

        if (passButton2.getTag() != null) {
            sb.append(passButton2.getTag().toString());
        } else {
            showAlert(getResources().getString(R.string.blank_pwd));
        }

        if (passButton3.getTag() != null) {
            sb.append(passButton3.getTag().toString());
        } else {
            showAlert(getResources().getString(R.string.blank_pwd));
        }

        if (passButton4.getTag() != null) {
            sb.append(passButton4.getTag().toString());
        } else {
            isAllFilled = false;
            showAlert(getResources().getString(R.string.blank_pwd));
        }

        // In setup mode the flow needs two passes: pass one stores the entry, and pass two
        // compares the new entry against it.
        if (isAllFilled) {
            String savedPass = PrefsUtil.loadString(this, getString(R.string.password), "");
            if (savedPass.equals("")) {
                if (awaitingConfirm) {
                    // The anonymous listener needs a final variable, so it saves the exact value
                    // matched here.
                    final String savedPassword = firstPassword;
                    if (firstPassword.equals(sb.toString()))
                        AppScanner.showConfirmDialog(this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which== DialogInterface.BUTTON_POSITIVE) {
                                    PrefsUtil.saveString(LoginScreen.this, LoginScreen.this.getString(R.string.password), savedPassword);
                                    Intent intent=new Intent(LoginScreen.this, InstalledAppsScreen.class);
                                    startActivity(intent);
                                    LoginScreen.this.finish();
                                } else {
                                    // Declining returns to the first pass. Calling initViews again
                                    // resets the title from the re-enter text back to the setup
                                    // heading, since no password is saved yet.
                                    awaitingConfirm = false;
                                    firstPassword = "";
                                    initViews();
                                    clear(promptText);
                                }
                            }
                        });
                    else {
                        // awaitingConfirm stays true, so the next complete entry is again compared
                        // with firstPassword rather than starting over.
                        AppScanner.showWrongPasswordDialog(LoginScreen.this);
                        clear(promptText);
                    }
                } else {
                    firstPassword = sb.toString();
                    awaitingConfirm = true;
                    titleText.setText(R.string.re_enter_password);
                    clear(titleText);
                }
            } else if (savedPass.equals(sb.toString())) {
                Intent intent = new Intent(LoginScreen.this, InstalledAppsScreen.class);
                startActivity(intent);
                LoginScreen.this.finish();
            } else {
                // Clearing hides the slots and empties their text, so the next digit starts a
                // fresh attempt at slot one.
                clear(null);
                showAlert(getString(R.string.incorrect_password));
            }
        }
    }

    /**
     * Shows alert box with proper message
     * @param info String
     */
    public void showAlert(String info) {
        AlertDialog alertDialog = new AlertDialog.Builder(
                LoginScreen.this).create();

        alertDialog.setTitle(getResources().getString(R.string.warn));

        alertDialog.setMessage(info);

        // AlertDialog dismisses itself when a button is pressed, so the empty listener only
        // supplies the OK label.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int which) {
                        return;

                    }
                });

        alertDialog.show();

    }

    /**
     * Resets only the visible text and the layout visibility; tags and the setup state fields are
     * left as they are.
     */
    public void clear(View v) {
        passButton1.setText("");
        passButton3.setText("");
        passButton2.setText("");
        passButton4.setText("");

        promptText.setVisibility(View.VISIBLE);
        passwordLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock_main);
        PackageManager pManager = this.getPackageManager();
        String[] permInfos = null;

        try {
            PackageInfo pInfo = pManager.getPackageInfo("com.sec.android.app.videoplayer", PackageManager.GET_PERMISSIONS);
            permInfos = pInfo.requestedPermissions;
            if (permInfos != null) {
                for (int i = 0; i < permInfos.length; i++) {

                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        initViews();
    }

    /**
     * Each setN handler takes a View so it matches the android:onClick signature, and passes the
     * digit text from the matching string resource.
     */
    public void set0(View view) {
        appendDigit(getResources().getString(R.string.zero));
    }

    public void set1(View view) {
        appendDigit(getResources().getString(R.string.one));
    }

    public void set2(View view) {
        appendDigit(getResources().getString(R.string.two));
    }

    public void set3(View view) {
        appendDigit(getResources().getString(R.string.three));
    }

    public void set4(View view) {
        appendDigit(getResources().getString(R.string.four));
    }

    public void set5(View view) {
        appendDigit(getResources().getString(R.string.five));
    }

    public void set6(View view) {
        appendDigit(getResources().getString(R.string.six));

    }


    public void set7(View view) {
        appendDigit(getResources().getString(R.string.seven));

    }

    public void set8(View view) {
        appendDigit(getResources().getString(R.string.eight));

    }

    public void set9(View view) {
        appendDigit(getResources().getString(R.string.nine));

    }


    /**
     * Leaves without saving anything; in setup mode a pending first entry is discarded along with
     * the activity.
     */
    public void setCancel(View view) {
       finish();
    }
}
