/*
 * Lists the logged-in user's orders in a vertical list that is reloaded each time the fragment
 * resumes. getOrder posts the stored session key to the order-list endpoint. On success it shows
 * the list, hides the not-found text, parses the "response" array and calls showData to attach a
 * new adapter. On a failure flag it does the opposite and shows the not-found text.
 */
package com.welriTia.btmarket.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welriTia.btmarket.R;
import com.welriTia.btmarket.adapter.AdapterUserOrder;
import com.welriTia.btmarket.https.HttpsRequest;
import com.welriTia.btmarket.interfaces.Helper;
import com.welriTia.btmarket.models.LoginDTO;
import com.welriTia.btmarket.models.UserOrderDTO;
import com.welriTia.btmarket.sharedprefrence.SharedPrefrence;
import com.welriTia.btmarket.utils.ProjectUtils;
import com.welriTia.btmarket.view.CustomTextView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class OrderFrag extends Fragment {
    private View view;
    private RecyclerView rvOrder;
    private AdapterUserOrder adapterUserOrder;
    private LinearLayoutManager mLayoutManager;
    private SharedPrefrence prefrence;
    private LoginDTO loginDTO;
    private ArrayList<UserOrderDTO> userOrderDTOList;
    private HashMap<String, String> parms = new HashMap<>();
    private String TAG=CartFrag.class.getSimpleName();
    private CustomTextView tvNotFound;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_order, container, false);
        prefrence = SharedPrefrence.getInstance(getActivity());
        // getOrder reads the session key from this object, so a stored login must exist before the
        // fragment resumes.
        loginDTO = prefrence.getLoginResponse("login_dto");
        setUiAction(view);
        return view;
    }

    public void setUiAction(View view){
        rvOrder=(RecyclerView)view.findViewById(R.id.rvOrder);
        tvNotFound=(CustomTextView) view.findViewById(R.id.tvNotFound);
        // A LinearLayoutManager built with only a context lays the orders out vertically.
        mLayoutManager = new LinearLayoutManager(getActivity());
        rvOrder.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onResume() {
        super.onResume();
        getOrder();
    }

    public void getOrder(){
        parms.put("login_session_key", loginDTO.getLogin_session_key());
        // The dialog is dismissed at the start of the callback, before flag is checked.
        ProjectUtils.showProgressDialog(getActivity(),true,getResources().getString(R.string.please_wait));
        HttpsRequest req = new HttpsRequest("/api/v1/main/orderList", parms, getActivity());
        req.stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                ProjectUtils.pauseProgressDialog();
                if (flag) {
                    try {
                        // Visibility is switched before parsing, so if parsing throws, the list
                        // stays visible with its previous adapter or none.
                        tvNotFound.setVisibility(View.GONE);
                        rvOrder.setVisibility(View.VISIBLE);
                        userOrderDTOList=new ArrayList<UserOrderDTO>();
                        Type listType = new TypeToken<List<UserOrderDTO>>() {
                        }.getType();
                        // "response" must be a JSON array. If it is missing or has the wrong type,
                        // the exception is only printed and showData is skipped.
                        userOrderDTOList = (new Gson()).fromJson(response.getJSONArray("response").toString(), listType);
                        showData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any false flag is treated as having no orders to show, and the server's msg
                    // is not displayed.
                    tvNotFound.setVisibility(View.VISIBLE);
                    rvOrder.setVisibility(View.GONE);
                }
            }
        });
    }

    public void showData(){
        // A new adapter is built on every successful load and receives this fragment along with
        // the parsed list.
        adapterUserOrder = new AdapterUserOrder(this, userOrderDTOList);
        rvOrder.setAdapter(adapterUserOrder);
    }
}
