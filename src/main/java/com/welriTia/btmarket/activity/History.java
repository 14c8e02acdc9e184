/*
 * Reloads the signed-in user's orders each time the screen resumes. The reply's "response" array
 * is turned into UserOrderDTO objects through a Gson TypeToken, and a new AdapterUserHistory is
 * built over them. getOrder decides the outcome and showData renders it. A failed request shows
 * the empty-state text, while a successful one shows either the list or that text, depending on
 * whether any orders came back.
 */
package com.welriTia.btmarket.activity;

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
import com.welriTia.btmarket.adapter.AdapterUserHistory;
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

/**
 * Lists the user's past orders, loaded again every time the screen resumes. The user-side
 * counterpart of RetailerHistory.
 */
public class History extends AppCompatActivity {

    private RecyclerView rvOrder;
    private CustomTextView tvNotFound;
    private AdapterUserHistory adapterUserHistory;
    private LinearLayoutManager mLayoutManager;
    private Context mContext;
    private LoginDTO loginDTO;
    private SharedPrefrence prefrence;
    private LinearLayout llBack;
    /**
     * Replaced wholesale on every successful load; showData reads it and hands it to a new
     * adapter.
     */
    private ArrayList<UserOrderDTO> userOrderDTOList;

    private String TAG = History.class.getSimpleName();
    private HashMap<String, String> parms = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        mContext = this;
        prefrence = SharedPrefrence.getInstance(mContext);
        loginDTO = prefrence.getLoginResponse("login_dto");
        setUiAction();
    }

    /**
     * The layout manager is set once here, while the adapter is replaced on each load.
     */
    public void setUiAction() {
        rvOrder = (RecyclerView) findViewById(R.id.rvOrder);
        tvNotFound = (CustomTextView) findViewById(R.id.tvNotFound);
        mLayoutManager = new LinearLayoutManager(mContext);
        rvOrder.setLayoutManager(mLayoutManager);
        llBack = (LinearLayout) findViewById(R.id.llBack);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                History.this.finish();
                History.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Placed in onResume, so the list is fetched both on first display and whenever the user
        // comes back from another screen.
        getOrder();
    }

    public void getOrder() {
        // Put on every load, but the value does not change, because loginDTO is read only in
        // onCreate.
        parms.put("login_session_key", loginDTO.getLogin_session_key());
        ProjectUtils.showProgressDialog(mContext, true, getResources().getString(R.string.please_wait));
        new HttpsRequest("/api/v1/main/orderList", parms, mContext).stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject result) {
                ProjectUtils.pauseProgressDialog();
                if (flag) {
                    try {
                        // The anonymous subclass keeps the generic element type at runtime, which
                        // Gson needs in order to build UserOrderDTO objects instead of plain maps.
                        Type type = new TypeToken<List<UserOrderDTO>>() {
                        }.getType();
                        userOrderDTOList = new Gson().fromJson(result.getJSONArray("response").toString(), type);
                        showData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failed request is shown like an empty history, and the server's message is
                    // not displayed.
                    tvNotFound.setVisibility(View.VISIBLE);
                    rvOrder.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * An empty list shows the empty-state text in the list's place.
     */
    public void showData() {
        tvNotFound.setVisibility(userOrderDTOList.isEmpty() ? View.VISIBLE : View.GONE);
        rvOrder.setVisibility(userOrderDTOList.isEmpty() ? View.GONE : View.VISIBLE);
        // A new adapter each time means the view shows only the latest reply, never a mix with the
        // previous load.
        adapterUserHistory = new AdapterUserHistory(this, userOrderDTOList);
        rvOrder.setAdapter(adapterUserHistory);
    }
}
