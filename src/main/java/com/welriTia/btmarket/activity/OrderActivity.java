/*
 * Runs the checkout screen for the locally stored cart. It sums the cart into a subtotal, then
 * fetches the user profile and, once that succeeds, the user's address list. Picking an address
 * sets a delivery percentage from the subtotal's bracket, and a promo code can lower the subtotal.
 * Both steps recompute the payable total held in total_am. Submitting places the order right away
 * for cash on delivery, or first opens the Checkout payment sheet and places the order from
 * onPaymentSuccess. The request maps, valuesum, delivery_percent and promoCodeDTO are shared state
 * that these callbacks read and overwrite.
 */
package com.welriTia.btmarket.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welriTia.btmarket.R;
import com.welriTia.btmarket.adapter.AdapterAddressOrder;
import com.welriTia.btmarket.databasehelper.DbHelper;
import com.welriTia.btmarket.https.HttpsRequest;
import com.welriTia.btmarket.interfaces.Helper;
import com.welriTia.btmarket.models.AddressDTO;
import com.welriTia.btmarket.models.LoginDTO;
import com.welriTia.btmarket.models.MyCartDTO;
import com.welriTia.btmarket.models.PromoCodeDTO;
import com.welriTia.btmarket.models.UserDTO;
import com.welriTia.btmarket.network.NetworkManager;
import com.welriTia.btmarket.sharedprefrence.SharedPrefrence;
import com.welriTia.btmarket.utils.ProjectUtils;
import com.welriTia.btmarket.view.CustomButton;
import com.welriTia.btmarket.view.CustomEditText;
import com.welriTia.btmarket.view.CustomTextView;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Activity Describe About to show Order info and Payment
 */
public class OrderActivity extends AppCompatActivity implements View.OnClickListener, PaymentResultListener {

    private CustomTextView tvWallet, tvApply, tvDeliveryAmt, tvSubTotal, tvPromoCodeRs, tvTotal, tvCustomerName;
    private LinearLayout llBack;
    private RecyclerView rvAddress;
    private Context mContext;
    private String TAG = OrderActivity.class.getSimpleName();
    private CustomButton btnSubmit;
    List<EditText> editTexts = new ArrayList<EditText>();
    private UserDTO userDTO;
    /**
     * Amount handed to Checkout in the smallest currency unit: total_am times 100, truncated to a
     * whole number, so 945.5 becomes 94550.
     */
    float fianl_amt = 0;
    /**
     * Payable total after discount plus delivery, sent as "payment" with the order. It stays 0
     * until updateList or applyPromoCode has run.
     */
    float total_am = 0;
    private CustomEditText etPromo;
    /**
     * Each of the three request maps carries the session key. parmsOrder also builds up
     * payment_type, address_id, promocode, payment, products and txnid, so values from an earlier
     * attempt stay in it.
     */
    private HashMap<String, String> parms = new HashMap<>();
    private HashMap<String, String> parmsPromoCode = new HashMap<>();
    private HashMap<String, String> parmsOrder = new HashMap<String, String>();

    /**
     * Cart subtotal, computed once in setUiAction. It chooses the delivery bracket and is the base
     * for any promo discount.
     */
    float valuesum = 0;
    private AddressDTO addressDTO;
    /**
     * Delivery charge as a percentage of the (discounted) subtotal. It is 0 until a selected
     * address supplies non-empty shipping ranges.
     */
    float delivery_percent = 0;
    private ArrayList<AddressDTO> registeredAddressDTOList = new ArrayList<>();
    private AdapterAddressOrder adapterAddressOrder;
    private LinearLayoutManager layoutManager;
    private RadioButton rbCash, rbOnline;
    private SharedPrefrence prefrence;
    private LoginDTO loginDTO;
    private DbHelper dbHelper;
    private ArrayList<MyCartDTO> myCardList;
    private ProgressDialog progressDialog;
    private String trns_id = "";
    private PromoCodeDTO promoCodeDTO;
    /**
     * discountedSum is the subtotal after the promo. amount, the discount value, is only set for
     * percentage promos.
     */
    float discountedSum = 0, amount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        mContext = this;
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCanceledOnTouchOutside(false);

        // Preloads the payment SDK so startPayment can open the sheet quickly.
        Checkout.preload(getApplicationContext());
        prefrence = SharedPrefrence.getInstance(mContext);
        // A stored login is required here, because its session key is read at once and copied into
        // every request map.
        loginDTO = prefrence.getLoginResponse("login_dto");
        parms.put("login_session_key", loginDTO.getLogin_session_key());
        parmsOrder.put("login_session_key", loginDTO.getLogin_session_key());
        parmsPromoCode.put("login_session_key", loginDTO.getLogin_session_key());
        dbHelper = new DbHelper(this);
        myCardList = new ArrayList<>();
        // The cart must be loaded before setUiAction, which sums it.
        myCardList = dbHelper.getAllCart();
        setUiAction();
    }

    /**
     * This method is used for intialize the views like editText, Button,
     * compute the cart subtotal and load the user profile
     */
    public void setUiAction() {
        tvWallet = (CustomTextView) findViewById(R.id.tvWallet);
        rbCash = (RadioButton) findViewById(R.id.rbCash);
        rbOnline = (RadioButton) findViewById(R.id.rbOnline);
        tvDeliveryAmt = (CustomTextView) findViewById(R.id.tvDeliveryAmt);
        tvApply = (CustomTextView) findViewById(R.id.tvApply);
        rvAddress = (RecyclerView) findViewById(R.id.rvAddress);
        llBack = (LinearLayout) findViewById(R.id.llBack);
        tvSubTotal = (CustomTextView) findViewById(R.id.tvSubTotal);
        tvPromoCodeRs = (CustomTextView) findViewById(R.id.tvPromoCodeRs);
        tvTotal = (CustomTextView) findViewById(R.id.tvTotal);
        btnSubmit = (CustomButton) findViewById(R.id.btnSubmit);
        tvCustomerName = (CustomTextView) findViewById(R.id.tvCustomerName);
        etPromo = (CustomEditText) findViewById(R.id.etPromo);
        btnSubmit.setOnClickListener(this);
        llBack.setOnClickListener(this);
        tvApply.setOnClickListener(this);
        // Price strings are parsed as floats, so a non-numeric price throws. Example: items of
        // "150" x 2 and "99.5" x 1 give 399.5.
        for (int i = 0; i < myCardList.size(); i++) {

            valuesum += Float.parseFloat(myCardList.get(i).getRs()) * Float.parseFloat(String.valueOf(myCardList.get(i).getQuantity()));
        }
        // The total equals the subtotal until an address or promo changes it.
        tvSubTotal.setText("Rs " + valuesum);
        tvTotal.setText("Rs " + valuesum);
        // Starts the chain profile, then address list, then showData.
        getProfile();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llBack:
                finish();
                break;
            case R.id.tvApply:
                // An empty code is rejected locally. Otherwise the text is stored in
                // parmsPromoCode before the request is made.
                if (etPromo.getText().toString().length() > 0) {
                    parmsPromoCode.put("promocode", ProjectUtils.getEditTextValue(etPromo));
                    applyPromoCode();
                } else {
                    ProjectUtils.showToast(mContext, "Please add promocode");
                }
                break;
            case R.id.btnSubmit:
                // With an empty cart the button does nothing.
                if (myCardList.size() > 0) {
                    if (NetworkManager.isConnectToInternet(mContext)) {
                        if (checkAddressIsSelected()) {
                            // If neither radio button is checked, nothing happens. Cash orders are
                            // sent at once with the current total_am.
                            if (rbCash.isChecked()) {
                                parmsOrder.put("payment_type", "COD");
                                addOrder();
                            } else if (rbOnline.isChecked()) {
                                startPayment();
                                // The button stays disabled until onPaymentError re-enables it,
                                // which blocks a second payment while one is open.
                                btnSubmit.setEnabled(false);
                            }

                        } else
                            Toast.makeText(mContext, "Please Select atlest one address.", Toast.LENGTH_SHORT).show();
                    } else {
                        ProjectUtils.showToast(mContext, mContext.getResources().getString(R.string.internet_concation));
                    }
                }
                break;

        }
    }

    /**
     * <p>
     * If user did not select atleast one address means, boolean value is false,
     * otherwise will be true.
     * </p>
     *
     * @return {@link Boolean}
     */
    private boolean checkAddressIsSelected() {
        // Returns false for an empty or not yet loaded address list.
        boolean isAddressSelected = false;
        for (int i = 0; i < registeredAddressDTOList.size(); i++) {
            if (registeredAddressDTOList.get(i).isSelected()) {
                isAddressSelected = true;
                break;
            } else
                isAddressSelected = false;
        }
        return isAddressSelected;
    }

    /**
     * To get the profile of user
     */
    public void getProfile() {
        new HttpsRequest("/api/v1/user/profile_details", parms, mContext).stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean success, String message, JSONObject response) {
                if (success) {
                    ProjectUtils.showToast(mContext, message);
                    try {
                        // The "response" object becomes userDTO. startPayment later reads its
                        // name, email and mobile.
                        userDTO = new Gson().fromJson(response.getJSONObject("response").toString(),
                                UserDTO.class);
                        tvCustomerName.setText(userDTO.getName());
                        tvWallet.setText("Rs " + userDTO.getTotal_due_amount());
                        // Addresses are fetched only after the profile succeeds. If the profile
                        // call fails, the list stays empty and submitting shows the address toast.
                        getAddress();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ProjectUtils.showToast(mContext, message);
                }
            }
        });
    }

    /**
     * <p>
     * Use to apply the entered promocode and recalculate the delivery charges
     * </p><p>
     * and total amount.
     * </p>
     */
    public void applyPromoCode() {
        new HttpsRequest("/api/v1/main/applyPromoCode", parmsPromoCode, mContext).stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean success, String message, JSONObject response) {
                if (success) {
                    ProjectUtils.showToast(mContext, message);
                    try {

                        promoCodeDTO = new Gson().fromJson(response.getJSONObject("response").toString(),
                                PromoCodeDTO.class);
                        // Percentage example: subtotal 1000 at 10 gives amount 100 and
                        // discountedSum 900. A "fixed" code of 50 gives 950. Any other type leaves
                        // discountedSum unchanged, which is 0 before any code is applied.
                        if (promoCodeDTO.getAmount_type().equalsIgnoreCase("percentage")) {
                            tvPromoCodeRs.setText("- " + promoCodeDTO.getPercentage_in_amount() + "%");
                            float percentage = Float.parseFloat(promoCodeDTO.getPercentage_in_amount());
                            amount = (percentage * valuesum) / 100;
                            discountedSum = valuesum - amount;
                        } else if (promoCodeDTO.getAmount_type().equalsIgnoreCase("fixed")) {
                            tvPromoCodeRs.setText("- " + promoCodeDTO.getPercentage_in_amount());
                            discountedSum = valuesum - Float.parseFloat(promoCodeDTO.getPercentage_in_amount());
                        }


                        // Delivery is charged on the discounted sum. Example: 900 at 5 percent
                        // adds 45, for a total of 945. Before an address is picked,
                        // delivery_percent is 0.
                        float amt = discountedSum * delivery_percent / 100;
                        tvDeliveryAmt.setText("" + amt);
                        total_am = discountedSum + amt;
                        tvTotal.setText("Rs " + total_am);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ProjectUtils.showToast(mContext, message);
                }
            }
        });
    }

    /**
     * This method is used to fetch the list of the user's registered addresses.
     */
    public void getAddress() {
        new HttpsRequest("/api/v1/user/address_list", parms, mContext).stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean success, String result, JSONObject response) {
                {
                    if (success) {

                        try {
                            registeredAddressDTOList = new ArrayList<AddressDTO>();
                            Type listType = new TypeToken<List<AddressDTO>>() {
                            }.getType();
                            // The whole list is replaced by the server's "response" array. Any
                            // exception, including a missing key, is only printed.
                            registeredAddressDTOList = new Gson().fromJson(response.getJSONArray("response").toString(), listType);
                            showData();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ProjectUtils.showToast(mContext, result);
                    }
                }
            }
        });
    }

    /**
     * This method displays the list of registered addresses.
     */
    public void showData() {
        layoutManager = new LinearLayoutManager(mContext);
        rvAddress.setLayoutManager(layoutManager);
        // The adapter receives this activity and the current list. Selection callbacks reach
        // updateList.
        adapterAddressOrder = new AdapterAddressOrder(this, registeredAddressDTOList);
        rvAddress.setAdapter(adapterAddressOrder);
    }

    /**
     * <p>
     * Marks the address at the given position as selected. Based on the selected
     * address, delivery
     * </p><p>
     * charges would be calculated.
     * </p></br>
     *
     * @param position
     */
    public void updateList(int position) {
        // Keeps a single selection: only the clicked position is marked and every other entry is
        // cleared.
        for (int i = 0; i < registeredAddressDTOList.size(); i++) {
            if (i == position) {
                registeredAddressDTOList.get(i).setSelected(true);
                addressDTO = registeredAddressDTOList.get(i);
                Log.e("dto", addressDTO.getPin_code() + "" + addressDTO.getAddress1());
                // The brackets apply only when range_1_2999 is non-empty. Otherwise
                // delivery_percent keeps its previous value. Bounds are below 3000, 3000 to 5000
                // inclusive, above 5000 up to 8000, and above 8000. Example: a subtotal of 4200
                // uses range_3000_5000.
                if (!addressDTO.getShipping_charges().getRange_1_2999().equalsIgnoreCase("")) {
                    if (valuesum < 3000) {
                        delivery_percent = Float.parseFloat(addressDTO.getShipping_charges().getRange_1_2999());
                    } else if (valuesum >= 3000 && valuesum <= 5000) {
                        delivery_percent = Float.parseFloat(addressDTO.getShipping_charges().getRange_3000_5000());
                    } else if (valuesum > 5000 && valuesum <= 8000) {
                        delivery_percent = Float.parseFloat(addressDTO.getShipping_charges().getRange_5001_8000());
                    } else if (valuesum > 8000) {
                        delivery_percent = Float.parseFloat(addressDTO.getShipping_charges().getRange_upto_8001());
                    }
                }
                // Repeats the promo math from applyPromoCode, so choosing an address after
                // applying a code keeps the discount.
                if (promoCodeDTO != null) {
                    if (promoCodeDTO.getAmount_type().equalsIgnoreCase("percentage")) {
                        float percentage = Float.parseFloat(promoCodeDTO.getPercentage_in_amount());
                        amount = (percentage * valuesum) / 100;
                        discountedSum = valuesum - amount;
                    } else if (promoCodeDTO.getAmount_type().equalsIgnoreCase("fixed")) {
                        tvPromoCodeRs.setText("- " + promoCodeDTO.getPercentage_in_amount());
                        discountedSum = valuesum - Float.parseFloat(promoCodeDTO.getPercentage_in_amount());
                    }


                    float amt = discountedSum * delivery_percent / 100;
                    tvDeliveryAmt.setText("" + amt);
                    total_am = discountedSum + amt;
                    tvTotal.setText("Rs " + total_am);
                } else {
                    // Without a promo the subtotal itself is used. Example: 2000 at 4 percent adds
                    // 80, for a total of 2080.
                    float amt = valuesum * delivery_percent / 100;
                    tvDeliveryAmt.setText("" + amt);
                    total_am = valuesum + amt;
                    tvTotal.setText("Rs " + total_am);
                }
            } else
                registeredAddressDTOList.get(i).setSelected(false);
        }
        // Setting the adapter again and notifying redraws the selection state of every row.
        rvAddress.setAdapter(adapterAddressOrder);
        adapterAddressOrder.notifyDataSetChanged();
    }

    /**
     * <p> After Finalize the order it will be passed to backend server.  </br>
     *
     * On success the cart is cleared and the congratulation screen is shown. </br>
     * </p>
     */
    public void addOrder() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // addressDTO is set only through updateList. onClick checks that an address is selected
        // before this is reached.
        if (addressDTO != null)
            parmsOrder.put("address_id", addressDTO.getAddress_id());
        if (etPromo.getText().toString().length() > 0) {
            parmsOrder.put("promocode", ProjectUtils.getEditTextValue(etPromo));
        }

        // Sends the total as text, for example "945.0".
        parmsOrder.put("payment", "" + total_am);
          // Products are serialised from the in-memory cart list.
          parmsOrder.put("products", getJsonArray(myCardList).toString());
        new HttpsRequest("/api/v1/main/addOrder", parmsOrder, this).stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String message, JSONObject response) {
                if (flag) {
                    ProjectUtils.showToast(mContext, message);
                    // The local cart is emptied only after the server accepts the order.
                    dbHelper.deletealldata();
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // This activity is not finished, so it remains on the back stack behind the
                    // next screen.
                    startActivity(new Intent(mContext, CongratulationActivity.class));
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ProjectUtils.showToast(mContext, message);
                }
            }
        });
    }

    /**
     * This method is used to build the JSON array of the ordered cart products.
     *
     * @param myCardList
     * @return {@link JSONArray}
     */
    public JSONArray getJsonArray(ArrayList<MyCartDTO> myCardList) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < myCardList.size(); i++) {
                // Each cart item becomes an object with product_id, qty and price. The price is
                // passed as the getRs value.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("product_id", myCardList.get(i).getProductID());
                jsonObject.put("qty", myCardList.get(i).getQuantity());
                jsonObject.put("price", myCardList.get(i).getRs());
                jsonArray.put(i, jsonObject);
            }

        } catch (Exception jsonException) {
            // return the products collected so far
        }
        // If building fails partway, the items added so far are still returned.
        return jsonArray;
    }

    /**
     * This method opens the Razorpay checkout for online payment.
     */
    public void startPayment() {
        // Multiplies by 100 and truncates through the int cast. For example, 945.567 becomes
        // 94556.
        fianl_amt = (int) (total_am * 100);

        final Checkout co = new Checkout();

        JSONObject object = null;
        try {

            object = new JSONObject();
            // userDTO comes from getProfile. If it was never loaded, the resulting exception is
            // caught below and shown as a payment error toast.
            object.put("name", userDTO.getName());
            object.put("description", "Food Charges");
            object.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
            object.put("currency", "INR");
            object.put("amount", fianl_amt);

            JSONObject preFill = new JSONObject();
            preFill.put("email", userDTO.getEmail());
            preFill.put("contact", userDTO.getMobile());
            object.put("prefill", preFill);
            // Opens the payment sheet. The outcome arrives in onPaymentSuccess or onPaymentError.
            co.open(this, object);
        } catch (Exception e) {
            Toast.makeText(this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Called when the online payment succeeds; places the order with the
     * transaction id.
     */
    @Override
    public void onPaymentSuccess(String trns_id) {
        try {
            // The payment id is stored and sent as txnid with payment_type ONLINE. The order then
            // goes through the same addOrder path as cash.
            this.trns_id = trns_id;
            parmsOrder.put("payment_type", "ONLINE");
            parmsOrder.put("txnid", this.trns_id);
            addOrder();
            ProjectUtils.showToast(mContext, "Congratulations! your order is successful");
        } catch (Exception e) {
            Log.e(TAG, "Exception in onPaymentSuccess", e);
        }
    }

    @Override
    public void onPaymentError(int code, String response) {
        // Re-enabling the button lets the user retry the payment or switch to cash.
        btnSubmit.setEnabled(true);
        try {

            Toast.makeText(this, "Payment failed: " + code + " " + response, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e(TAG, "Exception in onPaymentError", e);
        }
    }
}
