/*
 * Launch screen. It either forwards a stored login straight to a dashboard or collects email and
 * password. clickForSubmit validates the fields in order, then login posts the map built by
 * getparm. On success the reply's "response" object becomes a LoginDTO, is saved, and
 * openDashboard routes by user_type. The loginDTO field is shared state: onCreate sets it from
 * preferences or the login reply sets it, and openDashboard reads it, so it must be set before
 * that call.
 */
package com.welriTia.btmarket.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.gson.Gson;
import com.welriTia.btmarket.R;
import com.welriTia.btmarket.https.HttpsRequest;
import com.welriTia.btmarket.interfaces.Helper;
import com.welriTia.btmarket.models.LoginDTO;
import com.welriTia.btmarket.network.NetworkManager;
import com.welriTia.btmarket.retailer.RetailerDashboard;
import com.welriTia.btmarket.sharedprefrence.SharedPrefrence;
import com.welriTia.btmarket.utils.ProjectUtils;
import com.welriTia.btmarket.view.CustomButton;
import com.welriTia.btmarket.view.CustomEditText;
import com.welriTia.btmarket.view.CustomTextView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher. Signs in with email and password, stores the login under "login_dto" and opens the
 * dashboard of the account's side: RetailerDashboard for user_type "retailer", Dashboard
 * otherwise. A login already stored skips the form.
 */
public class Login extends AppCompatActivity implements View.OnClickListener {

    private String TAG = Login.class.getSimpleName();
    private Context mContext;
    private CustomEditText etEmail;
    private CustomEditText etPassword;
    private CustomButton btnLogin;
    private CustomTextView tvSignUp;
    private CustomTextView tvForgot;
    /**
     * A separate preferences file from the SharedPrefrence store, read only for the push token
     * sent at sign-in.
     */
    private SharedPreferences firebase;
    private SharedPrefrence prefrence;
    private LoginDTO loginDTO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        prefrence = SharedPrefrence.getInstance(mContext);
        loginDTO = prefrence.getLoginResponse("login_dto");
        // Logout and session expiry clear the preferences, so a stored login means a live session.
        if (loginDTO != null) {
            openDashboard();
            // Returning before setContentView means no form is inflated and setUiAction never
            // runs, so the view fields stay null on this path.
            return;
        }
        setContentView(R.layout.activity_login);
        // The push token is sent as device_token, as SignUp does; "" when none is stored.
        firebase = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        setUiAction();
    }

    public void setUiAction() {
        etEmail = (CustomEditText) findViewById(R.id.etEmail);
        etPassword = (CustomEditText) findViewById(R.id.etPassword);
        btnLogin = (CustomButton) findViewById(R.id.btnLogin);
        tvSignUp = (CustomTextView) findViewById(R.id.tvSignUp);
        tvForgot = (CustomTextView) findViewById(R.id.tvForgot);
        btnLogin.setOnClickListener(this);
        tvSignUp.setOnClickListener(this);
        tvForgot.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves the three clickable views by id; any other id does nothing.
        switch (v.getId()) {
            case R.id.btnLogin:
                clickForSubmit();
                break;
            case R.id.tvSignUp:
                startActivity(new Intent(mContext, SignUp.class));
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                break;
            case R.id.tvForgot:
                startActivity(new Intent(mContext, ForgotPass.class));
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                break;
        }
    }

    public void clickForSubmit() {
        // Checks run in order and stop at the first failure. The network is consulted only when
        // both fields are filled, so an offline user with an empty field sees the field message
        // first.
        if (!ProjectUtils.isEditTextFilled(etEmail))
            ProjectUtils.showToast(mContext, "Please enter email");
        else if (!ProjectUtils.isEditTextFilled(etPassword))
            ProjectUtils.showToast(mContext, "Please enter password");
        else if (NetworkManager.isConnectToInternet(mContext))
            login();
        else
            ProjectUtils.showToast(mContext, getResources().getString(R.string.internet_concation));
    }

    public void login() {
        ProjectUtils.showProgressDialog(mContext, true, getResources().getString(R.string.please_wait));
        new HttpsRequest("/api/v1/user/login", getparm(), mContext).stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                ProjectUtils.pauseProgressDialog();
                if (flag) {
                    try {
                        // Assigned to the field, not a local, because openDashboard reads the
                        // field.
                        loginDTO = new Gson().fromJson(response.getJSONObject("response").toString(), LoginDTO.class);
                        // Saved before navigating, so screens that read "login_dto" in their
                        // onCreate find the session.
                        prefrence.setLoginResponse(loginDTO, "login_dto");
                        openDashboard();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ProjectUtils.showToast(mContext, msg);
                }
            }
        });
    }

    public HashMap<String, String> getparm() {
        // Built fresh for each attempt, so the email and password are read from the fields at the
        // moment of submitting.
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("email", ProjectUtils.getEditTextValue(etEmail));
        parms.put("password", ProjectUtils.getEditTextValue(etPassword));
        parms.put("device_id", "dummy");
        parms.put("device_token", firebase.getString("firebase_token", ""));
        parms.put("device_type", "ANDROID");
        return parms;
    }

    /**
     * Finishing here keeps Back on the dashboard from returning to the sign-in form.
     */
    private void openDashboard() {
        // The comparison ignores case, so "Retailer" and "RETAILER" also open RetailerDashboard. A
        // null user_type goes to Dashboard, because the literal is the receiver of the call.
        if ("retailer".equalsIgnoreCase(loginDTO.getUser_type())) {
            startActivity(new Intent(mContext, RetailerDashboard.class));
        } else {
            startActivity(new Intent(mContext, Dashboard.class));
        }
        finish();
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }
}
