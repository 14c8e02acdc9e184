/*
 * Loads the logged-in retailer's orders and lists them through AdapterRetailerOrder. onCreateView
 * puts the stored login's session key and user id into the request parameters and sets up a
 * vertical RecyclerView. onResume posts those parameters to the order list endpoint each time the
 * fragment resumes. A successful reply is parsed into RetailerOrderDTO objects, and showData
 * replaces the adapter. This fragment is passed to the adapter so its rows can load images, read
 * colours and open order details.
 */
package com.welriTia.btmarket.retailer.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welriTia.btmarket.R;
import com.welriTia.btmarket.https.HttpsRequest;
import com.welriTia.btmarket.interfaces.Helper;
import com.welriTia.btmarket.models.LoginDTO;
import com.welriTia.btmarket.models.RetailerOrderDTO;
import com.welriTia.btmarket.retailer.adapter.AdapterRetailerOrder;
import com.welriTia.btmarket.sharedprefrence.SharedPrefrence;
import com.welriTia.btmarket.utils.ProjectUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RetailerOrder extends Fragment {
    private View view;
    private RecyclerView rvList;
    private ArrayList<RetailerOrderDTO> retailerOrderDTOList;
    private AdapterRetailerOrder adapterRetailerOrder;
    private LinearLayoutManager mLayoutManager;
    private String TAG = RetailerOrder.class.getSimpleName();
    /**
     * Filled once in onCreateView. Because put replaces existing keys, the map holds at most the
     * two entries session key and user_id.
     */
    private HashMap<String, String> parms = new HashMap<>();
    private SharedPrefrence prefrence;
    private LoginDTO loginDTO;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_retailer_order, container, false);
        prefrence = SharedPrefrence.getInstance(getActivity());
        loginDTO = prefrence.getLoginResponse("login_dto");
        // Both values come from the login saved under "login_dto", which must already be stored
        // when this screen opens.
        parms.put("login_session_key", loginDTO.getLogin_session_key());
        parms.put("user_id", loginDTO.getUser_id());
        setUiAction(view);
        return view;
    }

    private void setUiAction(View view) {
        rvList = (RecyclerView) view.findViewById(R.id.rvList);
        mLayoutManager = new LinearLayoutManager(getActivity());
        rvList.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the orders are fetched again after the user returns from the
        // detail screen a row opens.
        getRetailerOrder();
    }

    public void getRetailerOrder() {
        ProjectUtils.showProgressDialog(getActivity(), true, getResources().getString(R.string.please_wait));
        HttpsRequest mRequest = new HttpsRequest("/api/v1/main/retailerOrderList", parms, getActivity());
        mRequest.stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String result, JSONObject response) {
                // The dialog is closed before the flag is checked. A failed request only closes
                // it, with no message.
                ProjectUtils.pauseProgressDialog();
                if (flag) {
                    try {
                        // The parse result below overwrites this. If the parse throws, the field
                        // stays as this empty list.
                        retailerOrderDTOList = new ArrayList<RetailerOrderDTO>();
                        // The TypeToken subclass keeps List<RetailerOrderDTO> at runtime so Gson
                        // builds order DTOs, not maps.
                        Type type = new TypeToken<List<RetailerOrderDTO>>() {
                        }.getType();

                        // A missing "response" array or malformed JSON throws and is caught below.
                        // The list shown before stays unchanged and the user is told.
                        retailerOrderDTOList = new Gson().fromJson(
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
        // Each load builds a new adapter around the freshly parsed list. It receives this
        // fragment, which the adapter relies on for Glide, colours and starting
        // RetailerOrderDetails.
        adapterRetailerOrder = new AdapterRetailerOrder(retailerOrderDTOList, this);
        rvList.setAdapter(adapterRetailerOrder);
    }
}
