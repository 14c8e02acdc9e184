/*
 * Registers a new account from the sign-up form. clickForSubmit runs the field checks and, only if
 * they all pass and the device is online, signUp posts the parameters that getparm builds. On
 * success the returned login record is saved under "login_dto", "is_registered" is set, and the
 * Dashboard opens while this screen finishes; on failure the server message is shown as a toast.
 * The push token read from the "MyPrefs" preferences is sent as the device token, and the Google
 * and Facebook buttons only show a toast.
 */
package com.welriTia.btmarket.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.welriTia.btmarket.R;
import com.welriTia.btmarket.https.HttpsRequest;
import com.welriTia.btmarket.interfaces.Helper;
import com.welriTia.btmarket.models.LoginDTO;
import com.welriTia.btmarket.network.NetworkManager;
import com.welriTia.btmarket.sharedprefrence.SharedPrefrence;
import com.welriTia.btmarket.utils.ProjectUtils;
import com.welriTia.btmarket.view.CustomButton;
import com.welriTia.btmarket.view.CustomEditText;
import com.welriTia.btmarket.view.CustomTextView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUp extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds Login's simple name and is used as the request tag and the log prefix.
     */
    private String TAG = Login.class.getSimpleName();
    private Context mContext;
    private CustomEditText etName;
    private CustomEditText etCPassword;
    private CustomEditText etUserName;
    private CustomEditText etPassword;
    private CustomTextView tvDontHave;
    private CustomButton btnSignUp;
    private ImageView ivGoogle;
    private ImageView ivFacebook;
    /**
     * Private "MyPrefs" preferences holding "firebase_token"; reads fall back to an empty string
     * when it is absent.
     */
    private SharedPreferences firebase;
    private RelativeLayout RRsncbar;
    private SharedPrefrence prefrence;
    private LoginDTO loginDTO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sign_up);
        mContext = this;
        prefrence = SharedPrefrence.getInstance(mContext);
        firebase = getSharedPreferences("MyPrefs",MODE_PRIVATE);
        Log.e("tokensss",firebase.getString("firebase_token",""));
        setUiAction();
    }

    public void setUiAction() {
        etName = (CustomEditText) findViewById(R.id.etName);
        etCPassword = (CustomEditText) findViewById(R.id.etCPassword);
        etUserName = (CustomEditText) findViewById(R.id.etUserName);
        etPassword = (CustomEditText) findViewById(R.id.etPassword);
        tvDontHave = (CustomTextView) findViewById(R.id.tvDontHave);
        btnSignUp = (CustomButton) findViewById(R.id.btnSignUp);
        ivGoogle = (ImageView) findViewById(R.id.ivGoogle);
        ivFacebook = (ImageView) findViewById(R.id.ivFacebook);
        RRsncbar = (RelativeLayout) findViewById(R.id.RRsncbar);
        tvDontHave.setOnClickListener(this);
        btnSignUp.setOnClickListener(this);
        ivGoogle.setOnClickListener(this);
        ivFacebook.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSignUp:
                clickForSubmit();
                break;
            case R.id.ivGoogle:
                ProjectUtils.showToast(mContext,"We are working on this.");
                break;
            case R.id.ivFacebook:
                ProjectUtils.showToast(mContext,"We are working on this.");
                break;
            case R.id.tvDontHave:
                startActivity(new Intent(mContext, Login.class));
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                break;

        }

    }


    public void  clickForSubmit() {
        // Checks stop at the first failure, and each failure shows its message in the snackbar:
        // user name filled, email format, password rules, confirm-password rules, then an exact
        // match.
        if (!ProjectUtils.isEditTextFilled(etUserName))
            showSickbar("Please enter user name");
        else if (!ProjectUtils.isEmailValid(etUserName.getText().toString().trim()))
            showSickbar("Please enter user name");
        else if (!ProjectUtils.isPasswordValid(etPassword.getText().toString().trim()))
            showSickbar("Password Should be required alphabetic and numeric and minimum 6 digits maximum 13 digits");
        else if (!ProjectUtils.isPasswordValid(etCPassword.getText().toString().trim()))
            showSickbar("Password Should be required alphabetic and numeric and minimum 6 digits maximum 13 digits");
        else if (!etPassword.getText().toString().trim().equals(etCPassword.getText().toString().trim()))
            showSickbar("password and confirm password does not match");
        else if(NetworkManager.isConnectToInternet(mContext))
            signUp();
        else
            ProjectUtils.showToast(mContext, getResources().getString(R.string.internet_concation));


    }

    public void signUp() {
        // The dialog opened here is closed by pauseProgressDialog at the start of the callback, on
        // both success and failure.
        ProjectUtils.showProgressDialog(mContext, true, getResources().getString(R.string.please_wait));
        new HttpsRequest("/api/v1/user/signup", getparm(), mContext).stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                ProjectUtils.pauseProgressDialog();
                if (flag) {
                    ProjectUtils.showToast(mContext, msg);
                    try {
                        // Only JSONException is caught; on that path the record is not saved and
                        // the screen stays open.
                        loginDTO = new Gson().fromJson(response.getJSONObject("response").toString(), LoginDTO.class);
                        // SearchProductUser reads its session key from this same key.
                        prefrence.setLoginResponse(loginDTO, "login_dto");
                        prefrence.setBooleanValue("is_registered",true);
                        startActivity(new Intent(mContext, Dashboard.class));
                        // Finishing after starting the Dashboard removes the sign-up screen, so
                        // Back does not return to it.
                        finish();
                        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }else {
                    ProjectUtils.showToast(mContext, msg);
                }
            }
        });
    }

    /**
     * Builds a fresh map on each call; device_id is the fixed string "dummy", and device_token is
     * empty when no token has been stored.
     */
    public HashMap<String, String> getparm() {
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("name", ProjectUtils.getEditTextValue(etName));
        parms.put("email", ProjectUtils.getEditTextValue(etUserName));
        parms.put("password", ProjectUtils.getEditTextValue(etPassword));
        parms.put("confm_pswd", ProjectUtils.getEditTextValue(etCPassword));
        parms.put("device_id", "dummy");
        parms.put("device_token", firebase.getString("firebase_token",""));
        parms.put("signup_type", "APP");
        parms.put("device_type", "ANDROID");
        // Only the keys are logged so the passwords never reach the log
        Log.e(TAG + " Login", parms.keySet().toString());
        return parms;
    }

    public void showSickbar(String msg) {
        // Anchored to the RRsncbar layout and tinted with the primary colour so it stands out from
        // the form.
        Snackbar snackbar = Snackbar.make(RRsncbar, msg, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        snackbar.show();
    }
}
