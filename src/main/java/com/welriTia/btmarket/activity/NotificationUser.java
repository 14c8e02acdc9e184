/*
 * Loads the signed-in user's notifications whenever the screen resumes and shows them in a
 * ListView. The reply's "response" array is turned into UserNotificationDTO objects, and a new
 * AdapterUserNotification is built over them. The session key is put into the parameter map once
 * in onCreate and reused for every fetch. A failed request shows the empty-state text; a
 * successful one shows either the list or that text, depending on the number of items.
 */
package com.welriTia.btmarket.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welriTia.btmarket.R;
import com.welriTia.btmarket.adapter.AdapterUserNotification;
import com.welriTia.btmarket.https.HttpsRequest;
import com.welriTia.btmarket.interfaces.Helper;
import com.welriTia.btmarket.models.LoginDTO;
import com.welriTia.btmarket.models.UserNotificationDTO;
import com.welriTia.btmarket.sharedprefrence.SharedPrefrence;
import com.welriTia.btmarket.utils.ProjectUtils;
import com.welriTia.btmarket.view.CustomTextView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Shows the user's notifications in a ListView, fetched again on every resume. The user-side
 * counterpart of the retailer's RetailerNotification fragment.
 */
public class NotificationUser extends AppCompatActivity {

    private ListView lvNotification;
    private CustomTextView tvNotFound;
    private LinearLayout llBack;
    private Context mContext;
    private LoginDTO loginDTO;
    private SharedPrefrence prefrence;
    private ArrayList<UserNotificationDTO> userNotificationDTOList;
    private AdapterUserNotification adapterUserNotification;
    private String TAG = NotificationUser.class.getSimpleName();
    /**
     * Holds only login_session_key, filled once in onCreate and then sent unchanged on each
     * resume.
     */
    private HashMap<String, String> parms = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_user);
        mContext = this;
        prefrence = SharedPrefrence.getInstance(mContext);
        loginDTO = prefrence.getLoginResponse("login_dto");
        // Needs a login stored under "login_dto". The key is captured here, so a different login
        // stored later is not seen until the screen is recreated.
        parms.put("login_session_key", loginDTO.getLogin_session_key());
        setUiAction();
    }

    public void setUiAction() {
        lvNotification = (ListView) findViewById(R.id.lvNotification);
        tvNotFound = (CustomTextView) findViewById(R.id.tvNotFound);
        llBack = (LinearLayout) findViewById(R.id.llBack);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this single call covers the first load as
        // well as every return to the screen.
        getNotification();
    }

    public void getNotification() {
        ProjectUtils.showProgressDialog(mContext, true, getResources().getString(R.string.please_wait));
        new HttpsRequest("/api/v1/user/userNotification", parms, mContext).stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                ProjectUtils.pauseProgressDialog();
                if (flag) {
                    try {
                        // The anonymous subclass keeps List<UserNotificationDTO> at runtime so
                        // Gson builds typed elements rather than maps.
                        Type type = new TypeToken<List<UserNotificationDTO>>() {
                        }.getType();
                        userNotificationDTOList = new Gson().fromJson(response.getJSONArray("response").toString(), type);
                        showData();
                    } catch (Exception e) {
                        // A missing or malformed array leaves whatever the list showed before,
                        // with only the progress dialog closed.
                        e.printStackTrace();
                    }
                } else {
                    // A failed request is shown like an empty list, and the server's message is
                    // not displayed.
                    tvNotFound.setVisibility(View.VISIBLE);
                    lvNotification.setVisibility(View.GONE);
                }
            }
        });
    }

    public void showData() {
        tvNotFound.setVisibility(userNotificationDTOList.isEmpty() ? View.VISIBLE : View.GONE);
        lvNotification.setVisibility(userNotificationDTOList.isEmpty() ? View.GONE : View.VISIBLE);
        // The activity's inflater is passed in for the adapter's rows. A new adapter on each load
        // drops the previous items entirely.
        adapterUserNotification = new AdapterUserNotification(userNotificationDTOList, this, getLayoutInflater());
        lvNotification.setAdapter(adapterUserNotification);
    }
}
