/*
 * Shows one order fetched from the server and lets the user save its invoice PDF. onCreate builds
 * the request body from the stored login session key and the optional "order_id" extra.
 * setUiAction binds the views and then calls getOrderDetails, which posts the body and, on
 * success, maps the nested "response" object into userOrderDetailsDTO before calling showData.
 * showData fills the product list, the amounts, the payment status and four tracking steps. The
 * download icon does nothing until that object has loaded; after that, download saves the invoice
 * to external storage behind a progress dialog.
 */
package com.welriTia.btmarket.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.google.gson.Gson;
import com.welriTia.btmarket.R;
import com.welriTia.btmarket.adapter.AdapterProductOrder;
import com.welriTia.btmarket.fragments.CartFrag;
import com.welriTia.btmarket.https.HttpsRequest;
import com.welriTia.btmarket.interfaces.Helper;
import com.welriTia.btmarket.models.LoginDTO;
import com.welriTia.btmarket.models.UserOrderDetailsDTO;
import com.welriTia.btmarket.sharedprefrence.SharedPrefrence;
import com.welriTia.btmarket.utils.ProjectUtils;
import com.welriTia.btmarket.view.CustomTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetails extends AppCompatActivity implements View.OnClickListener {


    private LinearLayout llBack;
    private Context mContext;
    private String TAG = CartFrag.class.getSimpleName();
    private SharedPrefrence prefrence;
    private LoginDTO loginDTO;
    private CustomTextView tvOrderId, tvDate, tvProductAm, tvStatus,tvTotalAm,tvDeliveryAmt;
    private RecyclerView rvProduct;
    private LinearLayoutManager mLayoutManager;
    private LayoutInflater adaptorInflator;
    private AdapterProductOrder adapterProductOrder;
    /**
     * Request body for orderDetails. It holds the session key and, only when the intent carried
     * one, the order id.
     */
    private HashMap<String, String> parms = new HashMap<>();
    /**
     * Stays null until the first successful response. onClick uses this to ignore download taps
     * made before the details arrive.
     */
    private UserOrderDetailsDTO userOrderDetailsDTO;
    /**
     * Tracking-step icons. showData switches each one to its active drawable only when that step
     * has a non-empty date.
     */
    private ImageView ivProduced,ivPackedDeactive,ivDispatchDeactive,ivDeliverDeactive;
    private CustomTextView tvProducedDate,tvPackedDeactiveDate,tvDispatchDeactiveDate,tvDeliverDeactiveDate;
    private ImageView ivDownlaod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        mContext = this;
        prefrence = SharedPrefrence.getInstance(mContext);
        adaptorInflator = LayoutInflater.from(mContext);
        // A stored "login_dto" is required, because its session key is read straight away with no
        // null check.
        loginDTO = prefrence.getLoginResponse("login_dto");
        parms.put("login_session_key", loginDTO.getLogin_session_key());
        // Without this extra, the request is sent with only the session key.
        if (getIntent().hasExtra("order_id"))
        parms.put("order_id", getIntent().getStringExtra("order_id"));
        setUiAction();
    }

    public void setUiAction() {
        tvTotalAm = (CustomTextView) findViewById(R.id.tvTotalAm);
        tvDeliveryAmt = (CustomTextView) findViewById(R.id.tvDeliveryAmt);
        ivDownlaod = (ImageView) findViewById(R.id.ivDownlaod);
        llBack = (LinearLayout) findViewById(R.id.llBack);
        tvOrderId = (CustomTextView) findViewById(R.id.tvOrderId);
        tvDate = (CustomTextView) findViewById(R.id.tvDate);
        tvProductAm = (CustomTextView) findViewById(R.id.tvProductAm);
        tvStatus = (CustomTextView) findViewById(R.id.tvStatus);
        rvProduct = (RecyclerView) findViewById(R.id.rvProduct);

        ivProduced = (ImageView) findViewById(R.id.ivProduced);
        ivPackedDeactive = (ImageView) findViewById(R.id.ivPackedDeactive);
        ivDispatchDeactive = (ImageView) findViewById(R.id.ivDispatchDeactive);
        ivDeliverDeactive = (ImageView) findViewById(R.id.ivDeliverDeactive);

        tvProducedDate = (CustomTextView) findViewById(R.id.tvProducedDate);
        tvPackedDeactiveDate = (CustomTextView) findViewById(R.id.tvPackedDeactiveDate);
        tvDispatchDeactiveDate = (CustomTextView) findViewById(R.id.tvDispatchDeactiveDate);
        tvDeliverDeactiveDate = (CustomTextView) findViewById(R.id.tvDeliverDeactiveDate);

        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvProduct.setLayoutManager(mLayoutManager);
        llBack.setOnClickListener(this);
        ivDownlaod.setOnClickListener(this);
        // The request starts only after every view is bound, so showData can fill them when the
        // callback runs.
        getOrderDetails();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                finish();
                break;
            case R.id.ivDownlaod:
                // userOrderDetailsDTO is set only by a successful response, so an early tap is
                // simply ignored.
                if (userOrderDetailsDTO != null)
                    download();
                break;
        }
    }

    public void getOrderDetails() {
        new HttpsRequest("/api/v1/main/orderDetails", parms, mContext).stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                if (flag) {
                    try {
                        // Only the nested "response" object is mapped. A JSONException is printed
                        // and the screen keeps its layout defaults.
                        userOrderDetailsDTO = new Gson().fromJson(response.getJSONObject("response").toString(), UserOrderDetailsDTO.class);
                        showData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // On failure the server message is shown and any previously loaded details
                    // stay in place.
                    ProjectUtils.showToast(mContext, msg);
                }
            }
        });

    }

    public void showData() {
        // A new adapter is built on every call, replacing whatever list was shown before.
        adapterProductOrder = new AdapterProductOrder(userOrderDetailsDTO.getProducts(), mContext, adaptorInflator);
        rvProduct.setAdapter(adapterProductOrder);
        tvOrderId.setText("#" + userOrderDetailsDTO.getOrder_id());
        tvProductAm.setText("Product Amount: Rs " + userOrderDetailsDTO.getProduct_amount());
        tvDeliveryAmt.setText("Delivery Amount: Rs " + userOrderDetailsDTO.getDelivery_fee());
        tvTotalAm.setText("Total Amount: Rs " + userOrderDetailsDTO.getTotal_amount());
        tvDate.setText("Date : " + ProjectUtils.changeDateFormate(userOrderDetailsDTO.getOrder_date()));


        // "0" shows Pending and "1" shows Complete. Any other value leaves the status text as the
        // layout set it.
        if(userOrderDetailsDTO.getPayment_status().equalsIgnoreCase("0")) {
            tvStatus.setText("Pending");
        } else if (userOrderDetailsDTO.getPayment_status().equalsIgnoreCase("1")){
            tvStatus.setText("Complete");
        }
        // Each step is checked on its own, not in sequence. For example, a produce date with an
        // empty packed date activates only the produced icon.
        if (!userOrderDetailsDTO.getOrder_status().getProduce().getDate().equalsIgnoreCase("")) {
            ivProduced.setImageDrawable(getResources().getDrawable(R.drawable.produced));
        }
        if (!userOrderDetailsDTO.getOrder_status().getPacked().getDate().equalsIgnoreCase("")) {
            ivPackedDeactive.setImageDrawable((getResources().getDrawable(R.drawable.packed)));
        }
        if (!userOrderDetailsDTO.getOrder_status().getDispatched().getDate().equalsIgnoreCase("")) {
            ivDispatchDeactive.setImageDrawable((getResources().getDrawable(R.drawable.dispatch)));
        }
        if (!userOrderDetailsDTO.getOrder_status().getDelivered().getDate().equalsIgnoreCase("")) {
            ivDeliverDeactive.setImageDrawable(getResources().getDrawable(R.drawable.deliver));
        }
        // Dates are shown exactly as received, so a step with no date shows blank text.
        tvProducedDate.setText(userOrderDetailsDTO.getOrder_status().getProduce().getDate());
        tvPackedDeactiveDate.setText(userOrderDetailsDTO.getOrder_status().getPacked().getDate());
        tvDispatchDeactiveDate.setText(userOrderDetailsDTO.getOrder_status().getDispatched().getDate());
        tvDeliverDeactiveDate.setText(userOrderDetailsDTO.getOrder_status().getDelivered().getDate());

    }

    public void download() {
        // Both download callbacks close this dialog and say how the download ended.
        ProjectUtils.showProgressDialog(mContext,true,"Please wait download inprogress..");
        // The file is written directly into the root of external storage.
        String dirPath = Environment.getExternalStorageDirectory().toString();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // The pattern yyyyMMdd_HHmmss gives a timestamp to the second, so downloads made in
        // different seconds get different file names.
        String timeStamp = dateFormat.format(new Date());
        String filename = "BtMarket"+timeStamp+".pdf";
        // The source URL is the invoice field of the loaded order, which is why onClick requires
        // the details first.
        AndroidNetworking.download(userOrderDetailsDTO.getInvoice(),dirPath,filename)

                .setTag("downloadTest")
                .setPriority(Priority.MEDIUM)
                .build()
                .setDownloadProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(long bytesDownloaded, long totalBytes) {
                    }
                })
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        ProjectUtils.pauseProgressDialog();
                        ProjectUtils.showToast(mContext,"Download complete");
                    }

                    @Override
                    public void onError(ANError error) {
                        ProjectUtils.pauseProgressDialog();
                        ProjectUtils.showToast(mContext,"Download failed");
                    }


                });
    }
}
