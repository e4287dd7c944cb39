/*
 * Checks the sign-in screens and the trial file. LoginActivity and FreeTrialActivity alert on bad
 * input and stay open, and on good input set RESULT_OK and save the user's pair in default
 * preferences. FreeTrialActivity writes a file holding the email and the start time, and a later
 * launch reads the used days from it without changing it. writeTrialFile is also used by
 * ConnectTest to set how many trial days have passed.
 */
package com.valdevex.sipgetguru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private final AppRun app = new AppRun();

    @After
    public void tearDown() {
        app.finish();
    }

    @Test
    public void loginAlertsOnEmptyFieldsThenSavesThePair() {
        LoginActivity login = app.start(LoginActivity.class, null);

        // An empty email is alerted first and the password is checked only after it.
        assertAlertAfterTap(login, R.id.login_btn_signin, "Please insert email address.");
        ((EditText) login.findViewById(R.id.login_edit_email)).setText("user@mail.example");
        assertAlertAfterTap(login, R.id.login_btn_signin, "Please insert password.");
        ((EditText) login.findViewById(R.id.login_edit_password)).setText("secret");
        login.findViewById(R.id.login_btn_signin).performClick();

        // Valid input ends the activity with RESULT_OK so LaunchActivity can go on.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(login);
        assertEquals("user@mail.example", preferences.getString("User_Email", ""));
        assertEquals("secret", preferences.getString("User_Password", ""));
    }

    @Test
    public void freeTrialAlertsOnABadEmailThenWritesTheTrialFileOnce() throws Exception {
        FreeTrialActivity trial = app.start(FreeTrialActivity.class, null);

        assertAlertAfterTap(trial, R.id.freetrial_btn_go, "Please insert email address.");
        ((EditText) trial.findViewById(R.id.freetrial_edit_email)).setText("user.mail.example");
        // Text without an at sign is refused as an email.
        assertAlertAfterTap(trial, R.id.freetrial_btn_go, "Email address is incorrect.");
        ((EditText) trial.findViewById(R.id.freetrial_edit_email)).setText("user@mail.example");
        trial.findViewById(R.id.freetrial_btn_go).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(trial).getResultCode());
        File file = trialFile("user@mail.example");
        // The file holds the email on its first line and the start time on the second, which
        // begins with the yyyyMMdd day.
        String[] lines = new String(Files.readAllBytes(file.toPath())).split("\n");
        assertEquals("user@mail.example", lines[0]);
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), lines[1].substring(0, 8));
        assertEquals(FreeTrialActivity.FREE_TRIAL_PASSWORD,
                PreferenceManager.getDefaultSharedPreferences(trial).getString("User_Password", ""));
    }

    @Test
    public void aLaterTrialStartReadsTheDaysUsed() throws Exception {
        writeTrialFile("user@mail.example", 3);
        String written = new String(Files.readAllBytes(trialFile("user@mail.example").toPath()));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("User_Email", "user@mail.example")
                .putString("User_Password", FreeTrialActivity.FREE_TRIAL_PASSWORD).commit();

        MainActivity main = app.launch();

        assertTrue(main != null);
        // Three days used, read from the file into Global and into preference_expire_day.
        assertEquals(3, Global.expiredDay);
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(main).getLong("preference_expire_day", 0));
        // The launch reads the file but leaves it byte for byte as written.
        assertEquals(written, new String(Files.readAllBytes(trialFile("user@mail.example").toPath())));
    }

    static File trialFile(String email) {
        // The trial file sits in a folder on external storage and is named by the email.
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.gotrusted", email);
    }

    /** The trial file as FreeTrialActivity writes it, for a trial started days ago. */
    static void writeTrialFile(String email, int days) throws Exception {
        File file = trialFile(email);
        // The folder may not exist yet on a fresh test.
        file.getParentFile().mkdirs();
        // An extra hour is taken off so the elapsed time is a little over the whole days: for 3
        // days the start is 73 hours ago, and a count of whole days still gives 3.
        Date start = new Date(System.currentTimeMillis() - days * 24L * 60 * 60 * 1000 - 60 * 60 * 1000);
        FileOutputStream out = new FileOutputStream(file);
        // Same layout as FreeTrialActivity writes: email, a line break, then the start time as
        // yyyyMMdd:HHmmss.
        out.write((email + "\n" + new SimpleDateFormat("yyyyMMdd:HHmmss").format(start)).getBytes());
        out.close();
    }

    private static void assertAlertAfterTap(Activity activity, int buttonId, String message) {
        activity.findViewById(buttonId).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(alert).getMessage().toString());
        // An alert never ends the activity; the user stays on the screen to correct the input.
        assertFalse(activity.isFinishing());
        alert.dismiss();
    }
}
