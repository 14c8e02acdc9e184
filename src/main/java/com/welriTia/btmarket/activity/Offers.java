/*
 * Fetches the offer messages for the signed-in user on every resume, turns the reply's "response"
 * array into OfferDTO objects with a Gson TypeToken, and shows them through a new AdapterOffers.
 * The session key is captured into the parameter map once in onCreate. A failed request shows the
 * empty-state text; a successful one shows either the list or that text, depending on whether any
 * offers came back.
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
import com.welriTia.btmarket.adapter.AdapterOffers;
import com.welriTia.btmarket.https.HttpsRequest;
import com.welriTia.btmarket.interfaces.Helper;
import com.welriTia.btmarket.models.LoginDTO;
import com.welriTia.btmarket.models.OfferDTO;
import com.welriTia.btmarket.sharedprefrence.SharedPrefrence;
import com.welriTia.btmarket.utils.ProjectUtils;
import com.welriTia.btmarket.view.CustomTextView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Lists the offer messages sent to the user, fetched again on every resume.
 */
public class Offers extends AppCompatActivity {

    private ListView lvOffers;
    private CustomTextView tvNotFound;
    private LinearLayout llBack;
    private Context mContext;
    private LoginDTO loginDTO;
    private SharedPrefrence prefrence;
    private ArrayList<OfferDTO> offerDTOSList;
    private AdapterOffers adapterOffers;
    private String TAG = Offers.class.getSimpleName();
    /**
     * Holds only login_session_key, put once in onCreate and reused for every fetch.
     */
    private HashMap<String, String> parms = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);
        mContext = this;
        prefrence = SharedPrefrence.getInstance(mContext);
        loginDTO = prefrence.getLoginResponse("login_dto");
        // Requires a login stored under "login_dto"; its session key is fixed for this screen
        // instance from here on.
        parms.put("login_session_key", loginDTO.getLogin_session_key());
        setUiAction();
    }

    public void setUiAction() {
        lvOffers = (ListView) findViewById(R.id.lvOffers);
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
        // Since onResume follows onCreate, this one call gives both the first load and a refresh
        // after returning from another screen.
        getOffers();
    }

    public void getOffers() {
        ProjectUtils.showProgressDialog(mContext, true, getResources().getString(R.string.please_wait));
        new HttpsRequest("/api/v1/user/message_list", parms, mContext).stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                ProjectUtils.pauseProgressDialog();
                if (flag) {
                    try {
                        // The anonymous subclass keeps the generic element type at runtime so Gson
                        // produces OfferDTO items.
                        Type type = new TypeToken<List<OfferDTO>>() {
                        }.getType();
                        offerDTOSList = new Gson().fromJson(response.getJSONArray("response").toString(), type);
                        showData();
                    } catch (Exception e) {
                        // A missing or malformed array leaves the previous contents on screen;
                        // only the progress dialog is closed.
                        e.printStackTrace();
                    }
                } else {
                    // A failed request looks the same as having no offers; the server's message is
                    // not displayed.
                    tvNotFound.setVisibility(View.VISIBLE);
                    lvOffers.setVisibility(View.GONE);
                }
            }
        });
    }

    public void showData() {
        tvNotFound.setVisibility(offerDTOSList.isEmpty() ? View.VISIBLE : View.GONE);
        lvOffers.setVisibility(offerDTOSList.isEmpty() ? View.GONE : View.VISIBLE);
        // A new adapter on each load, so the list holds only the latest reply.
        adapterOffers = new AdapterOffers(offerDTOSList, this, getLayoutInflater());
        lvOffers.setAdapter(adapterOffers);
    }
}
