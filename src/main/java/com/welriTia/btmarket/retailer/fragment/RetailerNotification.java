/*
 * Fetches the retailer's notifications from the server and shows them in a ListView. onCreateView
 * puts the session key from the stored login into the request parameters and keeps an inflater
 * built from the activity. Each onResume posts the parameters to the notification endpoint. A
 * successful reply is parsed and wrapped in a new AdapterRetailerNotification, which receives the
 * list, this fragment and that inflater.
 */
package com.welriTia.btmarket.retailer.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welriTia.btmarket.R;
import com.welriTia.btmarket.https.HttpsRequest;
import com.welriTia.btmarket.interfaces.Helper;
import com.welriTia.btmarket.models.LoginDTO;
import com.welriTia.btmarket.models.RetailerNotificationDTO;
import com.welriTia.btmarket.retailer.adapter.AdapterRetailerNotification;
import com.welriTia.btmarket.sharedprefrence.SharedPrefrence;
import com.welriTia.btmarket.utils.ProjectUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RetailerNotification extends Fragment {
    private View view;
    /**
     * This is a plain ListView rather than a RecyclerView, so it needs no layout manager and only
     * gets its adapter in showData.
     */
    private ListView rvList;
    private ArrayList<RetailerNotificationDTO> retailerNotificationDTOList;
    private AdapterRetailerNotification adapterRetailerNotification;
    private String TAG = RetailerNotification.class.getSimpleName();
    /**
     * Filled once in onCreateView with just the session key, and reused for every notification
     * request.
     */
    private HashMap<String, String> parms = new HashMap<>();
    private SharedPrefrence prefrence;
    private LoginDTO loginDTO;
    /**
     * Created once from the activity context in onCreateView and handed to every adapter that
     * showData builds.
     */
    private LayoutInflater adaptorInflator;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_retailer_notification, container, false);
        prefrence = SharedPrefrence.getInstance(getActivity());
        adaptorInflator = LayoutInflater.from(getActivity());
        loginDTO = prefrence.getLoginResponse("login_dto");
        parms.put("login_session_key", loginDTO.getLogin_session_key());
        setUiAction(view);
        return view;
    }

    private void setUiAction(View view) {
        rvList = view.findViewById(R.id.rvList);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Despite the method's name, this loads notifications. It runs on every resume, so the
        // list is fetched again whenever the fragment returns to view.
        getRetailerList();
    }

    public void getRetailerList() {
        ProjectUtils.showProgressDialog(getActivity(), true, getResources().getString(R.string.please_wait));
        HttpsRequest mRequest = new HttpsRequest("/api/v1/user/retailerNotification", parms, getActivity());
        mRequest.stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String result, JSONObject response) {
                // The dialog is closed before the flag is checked, so a failed request only closes
                // it and shows nothing else.
                ProjectUtils.pauseProgressDialog();
                if (flag) {
                    try {
                        // Replaced by the parse result below. It stays as this empty list if the
                        // parse throws.
                        retailerNotificationDTOList = new ArrayList<RetailerNotificationDTO>();
                        // The TypeToken subclass keeps the element type at runtime so Gson
                        // produces RetailerNotificationDTO objects.
                        Type type = new TypeToken<List<RetailerNotificationDTO>>() {
                        }.getType();

                        // A missing "response" array or malformed JSON throws, is caught below,
                        // leaves the previous adapter in place and tells the user.
                        retailerNotificationDTOList = new Gson().fromJson(
                                response.getJSONArray("response")
                                        .toString(), type);
                        showData();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ProjectUtils.showToast(getActivity(), "Unexpected response from server");
                    }
                }
            }
        });
    }

    public void showData() {
        // Every successful load builds a new adapter, and setAdapter swaps it in for the old one
        // on the ListView.
        adapterRetailerNotification = new AdapterRetailerNotification(retailerNotificationDTOList, this, adaptorInflator);
        rvList.setAdapter(adapterRetailerNotification);
    }
}
