/*
 * Fetches the signed-in user's profile with the session key of the stored login, turns the reply's
 * "response" object into a UserDTO, and only then installs BankFrag in the fragment container, so
 * the fragment is never created without its user argument. The parameter map is filled once in
 * onCreate and reused by the request. The progress dialog opened before the request is closed
 * first thing in the callback, whatever the outcome. When the request fails, the server's message
 * is toasted and the container stays empty.
 */
package com.welriTia.btmarket.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.welriTia.btmarket.R;
import com.welriTia.btmarket.fragments.BankFrag;
import com.welriTia.btmarket.https.HttpsRequest;
import com.welriTia.btmarket.interfaces.Helper;
import com.welriTia.btmarket.models.LoginDTO;
import com.welriTia.btmarket.models.UserDTO;
import com.welriTia.btmarket.sharedprefrence.SharedPrefrence;
import com.welriTia.btmarket.utils.ProjectUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the user's profile, then hosts BankFrag with it as the "user_dto" argument. BankFrag
 * finishes this screen after a successful upload.
 */
public class AccountDetails extends AppCompatActivity {

    private LinearLayout llBack;
    private Context mContext;
    private SharedPrefrence prefrence;
    private LoginDTO loginDTO;
    private UserDTO userDTO;
    /**
     * Request parameters, holding only login_session_key. It is put in onCreate before getProfile
     * sends the map.
     */
    private HashMap<String, String> parms = new HashMap<String, String>();
    private String TAG = AccountDetails.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_details);
        mContext = this;
        prefrence = SharedPrefrence.getInstance(mContext);
        // Requires a login stored under "login_dto", as Login saves it after sign-in, because the
        // session key on the next line is read from it.
        loginDTO = prefrence.getLoginResponse("login_dto");
        parms.put("login_session_key", loginDTO.getLogin_session_key());
        setUiAction();
        // Loaded once here, not on resume: returning from the camera or the crop screen must not
        // replace the form that receives the picked image.
        getProfile();
    }

    public void setUiAction() {
        llBack = (LinearLayout) findViewById(R.id.llBack);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });
    }

    /**
     * Runs once per screen instance, from onCreate. With a true flag the reply becomes userDTO and
     * the form is shown; with a false flag the form is never added.
     */
    public void getProfile() {
        ProjectUtils.showProgressDialog(mContext, true, getResources().getString(R.string.please_wait));
        new HttpsRequest("/api/v1/user/profile_details", parms, mContext).stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                ProjectUtils.pauseProgressDialog();
                if (flag) {
                    try {
                        userDTO = new Gson().fromJson(response.getJSONObject("response").toString(), UserDTO.class);
                        showBankFrag();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ProjectUtils.showToast(mContext, msg);
                }
            }
        });
    }

    private void showBankFrag() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_dto", userDTO);
        BankFrag bankFrag = new BankFrag();
        bankFrag.setArguments(bundle);
        // replace swaps out anything already in the container rather than stacking a second form
        // over it.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, bankFrag).commit();
    }
}
