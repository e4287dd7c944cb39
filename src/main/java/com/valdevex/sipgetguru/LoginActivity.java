/*
 * Signs in with an email and password typed by the user, or at once with the stored ones. Both are
 * saved to Global and default preferences, and RESULT_OK goes back to LaunchActivity. Any
 * non-empty pair is accepted as given.
 */
package com.valdevex.sipgetguru;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class LoginActivity extends Activity {

    Button btnSignin;
    EditText editEmail;
    EditText editPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        btnSignin = (Button) findViewById(R.id.login_btn_signin);
        btnSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateFields()) {
                    goMainActivity();
                }
            }
        });
        editEmail = (EditText) findViewById(R.id.login_edit_email);
        editPassword = (EditText) findViewById(R.id.login_edit_password);

        String email = Global.userName;
        String password = Global.userPwd;

        // Prefills the email even when no password is stored, so the user only has to type the
        // password.
        if(email.equals("") == false) {
            editEmail.setText(email);
        }

        // With both stored values present the form is skipped; the password is put into its field
        // first because goMainActivity reads both fields, not Global.
        if(email.equals("") == false && password.equals("") == false) {
            editPassword.setText(password);
            goMainActivity();
        }
    }

    /**
     * Copies the fields into Global before saving, so memory and preferences hold the same pair;
     * commit writes synchronously before the result is returned.
     */
    void goMainActivity() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();

        Global.userName = editEmail.getText().toString();
        Global.userPwd = editPassword.getText().toString();

        editor.putString("User_Email", Global.userName);
        editor.putString("User_Password", Global.userPwd);
        editor.commit();

        setResult(RESULT_OK,null);
        finish();
    }

    /**
     * Email is checked before password, each only for emptiness; the first failure shows its
     * dialog and returns false, so at most one dialog appears.
     */
    boolean validateFields() {
        if (editEmail.getText().toString().isEmpty()) {
            new AlertDialog.Builder(this)
                    .setTitle("Alert")
                    .setMessage("Please insert email address.")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        // Empty handler: OK only closes the dialog and the user stays on the form.
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
            return false;
        }

        if (editPassword.getText().toString().isEmpty()) {
            new AlertDialog.Builder(this)
                    .setTitle("Alert")
                    .setMessage("Please insert password.")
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
