/*
 * Resets a password using a verification code for the email address passed in the launching
 * intent. Tapping verify runs validate on the trimmed password fields, and only when it passes
 * does varifyotp post the email, code and both passwords to the reset endpoint. A non-cancelable
 * progress dialog stays up until the callback. On success the Login screen opens and the task's
 * stack is cleared; on failure the dialog is dismissed and the server message is shown as a toast.
 */
package com.welriTia.btmarket.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welriTia.btmarket.R;
import com.welriTia.btmarket.https.HttpsRequest;
import com.welriTia.btmarket.interfaces.Helper;
import com.welriTia.btmarket.utils.ProjectUtils;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class VerifyOTPActivity extends AppCompatActivity {

    private EditText edt_otp;
    private Button btn_verify;
    private EditText edt_new_password;
    private EditText edt_confirm_password;
    private final String TAG = "VerifyOTPACT";
    private String email = "";
    private HashMap<String, String> parms = new HashMap<>();
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        // Not cancelable by Back or an outside touch, so it can only close through the request
        // callback.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");

        edt_otp = findViewById(R.id.edt_verify_OTP);
        btn_verify = findViewById(R.id.btn_verify);
        edt_new_password = findViewById(R.id.edt_new_password);
        edt_confirm_password = findViewById(R.id.edt_confirm_password);
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null when there is no "email" extra, which replaces the ""
            // default.
            email = intent.getStringExtra("email");
        } else {
            finish();
        }
        btn_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validate(edt_new_password.getText().toString().trim(), edt_confirm_password.getText().toString().trim())) {
                    varifyotp();
                }
            }
        });
    }

    private void varifyotp() {

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        // The parms field is reused, so each attempt overwrites the same four keys.
        parms.put("email", email);
        parms.put("vCode", edt_otp.getText().toString().trim());
        parms.put("new_password", edt_new_password.getText().toString().trim());
        parms.put("cnfm_password", edt_confirm_password.getText().toString().trim());
        new HttpsRequest("/api/v1/user/reset_password", parms, VerifyOTPActivity.this).stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                if (flag) {


                    Intent intent = new Intent(VerifyOTPActivity.this, Login.class);
                    startActivity(intent);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Finishes this activity and the ones below it in the task with the same
                    // affinity, so Back from Login does not return to the reset flow.
                    finishAffinity();
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ProjectUtils.showToast(VerifyOTPActivity.this, msg);
                }
            }
        });

    }

    /**
     * Returns false at the first failing rule and sets the error on the relevant field; a mismatch
     * is shown on the new-password field, not the confirm field. Order: code non-empty,
     * ProjectUtils password rule, match, length at least 8, special character, uppercase,
     * lowercase, digit. Example: "Abcdef1!" has 8 characters, "!", "A", lowercase letters and "1",
     * so it passes every local check, while "abcdef12" stops at the special-character check.
     */
    private boolean validate(String password, String con_pass) {

        // Reset errors.
        edt_otp.setError(null);
        edt_new_password.setError(null);
        edt_confirm_password.setError(null);

        // Never reassigned; reaching the return means every check passed.
        boolean valid = true;

        int flags = Pattern.CASE_INSENSITIVE;
        // Case-insensitive so that uppercase letters are not counted as special; a space is also
        // excluded, so "Abc 1234" has no special character.
        Pattern specialCharacter = Pattern.compile("[^a-z0-9 ]", flags);
        // Compiled without the flag, so only real uppercase letters match.
        Pattern capitalLetter = Pattern.compile("[A-Z]");
        Pattern smallLetter   = Pattern.compile("[a-z]");
        Pattern numberLetter  = Pattern.compile("[0-9]");



        if (TextUtils.isEmpty(edt_otp.getText().toString().trim())) {
            edt_otp.setError("Please enter otp");
            return false;
        } else if (!ProjectUtils.isPasswordValid(edt_new_password.getText().toString().trim())) {
            edt_new_password.setError("Password Should be required alphabetic and numeric and minimum 6 digits maximum 13 digits");
            return false;
        } else if (!password.equals(con_pass)) {
            edt_new_password.setError("password and confirm password does not match");
            return  false;
        } else if (password.length() < 8) {

            edt_new_password.setError("Password lenght must have alleast 8 character !!");
            return false;
        } else if (!specialCharacter.matcher(password).find()) {

            edt_new_password.setError("Password must have atleast one specail character !!");
            return false;
        } else if (!capitalLetter.matcher(password).find()) {

            edt_new_password.setError("Password must have atleast one uppercase character !!");
            return false;
        } else if (!smallLetter.matcher(password).find()) {

            edt_new_password.setError("Password must have atleast one lowercase character !!");
            return false;
        } else if (!numberLetter.matcher(password).find()) {

            edt_new_password.setError("Password must have atleast one digit character !!");
            return false;
        }

        return valid;
    }

}
