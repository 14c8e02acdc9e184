/*
 * Validates an email address, checks connectivity, and posts the email to the forgot-password
 * endpoint. The server's message is toasted on every reply. On success VerifyOTPActivity opens
 * with the same email, while this screen stays on the back stack beneath it, so Back from the code
 * screen returns here with the address still filled in.
 */
package com.welriTia.btmarket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.welriTia.btmarket.R;
import com.welriTia.btmarket.https.HttpsRequest;
import com.welriTia.btmarket.interfaces.Helper;
import com.welriTia.btmarket.network.NetworkManager;
import com.welriTia.btmarket.utils.ProjectUtils;
import com.welriTia.btmarket.view.CustomButton;
import com.welriTia.btmarket.view.CustomEditText;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Asks the server to mail a reset code to the given email, then opens VerifyOTPActivity with that
 * email to enter the code and the new password.
 */
public class ForgotPass extends AppCompatActivity {

    private LinearLayout llBack;
    private CustomEditText etEmail;
    private CustomButton btnSubmit;
    private Context mContext;
    /**
     * Holds only "email". The success callback reads the address back from here, so the next
     * screen gets exactly what was posted, even if the field was edited while the request ran.
     */
    private HashMap<String, String> parms = new HashMap<String, String>();
    private String TAG = ForgotPass.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass);
        mContext = this;
        setUiAction();
    }

    public void setUiAction() {
        llBack = (LinearLayout) findViewById(R.id.llBack);
        etEmail = (CustomEditText) findViewById(R.id.etEmail);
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
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });
    }

    private void submitForm() {
        // An invalid or empty address is rejected before connectivity is checked, so no request is
        // made for it.
        if (!ProjectUtils.isEmailValid(ProjectUtils.getEditTextValue(etEmail)))
            ProjectUtils.showToast(mContext, "Please enter a valid email");
        else if (NetworkManager.isConnectToInternet(mContext))
            forgotPassword();
        else
            ProjectUtils.showToast(mContext, getResources().getString(R.string.internet_connection));
    }

    public void forgotPassword() {
        // Written on each submit, so a second try replaces the earlier address in the same map.
        parms.put("email", ProjectUtils.getEditTextValue(etEmail));
        ProjectUtils.showProgressDialog(mContext, true, getResources().getString(R.string.please_wait));
        new HttpsRequest("/api/v1/user/forgot_password", parms, mContext).stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                ProjectUtils.pauseProgressDialog();
                ProjectUtils.showToast(mContext, msg);
                if (flag) {
                    // VerifyOTPActivity posts this email with the code to reset_password.
                    Intent intent = new Intent(mContext, VerifyOTPActivity.class);
                    intent.putExtra("email", parms.get("email"));
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                }
            }
        });
    }
}
