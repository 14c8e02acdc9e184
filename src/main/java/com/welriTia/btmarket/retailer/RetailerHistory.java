/*
 * Lists the retailer's payment transactions fetched from the server. onCreate reads the stored
 * login response and binds the list and the back control. Every onResume calls getOrder, which
 * adds the session key to parms, shows a progress dialog and posts the request. The reply's
 * "response" array is parsed into retailerHistoryDTOSList, and showData attaches a new adapter
 * over it. A failed request or a parse error hides the list and shows tvNotFound instead.
 */
package com.welriTia.btmarket.retailer;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welriTia.btmarket.R;
import com.welriTia.btmarket.fragments.CartFrag;
import com.welriTia.btmarket.https.HttpsRequest;
import com.welriTia.btmarket.interfaces.Helper;
import com.welriTia.btmarket.models.LoginDTO;
import com.welriTia.btmarket.models.RetailerHistoryDTO;
import com.welriTia.btmarket.retailer.adapter.AdapterRetailerHistory;
import com.welriTia.btmarket.sharedprefrence.SharedPrefrence;
import com.welriTia.btmarket.utils.ProjectUtils;
import com.welriTia.btmarket.view.CustomTextView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RetailerHistory extends AppCompatActivity {


    private RecyclerView rvOrder;
    private CustomTextView tvNotFound;
    private AdapterRetailerHistory adapterRetailerHistory;
    private LinearLayoutManager mLayoutManager;
    private Context mContext;
    private LoginDTO loginDTO;
    private SharedPrefrence prefrence;
    private LinearLayout llBack;
    private ArrayList<RetailerHistoryDTO> retailerHistoryDTOSList;

    private String TAG = CartFrag.class.getSimpleName();
    /**
     * Request body. getOrder puts the session key on every call, overwriting the same entry, so
     * the map does not grow.
     */
    private HashMap<String, String> parms = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retailer_history);
        mContext = this;
        prefrence = SharedPrefrence.getInstance(mContext);
        loginDTO = prefrence.getLoginResponse("login_dto");
        setUiAction();
    }

    public void setUiAction() {
        rvOrder = (RecyclerView) findViewById(R.id.rvOrder);
        tvNotFound = (CustomTextView) findViewById(R.id.tvNotFound);
        mLayoutManager = new LinearLayoutManager(mContext);
        rvOrder.setLayoutManager(mLayoutManager);
        llBack = (LinearLayout) findViewById(R.id.llBack);
        // Closing plays the same slide-left transition as the billing screen.
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RetailerHistory.this.finish();
                RetailerHistory.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });
    }

    /**
     * Fetches the list again every time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getOrder();
    }

    public void getOrder() {
        parms.put("login_session_key", loginDTO.getLogin_session_key());
        ProjectUtils.showProgressDialog(mContext, true, getResources().getString(R.string.please_wait));
        new HttpsRequest("/api/v1/user/payment_transactions", parms, mContext).stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject result) {
                // Dismissed first in both outcomes, so the dialog does not stay up after a reply
                // arrives.
                ProjectUtils.pauseProgressDialog();
                if (flag) {
                    try {
                        // The list is made visible before parsing. If parsing throws, the
                        // empty-state text takes its place as on a failure.
                        tvNotFound.setVisibility(View.GONE);
                        rvOrder.setVisibility(View.VISIBLE);
                        retailerHistoryDTOSList = new ArrayList<RetailerHistoryDTO>();
                        // TypeToken keeps the List<RetailerHistoryDTO> element type that erasure
                        // would drop, so Gson builds DTO objects rather than generic maps. An
                        // empty array gives an empty list: the list stays visible with no rows and
                        // tvNotFound stays hidden.
                        Type type = new TypeToken<List<RetailerHistoryDTO>>() {
                        }.getType();
                        retailerHistoryDTOSList = new Gson().fromJson(result.getJSONArray("response").toString(), type);
                        showData();
                    } catch (Exception e) {
                        e.printStackTrace();
                        tvNotFound.setVisibility(View.VISIBLE);
                        rvOrder.setVisibility(View.GONE);
                    }
                } else {
                    tvNotFound.setVisibility(View.VISIBLE);
                    rvOrder.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds a new adapter over the current list on each load and swaps it in, so no state from an
     * earlier adapter carries over.
     */
    public void showData() {
        adapterRetailerHistory = new AdapterRetailerHistory(this,retailerHistoryDTOSList);
        rvOrder.setAdapter(adapterRetailerHistory);
    }
}
