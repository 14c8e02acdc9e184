/*
 * Shows the signed-in retailer's name, email, mobile and picture. onCreateView reads the stored
 * LoginDTO, puts its session key into parms and binds the views. onResume then posts parms to the
 * profile endpoint through HttpsRequest. The callback parses the "response" object into a UserDTO
 * with Gson and fills the views, or shows the message as a toast. Fragments run onCreateView
 * before onResume, so the key and the views are ready when each request starts.
 */
package com.welriTia.btmarket.retailer.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.welriTia.btmarket.R;
import com.welriTia.btmarket.https.HttpsRequest;
import com.welriTia.btmarket.interfaces.Helper;
import com.welriTia.btmarket.models.LoginDTO;
import com.welriTia.btmarket.models.UserDTO;
import com.welriTia.btmarket.sharedprefrence.SharedPrefrence;
import com.welriTia.btmarket.utils.ProjectUtils;
import com.welriTia.btmarket.view.CustomTextView;
import com.welriTia.btmarket.view.CustomTextViewBold;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Profile tab of RetailerDashboard: the signed-in retailer's own profile, fetched again on
 * every resume. Not to be confused with the Activity retailer.RetailerProfile, which shows another
 * account.
 */
public class RetailerProfile extends Fragment {
    private View view;
    private CircleImageView ivProfile;
    private CustomTextViewBold tvName;
    private CustomTextView tvEmail, tvMobile;
    private UserDTO userDTO;
    private String TAG = RetailerProfile.class.getSimpleName();
    private HashMap<String, String> parms = new HashMap<>();
    private SharedPrefrence prefrence;
    private LoginDTO loginDTO;

    public RetailerProfile() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_retailer_profile, container, false);
        prefrence = SharedPrefrence.getInstance(getActivity());
        // A LoginDTO must already be stored under "login_dto". Otherwise getLoginResponse returns
        // null, and the next line calls a method on that result.
        loginDTO = prefrence.getLoginResponse("login_dto");
        parms.put("login_session_key", loginDTO.getLogin_session_key());
        setUiAction(view);
        return view;
    }

    private void setUiAction(View view) {
        ivProfile = (CircleImageView) view.findViewById(R.id.ivProfile);
        tvName = (CustomTextViewBold) view.findViewById(R.id.tvName);
        tvEmail = (CustomTextView) view.findViewById(R.id.tvEmail);
        tvMobile = (CustomTextView) view.findViewById(R.id.tvMobile);
    }

    @Override
    public void onResume() {
        super.onResume();
        getProfile();
    }

    public void getProfile() {
        ProjectUtils.showProgressDialog(getActivity(), true, getResources().getString(R.string.please_wait));
        // HttpsRequest copies parms when it is built, so later changes to parms do not affect this
        // request.
        HttpsRequest mRequest = new HttpsRequest("/api/v1/user/profile_details", parms, getActivity());
        // TAG serves as both the log tag and the OkHttp request tag inside HttpsRequest.
        mRequest.stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                // The callback arrives on the main thread, so the dialog can be dismissed and the
                // views set directly. The dialog is dismissed on both outcomes.
                ProjectUtils.pauseProgressDialog();
                if (flag) {
                    try {
                        // A missing or non-object "response" throws JSONException. It is only
                        // printed, and the views stay as they were.
                        userDTO = new Gson().fromJson(response.getJSONObject("response").toString(), UserDTO.class);
                        tvName.setText(userDTO.getName());
                        tvEmail.setText(userDTO.getEmail());
                        tvMobile.setText(userDTO.getMobile());
                        Glide.with(getActivity()).load(userDTO.getUser_image()).placeholder(R.drawable.drawe_logo).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(ivProfile);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // msg is the parser's message, the connection error string, or the
                    // unexpected-response text when the body was not JSON.
                    ProjectUtils.showToast(getActivity(), msg);
                }
            }
        });
    }
}
