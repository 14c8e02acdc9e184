/*
 * Prefills a two-field form from the profile passed in, validates the fields in order, and only
 * then, with a network connection, posts name and mobile together with the stored session key. The
 * server's message is toasted on both outcomes. Success closes the screen, while failure leaves
 * the typed values in place for another try. The address row opens RegisteredAddressActivity with
 * no extras.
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
import com.welriTia.btmarket.models.LoginDTO;
import com.welriTia.btmarket.models.UserDTO;
import com.welriTia.btmarket.network.NetworkManager;
import com.welriTia.btmarket.sharedprefrence.SharedPrefrence;
import com.welriTia.btmarket.utils.ProjectUtils;
import com.welriTia.btmarket.view.CustomButton;
import com.welriTia.btmarket.view.CustomEditText;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Edits the user's name and mobile, prefilled from the "user_dto" extra, which is null when the
 * profile had not loaded yet. Also links to the saved addresses.
 */
public class EditProfile extends AppCompatActivity {

    private LinearLayout llBack, llAddress;
    private CustomEditText etName, etMobile;
    private CustomButton btnSave;
    private Context mContext;
    private UserDTO userDTO;
    private SharedPrefrence prefrence;
    private LoginDTO loginDTO;
    /**
     * Kept across submits. Each updateProfile call overwrites the same three keys, so a retry
     * sends the values currently in the fields.
     */
    private HashMap<String, String> parms = new HashMap<String, String>();
    private String TAG = EditProfile.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        mContext = this;
        prefrence = SharedPrefrence.getInstance(mContext);
        // The session key sent on save comes from this login, which is read only once, here.
        loginDTO = prefrence.getLoginResponse("login_dto");
        // Cast without a type check, so the caller must pass a UserDTO or nothing under this key.
        userDTO = (UserDTO) getIntent().getSerializableExtra("user_dto");
        setUiAction();
    }

    public void setUiAction() {
        llBack = (LinearLayout) findViewById(R.id.llBack);
        llAddress = (LinearLayout) findViewById(R.id.llAddress);
        etName = (CustomEditText) findViewById(R.id.etName);
        etMobile = (CustomEditText) findViewById(R.id.etMobile);
        btnSave = (CustomButton) findViewById(R.id.btnSave);
        // With no profile, both fields start empty and the user must type them before Save passes
        // validation.
        if (userDTO != null) {
            etName.setText(userDTO.getName());
            etMobile.setText(userDTO.getMobile());
        }
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });
        llAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, RegisteredAddressActivity.class));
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
        // The checks stop at the first failure. An empty name is reported even if the mobile is
        // empty too, and connectivity is checked only once both fields are filled.
        if (!ProjectUtils.isEditTextFilled(etName))
            ProjectUtils.showToast(mContext, "Please enter name");
        else if (!ProjectUtils.isEditTextFilled(etMobile))
            ProjectUtils.showToast(mContext, "Please enter mobile number");
        else if (NetworkManager.isConnectToInternet(mContext))
            updateProfile();
        else
            ProjectUtils.showToast(mContext, getResources().getString(R.string.internet_connection));
    }

    /**
     * On success the screen closes; the profile screens fetch the profile again when they resume.
     */
    public void updateProfile() {
        parms.put("login_session_key", loginDTO.getLogin_session_key());
        parms.put("name", ProjectUtils.getEditTextValue(etName));
        parms.put("mobile", ProjectUtils.getEditTextValue(etMobile));
        ProjectUtils.showProgressDialog(mContext, true, getResources().getString(R.string.please_wait));
        new HttpsRequest("/api/v1/user/update_profile", parms, mContext).stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                ProjectUtils.pauseProgressDialog();
                // Shown before the branch so a failure message from the server reaches the user
                // too, not only the success text.
                ProjectUtils.showToast(mContext, msg);
                if (flag) {
                    finish();
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                }
            }
        });
    }
}
