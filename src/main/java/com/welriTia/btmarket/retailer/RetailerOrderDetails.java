/*
 * Shows one retailer's profile and one of its orders, lets the user record a payment against that
 * retailer, and downloads the order's invoice as a PDF. Loading runs as a chain: the profile
 * request goes first, and only its success starts the order request. The order request's success
 * calls showData, so showData runs only once both retailerDTO and retailerOrderDTO are set. All
 * three parameter maps carry the login session key from stored preferences, and the intent extras
 * add user_id and order_id. The payment dialog fills parmsAddPrice from its four fields and posts
 * it, and the download icon saves the invoice under a timestamped name.
 */
package com.welriTia.btmarket.retailer;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.welriTia.btmarket.R;
import com.welriTia.btmarket.https.HttpsRequest;
import com.welriTia.btmarket.interfaces.Helper;
import com.welriTia.btmarket.models.LoginDTO;
import com.welriTia.btmarket.models.RetailerDTO;
import com.welriTia.btmarket.models.RetailerOrderDTO;
import com.welriTia.btmarket.network.NetworkManager;
import com.welriTia.btmarket.retailer.adapter.AdapterProductOrderRetailer;
import com.welriTia.btmarket.sharedprefrence.SharedPrefrence;
import com.welriTia.btmarket.utils.ProjectUtils;
import com.welriTia.btmarket.view.CustomButton;
import com.welriTia.btmarket.view.CustomEditText;
import com.welriTia.btmarket.view.CustomTextView;
import com.welriTia.btmarket.view.CustomTextViewBold;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for btnAdd, llBack, llCall, tvViewDoc and ivDownlaod, and
 * onClick tells them apart by view id.
 */
public class RetailerOrderDetails extends AppCompatActivity implements View.OnClickListener {
    private LayoutInflater adaptorInflator;
    private ImageView ivDownlaod;
    private Context mContext;
    private CustomButton btnAdd;
    private LinearLayout llBack, llCall, llDoc;
    private CustomTextView tvOrderId, tvPlacedOn, tvDeliveryOn, tvTotalAmount, tvViewDoc, tvRs, tvDiscription;
    private CustomTextViewBold tvName;
    private CircleImageView ivAddImg;
    private RecyclerView rvProduct;
    private LinearLayoutManager mLayoutManager;
    private SharedPrefrence prefrence;
    private AdapterProductOrderRetailer adapterProductOrderRetailer;
    private LoginDTO loginDTO;
    /**
     * Parameters for the profile request: the session key, plus user_id when the intent supplies
     * it.
     */
    private HashMap<String, String> parms = new HashMap<>();
    /**
     * Parameters for the order request: the session key, plus order_id when the intent supplies
     * it.
     */
    private HashMap<String, String> parmsOrder = new HashMap<>();
    private String TAG = RetailerOrderDetails.class.getSimpleName();
    private RetailerDTO retailerDTO;
    private RetailerOrderDTO retailerOrderDTO;
    private Dialog dialog_request;
    private DatePickerDialog datePickerDialog;
    /**
     * Fields that isValidForm checks in insertion order, refilled by addPaymentDialog each time a
     * dialog is built.
     */
    List<EditText> editTexts = new ArrayList<>();
    private CustomEditText etInvoice, etPrice, etDate, etNote;
    private CustomTextViewBold tvYes, tvNo;
    /**
     * Reused across dialogs: each valid confirm puts the same five keys again, so values from an
     * earlier submission are overwritten rather than kept alongside.
     */
    private HashMap<String, String> parmsAddPrice = new HashMap<>();
    /**
     * These stay empty strings when the intent has no user_id extra, and then parms and parmsOrder
     * hold only the session key.
     */
    private String user_id = "", order_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retailer_order_details);
        mContext = this;
        prefrence = SharedPrefrence.getInstance(mContext);
        // The stored login response supplies the session key that is put into all three request
        // maps below.
        loginDTO = prefrence.getLoginResponse("login_dto");
        parms.put("login_session_key", loginDTO.getLogin_session_key());
        adaptorInflator = LayoutInflater.from(mContext);
        parmsAddPrice.put("login_session_key", loginDTO.getLogin_session_key());
        parmsOrder.put("login_session_key", loginDTO.getLogin_session_key());
        // Only the user_id extra is tested, and order_id is read in the same branch, so both ids
        // are expected to arrive together.
        if (getIntent().hasExtra("user_id")) {
            user_id = getIntent().getStringExtra("user_id");
            order_id = getIntent().getStringExtra("order_id");
            parms.put("user_id", user_id);
            parmsOrder.put("order_id", order_id);
        }
        // Views must be bound before the request chain starts, because its callbacks end in
        // showData writing into them.
        setUiAction();
        getRetailerDetails();

    }

    /**
     * Looks up every view the screen uses and registers the clickable ones. llDoc is only bound
     * here and is made visible from onClick.
     */
    public void setUiAction() {
        ivDownlaod = (ImageView) findViewById(R.id.ivDownlaod);
        tvOrderId = (CustomTextView) findViewById(R.id.tvOrderId);
        tvPlacedOn = (CustomTextView) findViewById(R.id.tvPlacedOn);
        tvDeliveryOn = (CustomTextView) findViewById(R.id.tvDeliveryOn);
        tvTotalAmount = (CustomTextView) findViewById(R.id.tvTotalAmount);
        btnAdd = (CustomButton) findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(this);
        rvProduct = (RecyclerView) findViewById(R.id.rvProduct);
        llBack = (LinearLayout) findViewById(R.id.llBack);
        llCall = (LinearLayout) findViewById(R.id.llCall);
        llDoc = (LinearLayout) findViewById(R.id.llDoc);
        tvViewDoc = (CustomTextView) findViewById(R.id.tvViewDoc);
        tvRs = (CustomTextView) findViewById(R.id.tvRs);
        tvDiscription = (CustomTextView) findViewById(R.id.tvDiscription);
        tvName = (CustomTextViewBold) findViewById(R.id.tvName);
        ivAddImg = (CircleImageView) findViewById(R.id.ivAddImg);
        llBack.setOnClickListener(this);
        llCall.setOnClickListener(this);
        tvViewDoc.setOnClickListener(this);
        ivDownlaod.setOnClickListener(this);
        // The product list is vertical, and its adapter is attached later in showData once the
        // order has loaded.
        mLayoutManager = new LinearLayoutManager(mContext);
        rvProduct.setLayoutManager(mLayoutManager);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAdd:
                addPaymentDialog();
                break;
            case R.id.llCall:
                try {
                    // ACTION_CALL places the call directly, which needs CALL_PHONE; without that
                    // permission the tap returns and does nothing. Any exception while building or
                    // starting the call is logged and swallowed.
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + retailerDTO.getMobile()));
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(callIntent);
                } catch (Exception ex) {
                    Log.e("Exception", "" + ex);
                }

                break;
            case R.id.llBack:
                finish();
                break;
            case R.id.tvViewDoc:
                // The document area is only ever made visible here; no branch hides it again.
                llDoc.setVisibility(View.VISIBLE);
                break;
            case R.id.ivDownlaod:
                // retailerOrderDTO stays null until the order request succeeds; until then the
                // tap only reports "No Record".
                if (retailerOrderDTO != null) {
                    download();
                } else {
                    ProjectUtils.showToast(mContext, "No Record");
                }
                break;

        }

    }

    /**
     * get retailer details
     */
    public void getRetailerDetails() {
        // The progress dialog is closed in the callback before the result is checked, so it goes
        // away on success and on failure alike.
        ProjectUtils.showProgressDialog(mContext, true, getResources().getString(R.string.please_wait));
        new HttpsRequest("/api/v1/user/retailer_profile_details", parms, mContext).stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                ProjectUtils.pauseProgressDialog();
                if (flag) {
                    ProjectUtils.showToast(mContext, msg);
                    try {
                        Gson gson = new Gson();
                        // The "response" object of the reply is mapped onto RetailerDTO with Gson.
                        // A JSONException only prints a stack trace, so the order request is never
                        // made.
                        retailerDTO = gson.fromJson(response.getJSONObject("response").toString(), RetailerDTO.class);
                        // Starting the order request only after retailerDTO is set is what lets
                        // showData read both objects.
                        getRetailerOrderDetails();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ProjectUtils.showToast(mContext, msg);
                }
            }
        });
    }

    /**
     * get retailer order details
     */
    public void getRetailerOrderDetails() {
        ProjectUtils.showProgressDialog(mContext, true, getResources().getString(R.string.please_wait));
        // Posts parmsOrder. On failure only the server message is shown and the screen keeps its
        // empty views.
        new HttpsRequest("/api/v1/main/retailerOrderDetails", parmsOrder, mContext).stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                ProjectUtils.pauseProgressDialog();
                if (flag) {
                    ProjectUtils.showToast(mContext, msg);
                    try {
                        Gson gson = new Gson();
                        // Once this is assigned, the download icon starts a download instead of
                        // showing "No Record".
                        retailerOrderDTO = gson.fromJson(response.getJSONObject("response").toString(), RetailerOrderDTO.class);
                        showData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ProjectUtils.showToast(mContext, msg);
                }
            }
        });
    }

    /**
     * show data
     */
    public void showData() {
        // Header fields come from the profile; the order fields below come from the order.
        // changeDateFormate reformats the server's date strings for display.
        tvRs.setText(retailerDTO.getTotal_due_amount());
        tvDiscription.setText(retailerDTO.getEmail());
        tvName.setText(retailerDTO.getName());
        tvOrderId.setText(retailerOrderDTO.getOrder_id());
        tvPlacedOn.setText(ProjectUtils.changeDateFormate(retailerOrderDTO.getOrder_date()));
        tvDeliveryOn.setText(ProjectUtils.changeDateFormate(retailerOrderDTO.getShipping_date()));
        // The total is shown with an "Rs " prefix in front of the raw amount string.
        tvTotalAmount.setText("Rs " + retailerOrderDTO.getTotal_amount());
        // Loads the retailer's image and shows the drawer logo until it arrives.
        // DiskCacheStrategy.ALL keeps the image on disk for later loads.
        Glide.with(mContext)
                .load(retailerDTO.getUser_image())
                .placeholder(R.drawable.drawe_logo)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivAddImg);
        // The adapter receives the order's product list and the shared inflater.
        adapterProductOrderRetailer = new AdapterProductOrderRetailer(mContext, retailerOrderDTO.getProducts(), adaptorInflator);
        rvProduct.setAdapter(adapterProductOrderRetailer);

        // A user_status of "0" hides the add-payment button; any other value shows it.
        if (retailerDTO.getUser_status().equalsIgnoreCase("0")) {
            btnAdd.setVisibility(View.GONE);
        } else {
            btnAdd.setVisibility(View.VISIBLE);
        }

    }

    /**
     * add payment dialog
     */
    public void addPaymentDialog() {
        // A new dialog is built on every tap, and the field references are reassigned, so etDate
        // and the validation list always point at the latest dialog.
        dialog_request = new Dialog(mContext);
        dialog_request.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog_request.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_request.setContentView(R.layout.dialog_add_payment_retailer);
        etInvoice = (CustomEditText) dialog_request.findViewById(R.id.etInvoice);
        etPrice = (CustomEditText) dialog_request.findViewById(R.id.etPrice);
        etDate = (CustomEditText) dialog_request.findViewById(R.id.etDate);
        etNote = (CustomEditText) dialog_request.findViewById(R.id.etNote);
        // Price accepts digits, one decimal point and a sign, so "-12.50" can be typed.
        etPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        // only validate the fields of the current dialog
        editTexts.clear();
        editTexts.add(etInvoice);
        editTexts.add(etPrice);
        editTexts.add(etDate);
        editTexts.add(etNote);
        tvYes = (CustomTextViewBold) dialog_request.findViewById(R.id.tvYes);
        tvNo = (CustomTextViewBold) dialog_request.findViewById(R.id.tvNo);
        dialog_request.show();
        // With cancel disabled, back or an outside touch cannot close the dialog; only tvNo or a
        // valid submission does.
        dialog_request.setCancelable(false);

        // The date field opens the picker when tapped, and the chosen date is written back into
        // it.
        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDatePicker();
            }
        });
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_request.dismiss();
            }
        });
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before validation. When offline, a toast is shown and
                // the dialog stays open with its input kept.
                if (NetworkManager.isConnectToInternet(mContext)) {
                    if (isValidForm()) {
                        // The user id comes from the loaded profile, not from the intent extra.
                        parmsAddPrice.put("user_id", retailerDTO.getUser_id());
                        parmsAddPrice.put("invoice_number", ProjectUtils.getEditTextValue(etInvoice));
                        parmsAddPrice.put("price", ProjectUtils.getEditTextValue(etPrice));
                        parmsAddPrice.put("invoice_date", ProjectUtils.getEditTextValue(etDate));
                        parmsAddPrice.put("note", ProjectUtils.getEditTextValue(etNote));
                        // The dialog closes as soon as the request is sent, without waiting for
                        // the reply; addPayment reports the outcome by toast.
                        addPayment();
                        dialog_request.dismiss();
                    }
                } else {
                    ProjectUtils.showToast(mContext, "No internet connection.");
                }
            }
        });

    }

    /**
     * check valid form fields
     */
    private boolean isValidForm() {
        // Stops at the first empty field in the order invoice, price, date, note, focuses it and
        // shows a toast. TextUtils.isEmpty checks only length, so text made of spaces passes.
        for (int n = 0; n < editTexts.size(); n++) {
            if (TextUtils.isEmpty(editTexts.get(n).getText().toString())) {
                editTexts.get(n).requestFocus();
                ProjectUtils.showToast(mContext, "Cannot be Empty");
                return false;
            }
        }
        return true;
    }

    /**
     * add payment service
     */
    public void addPayment() {
        // Posts the payment fields and shows the server message whatever the outcome. The order
        // and due amount on screen are not reloaded afterwards.
        ProjectUtils.showProgressDialog(mContext, true, mContext.getResources().getString(R.string.please_wait));
        new HttpsRequest("/api/v1/main/addRetailerPayment", parmsAddPrice, mContext).stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                ProjectUtils.pauseProgressDialog();
                if (flag) {
                    ProjectUtils.showToast(mContext, msg);
                } else {
                    ProjectUtils.showToast(mContext, msg);

                }
            }
        });
    }

    public void openDatePicker() {

        int mDay, mMonth, mYear;

        // The picker opens on the current day. This same calendar object is later reused by the
        // date listener.
        final Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        datePickerDialog = new DatePickerDialog(mContext,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // When a date is picked it is written into the captured calendar and
                        // formatted as a two-digit day, a three-letter month and a four-digit year
                        // joined by hyphens. Locale.US keeps the month abbreviation in English
                        // whatever the device locale is.
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DATE, dayOfMonth);

                        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                        etDate.setText(df.format(calendar.getTime()));
                    }
                }, mYear, mMonth, mDay);
        // This runs before any date is picked, so the calendar still holds the current moment.
        // set(year, month, day) leaves the time of day unchanged, so the limit is now: today can
        // be picked and future dates cannot.
        calendar.set(mYear, mMonth, mDay);
        long datestamp = calendar.getTimeInMillis();

        datePickerDialog.setTitle("Select Date");
        datePickerDialog.getDatePicker().setMaxDate(datestamp);

        datePickerDialog.show();
    }

    /**
     * download invoice file
     */
    public void download() {
        // The PDF is saved in the root of external storage. Its name is "BtMarket" followed by a
        // yyyyMMdd_HHmmss timestamp, so downloads made in different seconds never share a name.
        ProjectUtils.showProgressDialog(mContext, true, "Please wait download inprogress..");
        String dirPath = Environment.getExternalStorageDirectory().toString();
        String fileName = "BtMarket" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".pdf";
        // The invoice URL from the order is the source. The progress callback is left empty, and
        // both completion and error close the progress dialog before showing their toast.
        AndroidNetworking.download(retailerOrderDTO.getInvoice(), dirPath, fileName)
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
                        ProjectUtils.showToast(mContext, "Download complete");

                    }

                    @Override
                    public void onError(ANError anError) {
                        ProjectUtils.pauseProgressDialog();
                        ProjectUtils.showToast(mContext, "Download failed");
                    }
                });

    }
}
