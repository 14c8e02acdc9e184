/*
 * Shows the cart kept in the local database as a list with a grand total, and opens the order
 * screen when the cart has items. showcartlistdata rebuilds the list and sums price times quantity
 * when the view is created and on every resume. The total lives only in tvgrandtotel's text.
 * cardpricemethodPlus and cardpricemethodMinus parse that text and write back the adjusted sum,
 * and cartview switches to the empty view once the stored cart has no rows.
 */
package com.welriTia.btmarket.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welriTia.btmarket.R;
import com.welriTia.btmarket.activity.OrderActivity;
import com.welriTia.btmarket.adapter.AdapterMyCart;
import com.welriTia.btmarket.databasehelper.DbHelper;
import com.welriTia.btmarket.models.MyCartDTO;
import com.welriTia.btmarket.sharedprefrence.SharedPrefrence;
import com.welriTia.btmarket.utils.ProjectUtils;
import com.welriTia.btmarket.view.CustomButton;
import com.welriTia.btmarket.view.CustomTextView;

import java.util.ArrayList;

import org.json.JSONObject;

public class CartFrag extends Fragment implements View.OnClickListener {


    private String TAG = CartFrag.class.getSimpleName();
    private Context mContext;
    private View view;
    private SharedPrefrence prefrence;
    private JSONObject jObj;
    private String selected_date = "", selected_time = "";
    private CustomButton btNext;
    private LinearLayoutManager layoutManager;
    RecyclerView rvMycart;
    private ArrayList<MyCartDTO> myCardList;
    private CustomTextView tvgrandtotel;
    private AdapterMyCart adapterMyCart;
    private LinearLayout llNoFound;
    DbHelper dbHelper;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cart, container, false);
        mContext = getActivity();
        prefrence = SharedPrefrence.getInstance(mContext);
        setUiAction(view);
        return view;
    }


    /**
     * Finds the views, routes btNext to onClick and fills the list at once.
     */
    private void setUiAction(View view) {
        llNoFound = (LinearLayout) view.findViewById(R.id.llNoFound);
        tvgrandtotel = (CustomTextView) view.findViewById(R.id.tvgrandtotel);
        rvMycart = (RecyclerView) view.findViewById(R.id.rvMycart);
        btNext = (CustomButton) view.findViewById(R.id.btNext);
        btNext.setOnClickListener(this);
        showcartlistdata();
    }


    /**
     * Runs after a row changes the cart but only handles an emptied cart: it zeroes the total and
     * shows llNoFound. A non-empty cart keeps the list and total already shown.
     */
    public void cartview(){
        myCardList = new ArrayList<MyCartDTO>();
        dbHelper = new DbHelper(getActivity());
        myCardList = dbHelper.getAllCart();
        if (myCardList.size() == 0) {
            tvgrandtotel.setText("0");
            llNoFound.setVisibility(View.VISIBLE);
            rvMycart.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Rereads the cart from the database, so the check uses the stored rows rather than
            // the list built at the last refresh.
            case R.id.btNext:
                myCardList = new ArrayList<MyCartDTO>();
                dbHelper = new DbHelper(getActivity());
                myCardList = dbHelper.getAllCart();
                if (myCardList.size() > 0){
                    startActivity(new Intent(mContext, OrderActivity.class));
                } else {
                    ProjectUtils.showToast(mContext, "Please add item first.");
                }
                break;
        }
    }

    /**
     * Reads every stored cart row and sums each Rs string parsed as a float times its quantity.
     * For example, Rs "120.5" with quantity 2 adds 241.0. A non-numeric Rs throws
     * NumberFormatException. It shows the list with a new adapter when there are rows, or
     * llNoFound when there are none.
     */
    public void showcartlistdata(){
        dbHelper = new DbHelper(getActivity());
        myCardList = new ArrayList<>();
        myCardList = dbHelper.getAllCart();
        float grand_total = 0;  // Initialize value for total amount
        for (int i=0;i<myCardList.size();i++){
            float mrp_price = Float.parseFloat(myCardList.get(i).getRs());
            float quantity = Float.parseFloat(String.valueOf(myCardList.get(i).getQuantity()));
            grand_total += mrp_price * quantity;
        }
        // The leading space is why the price methods trim the text before parsing it.
        tvgrandtotel.setText(" " + grand_total);
        if(myCardList.size() >0){
            llNoFound.setVisibility(View.GONE);
            rvMycart.setVisibility(View.VISIBLE);
            layoutManager = new LinearLayoutManager(mContext);
            rvMycart.setLayoutManager(layoutManager);
            rvMycart.setItemAnimator(new DefaultItemAnimator());
            // The adapter gets this fragment, so it can call the public price and cartview
            // methods.
            adapterMyCart = new AdapterMyCart(this,myCardList);
            rvMycart.setAdapter(adapterMyCart);
        } else {
            llNoFound.setVisibility(View.VISIBLE);
            rvMycart.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the list and total from the stored cart as onCreateView does, so rows added or
        // removed on other screens show.
        showcartlistdata();
    }

    /**
     * Adds priceMrp to the total parsed from the displayed text. For example, " 241.0" trims to
     * 241.0, and adding 120.5 shows "361.5". The text must hold a number, or parsing throws.
     */
    public void cardpricemethodPlus(float priceMrp){

        String tvgrandtotelText = tvgrandtotel.getText().toString().trim();
        float floatTotelText = Float.parseFloat(tvgrandtotelText);
        float total = priceMrp + floatTotelText;
        String res = "" + total;
        tvgrandtotel.setText(res);
    }

    /**
     * Subtracts priceMrp from the displayed total in the same way. For example, 361.5 minus 120.5
     * shows "241.0".
     */
    public void cardpricemethodMinus(float priceMrp){
        String tvgrandtotelText = tvgrandtotel.getText().toString().trim();
        float floatTotelText = Float.parseFloat(tvgrandtotelText);
        float total = floatTotelText - priceMrp;
        String res = "" + total;
        tvgrandtotel.setText(res);
    }



}
