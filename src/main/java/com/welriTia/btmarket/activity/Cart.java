/*
 * Shows the shopping cart read from DbHelper.getAllCart(), lists its rows in a RecyclerView
 * through AdapterMyCartNew and shows a grand total in a text view. onCreate builds the list and
 * total once through setUiAction; onResume only rechecks for an empty cart. The public
 * cardpricemethodPlus and cardpricemethodMinus change the shown total in place by parsing it back
 * from the text view. The Next button opens OrderActivity only when the database holds at least
 * one cart row.
 */
package com.welriTia.btmarket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.welriTia.btmarket.R;
import com.welriTia.btmarket.adapter.AdapterMyCartNew;
import com.welriTia.btmarket.databasehelper.DbHelper;
import com.welriTia.btmarket.models.MyCartDTO;
import com.welriTia.btmarket.sharedprefrence.SharedPrefrence;
import com.welriTia.btmarket.utils.ProjectUtils;
import com.welriTia.btmarket.view.CustomButton;
import com.welriTia.btmarket.view.CustomTextView;

import java.util.ArrayList;

import org.json.JSONObject;

public class Cart extends AppCompatActivity implements View.OnClickListener  {

    private LinearLayout llBack,llNoFound;
    private CustomTextView tvgrandtotel;
    private CustomButton btNext;
    private Context mContext;
    private SharedPrefrence prefrence;
    private String TAG =Cart.class.getSimpleName();
    private JSONObject jObj;
    RecyclerView rvMycart;
    private LinearLayoutManager layoutManager;
    DbHelper dbHelper;
    private AdapterMyCartNew adapterMyCart;
    private ArrayList<MyCartDTO> myCardList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        mContext=this;
        prefrence=SharedPrefrence.getInstance(mContext);
        setUiAction();
    }


    private void setUiAction() {
        llNoFound = (LinearLayout) findViewById(R.id.llNoFound);
        llBack = (LinearLayout) findViewById(R.id.llBack);
        tvgrandtotel = (CustomTextView) findViewById(R.id.tvgrandtotel);
        rvMycart = (RecyclerView) findViewById(R.id.rvMycart);
        btNext = (CustomButton) findViewById(R.id.btNext);
        btNext.setOnClickListener(this);
        llBack.setOnClickListener(this);
        showcartlistdata();

    }

    /**
     * Called from onResume; it reloads the cart and, when it is empty, resets the total to 0 and
     * swaps the list for the empty-state layout, while a non-empty cart leaves the list and total
     * as they were.
     */
    public void cartview(){
        myCardList = new ArrayList<MyCartDTO>();
        dbHelper = new DbHelper(mContext);
        myCardList = dbHelper.getAllCart();
        if (myCardList.size()==0) {
            tvgrandtotel.setText("0");
            llNoFound.setVisibility(View.VISIBLE);
            rvMycart.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llBack:
                finish();
                break;
            case R.id.btNext:
                myCardList = new ArrayList<MyCartDTO>();
                dbHelper = new DbHelper(mContext);
                myCardList = dbHelper.getAllCart();
                // The cart is re-read from the database at click time rather than taken from
                // myCardList, so the order screen opens only when rows exist at that moment.
                if (myCardList.size() > 0) {
                    startActivity(new Intent(mContext, OrderActivity.class));
                } else {
                    ProjectUtils.showToast(mContext, "Please add item first.");
                }
        }

    }

    public void showcartlistdata(){
        dbHelper = new DbHelper(mContext);
        myCardList = new ArrayList<MyCartDTO>();
        myCardList = dbHelper.getAllCart();
        float grand_total = 0;
        // Each row adds price times quantity, both parsed as floats; rows (Rs "12.5", qty 2) and
        // (Rs "3", qty 1) give 25.0 + 3.0 = 28.0. A price string that is not a number makes
        // parseFloat throw.
        for (int i = 0; i < myCardList.size(); i++) {
            grand_total = grand_total + Float.parseFloat(myCardList.get(i).getRs()) * Float.parseFloat(String.valueOf(myCardList.get(i).getQuantity()));
        }
        // The leading space is why both adjust methods trim the text before parsing it.
        tvgrandtotel.setText(" " + grand_total);
        if(myCardList.size()>0) {
            llNoFound.setVisibility(View.GONE);
            rvMycart.setVisibility(View.VISIBLE);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            rvMycart.setLayoutManager(mLayoutManager);
            rvMycart.setItemAnimator(new DefaultItemAnimator());
            adapterMyCart = new AdapterMyCartNew(this, myCardList);
            rvMycart.setAdapter(adapterMyCart);
        }else {
            llNoFound.setVisibility(View.VISIBLE);
            rvMycart.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        cartview();
    }


    /**
     * Adds value to the total on screen by parsing the current text, so " 28.0" plus 3.5 becomes
     * "31.5".
     */
    public void cardpricemethodPlus(float value) {
        float total = Float.parseFloat(tvgrandtotel.getText().toString().trim());
        tvgrandtotel.setText("" + (total + value));
    }

    /**
     * Subtracts from the total the same way; no lower bound is applied, so 2.0 minus 3.0 shows
     * "-1.0".
     */
    public  void cardpricemethodMinus(float value){
        float total = Float.parseFloat(tvgrandtotel.getText().toString().trim());
        tvgrandtotel.setText("" + (total - value));
    }
}
