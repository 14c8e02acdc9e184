/*
 * Lets a logged-in user change their password. The submit button validates the new and confirm
 * fields locally, checks connectivity, then posts the session key with the current, new and
 * confirm passwords to the change_password endpoint. The LoginDTO read from SharedPrefrence in
 * onCreate supplies the session key, so it must be loaded before updatepass runs. On success the
 * screen shows the server's reply and closes with a slide animation; on failure it only shows the
 * reply. The back control and the system back key both close with the same animation.
 */
package com.welriTia.btmarket.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.welriTia.btmarket.R;
import com.welriTia.btmarket.https.HttpsRequest;
import com.welriTia.btmarket.interfaces.Helper;
import com.welriTia.btmarket.models.LoginDTO;
import com.welriTia.btmarket.network.NetworkManager;
import com.welriTia.btmarket.sharedprefrence.SharedPrefrence;
import com.welriTia.btmarket.utils.ProjectUtils;
import com.welriTia.btmarket.view.CustomButton;
import com.welriTia.btmarket.view.CustomEditText;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ChangePassword extends AppCompatActivity {

    private LinearLayout llBack;
    private CustomEditText etOldPass;
    private CustomEditText etNewPass;
    private CustomEditText etConfirmPass;
    private CustomButton btnSubmit;
    private Context mContext;
    /**
     * Reused on every submit; each put overwrites the same four keys, so no value from an earlier
     * attempt stays behind.
     */
    private HashMap<String,String> parms=new HashMap<String, String>();
    private String TAG =ForgotPass.class.getSimpleName();
    private SharedPrefrence prefrence;
    private LoginDTO loginDTO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        mContext=this;
        prefrence=SharedPrefrence.getInstance(mContext);
        loginDTO=prefrence.getLoginResponse("login_dto");

        setUiAction();
    }

    public void setUiAction() {
        llBack = (LinearLayout) findViewById(R.id.llBack);
        etOldPass = (CustomEditText) findViewById(R.id.etOldPass);
        etNewPass = (CustomEditText) findViewById(R.id.etNewPass);
        etConfirmPass = (CustomEditText) findViewById(R.id.etConfirmPass);
        btnSubmit = (CustomButton) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_left);
            }
        });
    }

    private void submitForm() {
        // The new password is passed as password and the confirmation as confirmPassword.
        if (isValid(etNewPass.getText().toString().trim(), etConfirmPass.getText().toString().trim())) {
            if (NetworkManager.isConnectToInternet(mContext)) {
                updatepass();
            } else
                ProjectUtils.showToast(mContext, getResources().getString(R.string.internet_connection));
        }
    }


    /**
     * Every rule runs rather than stopping at the first failure, so the result is false if any
     * rule fails. Each failing rule calls setError on the same field, and the last call is the
     * message left showing. For "abc123" the length, special and uppercase rules fail, so the
     * uppercase message is the one shown.
     */
    public boolean isValid(String password, String confirmPassword) {

        boolean isValid = true;
        // Matches any character that is not a letter, digit or space; CASE_INSENSITIVE makes a-z
        // also cover uppercase, so "Abc 1" has no special character but "Abc-1" does.
        Pattern specialCharacter = Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE);
        Pattern capitalLetter = Pattern.compile("[A-Z]");
        Pattern smallLetter = Pattern.compile("[a-z]");
        Pattern numberLetter = Pattern.compile("[0-9]");
        // This rule reads the field directly rather than the password argument, and its limits are
        // decided in ProjectUtils.
        if (!ProjectUtils.isPasswordValid(etNewPass.getText().toString().trim())) {
            etNewPass.setError("Password Should be required alphabetic and numeric and minimum 6 digits maximum 13 digits");
            isValid = false;
        }
        // The mismatch error goes on the confirm field, so it is not overwritten by the
        // new-password messages below.
        if (!password.equals(confirmPassword)) {
            etConfirmPass.setError("password and confirm password does not match");
            isValid = false;
        }
        if (password.length() < 8) {
            etNewPass.setError("Password lenght must have alleast 8 character !!");
            isValid = false;
        }

        if (!specialCharacter.matcher(password).find()) {
            etNewPass.setError("Password must have atleast one specail character !!");
            isValid = false;
        }
        if (!capitalLetter.matcher(password).find()) {
            etNewPass.setError("Password must have atleast one uppercase character !!");
            isValid = false;
        }
        if (!smallLetter.matcher(password).find()) {
            etNewPass.setError("Password must have atleast one lowercase character !!");
            isValid = false;
        }
        if (!numberLetter.matcher(password).find()) {
            etNewPass.setError("Password must have atleast one digit character !!");
            isValid = false;
        }
        return isValid;
    }

    /**
     * Checks the old password and then the new one with ProjectUtils.IsPasswordValidation; the
     * first that fails gets the error and focus, and checking stops there.
     */
    public boolean passwordValidation() {
        if (!ProjectUtils.IsPasswordValidation(etOldPass.getText().toString().trim())) {
            etOldPass.setError(getResources().getString(R.string.val_pass_c));
            etOldPass.requestFocus();
            return false;
        } else if (!ProjectUtils.IsPasswordValidation(etNewPass.getText().toString().trim())) {
            etNewPass.setError(getResources().getString(R.string.val_pass_c));
            etNewPass.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Stops at the first problem, in order: empty new password, empty confirmation, then mismatch,
     * each with its own string resource.
     */
    private boolean checkpass() {
        if (etNewPass.getText().toString().trim().equals("")) {
            etNewPass.setError(getResources().getString(R.string.val_new_pas));
            return false;
        } else if (etConfirmPass.getText().toString().trim().equals("")) {
            etConfirmPass.setError(getResources().getString(R.string.val_c_pas));
            return false;
        } else if (!etNewPass.getText().toString().trim().equals(etConfirmPass.getText().toString().trim())) {
            etConfirmPass.setError(getResources().getString(R.string.val_n_c_pas));
            return false;
        }
        return true;
    }




    /**
     * The field values are read through ProjectUtils.getEditTextValue when the request is sent;
     * loginDTO must be non-null here or the first put throws.
     */
    public void updatepass(){
        parms.put("login_session_key", loginDTO.getLogin_session_key());
        parms.put("current_password", ProjectUtils.getEditTextValue(etOldPass));
        parms.put("new_password", ProjectUtils.getEditTextValue(etNewPass));
        parms.put("confirm_password", ProjectUtils.getEditTextValue(etConfirmPass));

        // Shown before the request and paused at the start of the callback whatever the result
        // flag, so the dialog does not stay up after the reply arrives.
        ProjectUtils.showProgressDialog(mContext, false, getResources().getString(R.string.please_wait));
        new HttpsRequest("/api/v1/user/change_password",parms,mContext).stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String data, JSONObject jsonObject) {
                ProjectUtils.pauseProgressDialog();
                // data is the message shown in both branches; only success closes the screen.
                if(flag) {
                    ProjectUtils.showToast(mContext, data);
                    finish();
                    overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_left);
                }else{
                    ProjectUtils.showToast(mContext, data);
                }
            }
        });
    }

    /**
     * Overridden so the system back key plays the same exit animation as the llBack control.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_left);
    }
}
