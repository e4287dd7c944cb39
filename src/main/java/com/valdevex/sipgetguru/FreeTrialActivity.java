/*
 * Collects an email for a trial sign-in, saves it as the current user with FREE_TRIAL_PASSWORD,
 * and returns RESULT_OK to the caller. On the way out it keeps a per-email file in a folder on
 * external storage. The first visit writes the email and a start timestamp to it. Later visits
 * read that timestamp back and store the whole days elapsed in preferences and Global.expiredDay.
 * A stored user whose password already equals the trial password skips the form and finishes at
 * once.
 */
package com.valdevex.sipgetguru;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FreeTrialActivity extends Activity {
    /**
     * Saved as the password of a trial user; MainActivity knows such a user by it.
     */
    public static final String FREE_TRIAL_PASSWORD = "GoTrustedVPN-FreeTrial";

    Button btnGo;
    EditText editEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_trial);

        btnGo = (Button) findViewById(R.id.freetrial_btn_go);
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a passing validateFields proceeds; a failure has already shown its dialog,
                // so the click simply ends there.
                if (validateFields()) {
                    goMainActivity();
                }
            }
        });
        editEmail = (EditText) findViewById(R.id.freetrial_edit_email);
        // Prefills with whatever user LaunchActivity loaded, even one who is not a trial user, so
        // the form starts from the last used email.
        editEmail.setText(Global.userName);

        String email = Global.userName;
        String password = Global.userPwd;
        // Auto-continue only for a stored trial user: the email must be non-empty and the password
        // must equal FREE_TRIAL_PASSWORD exactly, so an ordinary login keeps the form open.
        if(email.equals("") == false && password.equals(FREE_TRIAL_PASSWORD)) {
            // Must come before goMainActivity, which reads the email back from this field rather
            // than from Global.
            editEmail.setText(email);
            goMainActivity();
        }
    }

    /**
     * Order matters: Global is updated first so preferences and the file use the same email, and
     * the file step runs before finish so the expiry value is saved before the result reaches the
     * caller.
     */
    void goMainActivity() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();

        Global.userName = editEmail.getText().toString();
        Global.userPwd = FREE_TRIAL_PASSWORD;

        editor.putString("User_Email", Global.userName);
        editor.putString("User_Password", Global.userPwd);
        editor.commit();

        writeFreeTrialInfoToFile(editEmail.getText().toString());

        setResult(RESULT_OK,null);
        finish();
    }

    /**
     * The file is named by the raw email inside the app folder, and its mere presence is what
     * makes LaunchActivity open this screen instead of LoginActivity.
     */
    void writeFreeTrialInfoToFile(String email) {
        File storagePath = Environment.getExternalStorageDirectory();
        String myDir = storagePath.getAbsolutePath() + "/com.gotrusted";

        File fpath = new File(myDir);
        fpath.mkdirs(); //create folders where write files

        File file = new File(fpath, email);
        // Stops for an email whose path would resolve outside the folder, e.g. one containing
        // "../", so nothing is read or written in that case.
        if( !isInsideDir(fpath, file) ) {
            return;
        }
        if( file.exists() ) {
            try {
                FileInputStream fis = new FileInputStream(file);
                InputStreamReader isr = new InputStreamReader(fis);
                BufferedReader bufferedReader = new BufferedReader(isr);
                // the first line holds the email, the second the start date
                bufferedReader.readLine();
                String line = bufferedReader.readLine();
                // An empty second line leaves the stored expiry untouched; a missing second line
                // makes readLine return null, and the resulting exception is caught below with the
                // same effect.
                if(line.equals("")) {
                    return;
                }

                String formatString = "yyyyMMdd:HHmmss";
                SimpleDateFormat dateFormat = new SimpleDateFormat(formatString);
                // The pattern must match the one used when writing the file below, otherwise parse
                // throws and the expiry is not updated.
                Date date = dateFormat.parse(line);
                // Whole days since the start, e.g. a start 3 days and 5 hours ago gives 3.
                long diffDays = Global.getDiffDays(date);

                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                editor.putLong("preference_expire_day", diffDays);
                editor.commit();
                Global.expiredDay = diffDays;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An existing file is never rewritten, so the start date always stays the one from the
            // first visit.
            return;
        }

        try {
            String formatString = "yyyyMMdd:HHmmss";
            SimpleDateFormat dateFormat = new SimpleDateFormat(formatString);
            // First visit: records now as the start, giving a file of the email, a newline and the
            // timestamp; Global.expiredDay is not changed on this path.
            String strDate = dateFormat.format(new Date());
            String strContent = email + "\n";
            strContent += strDate;

            FileOutputStream fos = new FileOutputStream(file);
            fos.write(strContent.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appending the separator makes the prefix test strict: a sibling such as com.gotrusted2/x, or
     * the folder itself for an email of ".", fails it. Canonical paths resolve ".." and links
     * first, and an IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Checks run in order and stop at the first failure, so at most one dialog shows; the email
     * test only requires an @ somewhere, e.g. "a@" passes.
     */
    boolean validateFields() {
        if (editEmail.getText().toString().isEmpty()) {
            new AlertDialog.Builder(this)
                .setTitle("Alert")
                .setMessage("Please insert email address.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    // No action: the OK button only dismisses the dialog and the user stays on the
                    // form.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
            return false;
        }

        if (editEmail.getText().toString().contains("@") == false) {
            new AlertDialog.Builder(this)
                .setTitle("Alert")
                .setMessage("Email address is incorrect.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
            return false;
        }
        return true;
    }

}
