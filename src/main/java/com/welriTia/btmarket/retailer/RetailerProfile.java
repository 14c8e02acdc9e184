/*
 * Shows one retailer's profile, loaded from the server, and lets the viewer act on it: switch
 * between the Aadhaar, PAN and bank document views, approve an unverified retailer, record a
 * payment, phone the retailer and download an invoice PDF. onCreate copies the stored login
 * session key into three request maps, adds the intent's user_id to the profile map, binds the
 * views and then calls getRetailerDetails. When that request succeeds, its callback parses
 * retailerDTO, starts getInvoiceLink (which fills linkDTO in its own callback) and calls showData
 * to fill the screen. The approve, add-payment and call actions read retailerDTO, so they only
 * work once the details have loaded. The download action is guarded by a null check on linkDTO.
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
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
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
import com.welriTia.btmarket.models.LinkDTO;
import com.welriTia.btmarket.models.LoginDTO;
import com.welriTia.btmarket.models.RetailerDTO;
import com.welriTia.btmarket.network.NetworkManager;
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
 * A single onClick handles every registered view by switching on its id, so a new clickable view
 * needs both a setOnClickListener call in setUiAction and a case there.
 */
public class RetailerProfile extends AppCompatActivity implements View.OnClickListener {
    private Context mContext;
    private LinearLayout llBack, llCall;

    private SharedPrefrence prefrence;
    private LoginDTO loginDTO;

    private RetailerDTO retailerDTO;
    private LinkDTO linkDTO;

    /**
     * Holds the session key and, when the intent supplies one, user_id; both the profile request
     * and the invoice-link request send this same map.
     */
    private HashMap<String, String> parms = new HashMap<>();
    private String TAG = RetailerProfile.class.getSimpleName();
    /**
     * Stays empty and is never sent unless the launching intent carries a "user_id" extra.
     */
    String user_id="";
    private CustomButton btnAdd, btnApprove;
    private CircleImageView ivAddImg;
    private CustomTextViewBold tvName, tvNo, tvYes;
    private CustomTextView
            tvAadharNumber, tvPanNumber, tvAadhaar, tvPancard, tvBankAccount,
            tvNamePan, tvRs, tvDiscription, tvAccountNumber, tvAccountHolderName, tvDOB, tvBranch,
            tvViewDoc;
    private ImageView ivAadharFront, ivAadharBack, panImage, ivBankImg, ivDownlaod;
    private LinearLayout llAadhaar, llPancard, llBankAccount, llAadhaarView, llPanView, llBankView, llDoc;
    private CustomEditText etInvoice, etPrice, etDate, etNote;
    private Dialog dialog_request;
    private DatePickerDialog datePickerDialog;
    /**
     * The payment dialog's fields, checked in list order by isValidForm; the list is cleared and
     * refilled each time the dialog is built.
     */
    List<EditText> editTexts = new ArrayList<>();
    /**
     * The session key is put once in onCreate; the payment keys are replaced on every submit
     * because HashMap.put overwrites existing keys, so no stale values from an earlier payment
     * survive.
     */
    private HashMap<String, String> parmsAddPrice = new HashMap<>();
    /**
     * Gets the session key in onCreate and the retailer's user_id just before each approve
     * request.
     */
    private HashMap<String, String> parmsVerify = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retailer_profile);
        mContext = this;
        prefrence = SharedPrefrence.getInstance(mContext);
        loginDTO = prefrence.getLoginResponse("login_dto");
        // loginDTO is dereferenced with no check, so a stored login response must exist before
        // this screen opens.
        parms.put("login_session_key", loginDTO.getLogin_session_key());
        parmsAddPrice.put("login_session_key", loginDTO.getLogin_session_key());
        parmsVerify.put("login_session_key", loginDTO.getLogin_session_key());
        // Without the extra, the profile and invoice requests go out with only the session key.
        if (getIntent().hasExtra("user_id")) {
            user_id = getIntent().getStringExtra("user_id");
            parms.put("user_id", user_id);
        }
        // Views must be bound before getRetailerDetails, because its success path calls showData,
        // which writes into them.
        setUiAction();
        getRetailerDetails();
    }

    public void setUiAction() {
        btnAdd = (CustomButton) findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(this);
        llBack = (LinearLayout) findViewById(R.id.llBack);
        llCall = (LinearLayout) findViewById(R.id.llCall);
        llAadhaar = (LinearLayout) findViewById(R.id.llAadhaar);
        llPancard = (LinearLayout) findViewById(R.id.llPancard);
        llBankAccount = (LinearLayout) findViewById(R.id.llBankAccount);
        llAadhaarView = (LinearLayout) findViewById(R.id.llAadhaarView);
        llPanView = (LinearLayout) findViewById(R.id.llPanView);
        llBankView = (LinearLayout) findViewById(R.id.llBankView);
        llDoc = (LinearLayout) findViewById(R.id.llDoc);
        tvViewDoc = (CustomTextView) findViewById(R.id.tvViewDoc);
        tvAadhaar = (CustomTextView) findViewById(R.id.tvAadhaar);
        tvPancard = (CustomTextView) findViewById(R.id.tvPancard);
        tvBankAccount = (CustomTextView) findViewById(R.id.tvBankAccount);

        tvRs = (CustomTextView) findViewById(R.id.tvRs);
        tvAadharNumber = (CustomTextView) findViewById(R.id.tvAadharNumber);
        tvNamePan = (CustomTextView) findViewById(R.id.tvNamePan);
        tvPanNumber = (CustomTextView) findViewById(R.id.tvPanNumber);
        tvDiscription = (CustomTextView) findViewById(R.id.tvDiscription);
        tvAccountNumber = (CustomTextView) findViewById(R.id.tvAccountNumber);
        tvAccountHolderName = (CustomTextView) findViewById(R.id.tvAccountHolderName);
        tvDOB = (CustomTextView) findViewById(R.id.tvDOB);
        tvBranch = (CustomTextView) findViewById(R.id.tvBranch);
        tvName = (CustomTextViewBold) findViewById(R.id.tvName);

        ivAddImg = (CircleImageView) findViewById(R.id.ivAddImg);
        ivAadharFront = (ImageView) findViewById(R.id.ivAadharFront);
        ivAadharBack = (ImageView) findViewById(R.id.ivAadharBack);
        panImage = (ImageView) findViewById(R.id.panImage);
        ivBankImg = (ImageView) findViewById(R.id.ivBankImg);
        btnApprove = (CustomButton) findViewById(R.id.btnApprove);
        ivDownlaod = (ImageView) findViewById(R.id.ivDownlaod);

        // btnAdd got its listener at the top of the method; these eight complete the set handled
        // by onClick.
        llBack.setOnClickListener(this);
        llCall.setOnClickListener(this);
        llAadhaar.setOnClickListener(this);
        llPancard.setOnClickListener(this);
        llBankAccount.setOnClickListener(this);
        tvViewDoc.setOnClickListener(this);
        btnApprove.setOnClickListener(this);
        ivDownlaod.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivDownlaod:
                // linkDTO is set only when the invoice-link request succeeds and parses, so it is
                // null before then or after a failure.
                if (linkDTO != null) {
                    download();
                } else
                    ProjectUtils.showToast(mContext, "No Record");
                break;
            case R.id.btnApprove:
                // retailerDTO is null until the details response has been parsed, so this relies
                // on the details having loaded first.
                parmsVerify.put("user_id", retailerDTO.getUser_id());
                verifyUser();
                break;
            case R.id.tvViewDoc:
                // No code in this class hides llDoc again once it is shown.
                llDoc.setVisibility(View.VISIBLE);
                break;
            case R.id.btnAdd:
                addPaymentDialog();
                break;
            // The three tab cases follow one pattern: the tapped tab gets the filled background
            // and white text, the other two get the blank background and gray text, and only its
            // view stays visible. For example, tapping llPancard shows llPanView and hides
            // llAadhaarView and llBankView.
            case R.id.llAadhaar:
                llAadhaar.setBackground(getResources().getDrawable(R.drawable.background_fill));
                tvAadhaar.setTextColor(getResources().getColor(R.color.white));
                llPancard.setBackground(getResources().getDrawable(R.drawable.background_blan));
                tvPancard.setTextColor(getResources().getColor(R.color.gray));
                llBankAccount.setBackground(getResources().getDrawable(R.drawable.background_blan));
                tvBankAccount.setTextColor(getResources().getColor(R.color.gray));
                llAadhaarView.setVisibility(View.VISIBLE);
                llPanView.setVisibility(View.GONE);
                llBankView.setVisibility(View.GONE);
                break;
            case R.id.llPancard:
                llAadhaar.setBackground(getResources().getDrawable(R.drawable.background_blan));
                tvAadhaar.setTextColor(getResources().getColor(R.color.gray));
                llPancard.setBackground(getResources().getDrawable(R.drawable.background_fill));
                tvPancard.setTextColor(getResources().getColor(R.color.white));
                llBankAccount.setBackground(getResources().getDrawable(R.drawable.background_blan));
                tvBankAccount.setTextColor(getResources().getColor(R.color.gray));
                llAadhaarView.setVisibility(View.GONE);
                llPanView.setVisibility(View.VISIBLE);
                llBankView.setVisibility(View.GONE);
                break;
            case R.id.llBankAccount:
                llAadhaar.setBackground(getResources().getDrawable(R.drawable.background_blan));
                tvAadhaar.setTextColor(getResources().getColor(R.color.gray));
                llPancard.setBackground(getResources().getDrawable(R.drawable.background_blan));
                tvPancard.setTextColor(getResources().getColor(R.color.gray));
                llBankAccount.setBackground(getResources().getDrawable(R.drawable.background_fill));
                tvBankAccount.setTextColor(getResources().getColor(R.color.white));
                llAadhaarView.setVisibility(View.GONE);
                llPanView.setVisibility(View.GONE);
                llBankView.setVisibility(View.VISIBLE);
                break;
            case R.id.llBack:
                finish();
                break;
            case R.id.llCall:

                try {
                    // ACTION_CALL places the call directly rather than opening the dialer, which
                    // is why CALL_PHONE is checked before starting it.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + retailerDTO.getMobile()));
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // Without the call permission nothing happens
                        return;
                    }
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e("Exception", "" + e);
                }

                break;
        }
    }

    /**
     * Shows a progress dialog and posts parms; the callback closes the dialog on both success and
     * failure before showing the server message.
     */
    public void getRetailerDetails() {
        ProjectUtils.showProgressDialog(mContext, true, getResources().getString(R.string.please_wait));
        new HttpsRequest("/api/v1/user/retailer_profile_details", parms, mContext).stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                ProjectUtils.pauseProgressDialog();
                if (flag) {
                    ProjectUtils.showToast(mContext, msg);
                    try {
                        // Gson maps the nested "response" object onto RetailerDTO. On a
                        // JSONException the trace is printed, retailerDTO keeps its old value, and
                        // neither getInvoiceLink nor showData runs.
                        retailerDTO = new Gson().fromJson(response.getJSONObject("response").toString(), RetailerDTO.class);
                        // The invoice link is requested before showData runs, and its answer
                        // arrives later through its own callback.
                        getInvoiceLink();
                        showData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else
                    ProjectUtils.showToast(mContext, msg);
            }
        });
    }

    /**
     * Sends the same parms as the profile request but shows no progress dialog; either outcome
     * shows the server message as a toast.
     */
    public void getInvoiceLink() {
        new HttpsRequest("/api/v1/main/getMonthInvoice", parms, mContext).stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                if (flag) {
                    ProjectUtils.showToast(mContext, msg);
                    try {
                        linkDTO = new Gson().fromJson(response.getJSONObject("response").toString(), LinkDTO.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else
                    ProjectUtils.showToast(mContext, msg);
            }
        });
    }

    /**
     * Requires retailerDTO and its Aadhaar, PAN and bank detail objects to be non-null, since each
     * getter chain is dereferenced directly.
     */
    public void showData() {
        tvAadharNumber.setText(retailerDTO.getAadhar_detail().getAadhar_number());
        tvPanNumber.setText(retailerDTO.getPan_detail().getPan_number());
        tvRs.setText(retailerDTO.getTotal_due_amount());

        tvNamePan.setText(retailerDTO.getPan_detail().getName());
        tvDiscription.setText(retailerDTO.getEmail());
        tvAccountNumber.setText(retailerDTO.getBank_detail().getAccount_number());
        tvAccountHolderName.setText(retailerDTO.getBank_detail().getName());
        tvDOB.setText(retailerDTO.getDate_of_birth());
        tvName.setText(retailerDTO.getName());
        tvBranch.setText(retailerDTO.getBank_detail().getBranch_name());

        // Each of the five images uses the same Glide chain: a placeholder while loading, no fade
        // animation, and disk caching of all variants.
        Glide.with(mContext)
                .load(retailerDTO.getUser_image())
                .placeholder(R.drawable.drawe_logo).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivAddImg);
        Glide.with(mContext)
                .load(retailerDTO.getAadhar_detail().getAadhar_file())
                .placeholder(R.drawable.drawe_logo).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivAadharFront);

        Glide.with(mContext)
                .load(retailerDTO.getAadhar_detail().getAadhar_file_back_image())
                .placeholder(R.drawable.drawe_logo).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivAadharBack);

        Glide.with(mContext)
                .load(retailerDTO.getPan_detail().getPan_card_file())
                .placeholder(R.drawable.drawe_logo).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(panImage);

        Glide.with(mContext)
                .load(retailerDTO.getBank_detail().getAccount_file())
                .placeholder(R.drawable.drawe_logo).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivBankImg);
        // A user_status of "0" shows only the approve button. Any other value shows only the
        // add-payment button. getUser_status must not return null here.
        if (retailerDTO.getUser_status().equalsIgnoreCase("0")) {
            btnApprove.setVisibility(View.VISIBLE);
            btnAdd.setVisibility(View.GONE);
        } else {
            btnApprove.setVisibility(View.GONE);
            btnAdd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a fresh Dialog on every call, with a transparent window background and no title bar,
     * and rebinds the field references to the new views.
     */
    public void addPaymentDialog() {
        dialog_request = new Dialog(mContext);
        dialog_request.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_request.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_request.setContentView(R.layout.dialog_add_payment_retailer);

        etInvoice = (CustomEditText) dialog_request.findViewById(R.id.etInvoice);
        etPrice = (CustomEditText) dialog_request.findViewById(R.id.etPrice);
        etDate = (CustomEditText) dialog_request.findViewById(R.id.etDate);
        etNote = (CustomEditText) dialog_request.findViewById(R.id.etNote);
        // Lets the numeric keyboard accept a sign and a decimal point, so a value such as -12.50
        // can be typed.
        etPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);

        // Only validate the fields of the dialog being shown
        editTexts.clear();
        editTexts.add(etInvoice);
        editTexts.add(etPrice);
        editTexts.add(etDate);
        editTexts.add(etNote);

        tvYes = (CustomTextViewBold) dialog_request.findViewById(R.id.tvYes);
        tvNo = (CustomTextViewBold) dialog_request.findViewById(R.id.tvNo);

        // The dialog is made non-cancelable, so it closes only through tvNo or a successful tvYes.
        dialog_request.show();
        dialog_request.setCancelable(false);

        // The date field opens a picker instead of being typed into; the picker writes the
        // formatted date back into etDate.
        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                // The connection is checked first and the form second. On success the payment map
                // is filled from the four fields, the request is sent, and the dialog is dismissed
                // without waiting for the server's answer.
                if (NetworkManager.isConnectToInternet(mContext)) {
                    if (isValidForm()) {
                        parmsAddPrice.put("user_id", retailerDTO.getUser_id());
                        parmsAddPrice.put("invoice_number", ProjectUtils.getEditTextValue(etInvoice));
                        parmsAddPrice.put("price", ProjectUtils.getEditTextValue(etPrice));
                        parmsAddPrice.put("invoice_date", ProjectUtils.getEditTextValue(etDate));
                        parmsAddPrice.put("note", ProjectUtils.getEditTextValue(etNote));
                        addPayment();
                        dialog_request.dismiss();
                    }
                } else
                    ProjectUtils.showToast(mContext, "No internet connection.");
            }
        });
    }

    /**
     * Returns false at the first empty field in list order, focusing it and showing a toast. If
     * only the price is empty, the price field gets focus. TextUtils.isEmpty tests only for zero
     * length, so a field holding just spaces passes.
     */
    private boolean isValidForm() {
        for (int i = 0; i < editTexts.size(); i++) {
            if (TextUtils.isEmpty(editTexts.get(i).getText().toString())) {
                editTexts.get(i).requestFocus();

                ProjectUtils.showToast(mContext, "Cannot be Empty");
                return false;
            }
        }
        return true;
    }

    /**
     * Posts parmsAddPrice; both outcomes close the progress dialog and show the server message,
     * and the screen's data is not reloaded afterwards.
     */
    public void addPayment() {
        ProjectUtils.showProgressDialog(mContext, true, mContext.getResources().getString(R.string.please_wait));
        new HttpsRequest("/api/v1/main/addRetailerPayment", parmsAddPrice, mContext).stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                ProjectUtils.pauseProgressDialog();
                if (flag) {
                    ProjectUtils.showToast(mContext, msg);

                } else
                    ProjectUtils.showToast(mContext, msg);
            }
        });
    }

    /**
     * Opens a picker that starts on today's date and caps selection at today, so future invoice
     * dates cannot be chosen.
     */
    public void openDatePicker() {
        final Calendar newCalendar = Calendar.getInstance();
        int mYear = newCalendar.get(Calendar.YEAR); // current year
        int mMonth = newCalendar.get(Calendar.MONTH); // current month
        int mDay = newCalendar.get(Calendar.DAY_OF_MONTH); // current day
        datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Reuses the same Calendar the picker was built from. This is harmless because
                // maxDate has already been read from it before the dialog is shown.
                newCalendar.set(Calendar.YEAR, year);
                newCalendar.set(Calendar.MONTH, monthOfYear);
                newCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Gives a two-digit day, a three-letter month and a four-digit year joined by
                // hyphens; monthOfYear is zero-based, so 2 formats as Mar. Locale.US keeps the
                // month abbreviation in English on any device.
                SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                etDate.setText(dateFormatter.format(newCalendar.getTime()));
            }

        }, mYear, mMonth, mDay);
        // set(year, month, day) leaves the time-of-day fields untouched, so maxDate is the current
        // moment rather than midnight.
        newCalendar.set(mYear, mMonth, mDay);
        long maxDate = newCalendar.getTimeInMillis();
        datePickerDialog.setTitle("Select Date");
        datePickerDialog.getDatePicker().setMaxDate(maxDate);
        datePickerDialog.show();
    }

    /**
     * On success only the approve button is hidden; btnAdd is not made visible here, so it stays
     * hidden until showData runs again with a non-"0" status.
     */
    public void verifyUser() {
        ProjectUtils.showProgressDialog(mContext, true, mContext.getResources().getString(R.string.please_wait));
        new HttpsRequest("/api/v1/user/verify_user", parmsVerify, mContext).stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                ProjectUtils.pauseProgressDialog();
                if (flag) {
                    ProjectUtils.showToast(mContext, msg);
                    btnApprove.setVisibility(View.GONE);
                } else
                    ProjectUtils.showToast(mContext, msg);
            }
        });
    }

    /**
     * Saves the linked file under the external storage root as "BtMarket" plus a yyyyMMdd_HHmmss
     * timestamp plus ".pdf", so each download in a different second gets a new name.
     */
    public void download() {
        ProjectUtils.showProgressDialog(mContext,
                true, "Please wait download inprogress..");
        // Writing to this directory needs storage permission, which this class neither checks nor
        // requests.
        String dirPath = Environment.getExternalStorageDirectory().toString();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String fileName = "BtMarket" + simpleDateFormat.format(new Date()) + ".pdf";
        // The tag identifies this request within AndroidNetworking, and MEDIUM priority orders it
        // against other queued requests.
        AndroidNetworking.download(linkDTO.getLink(), dirPath, fileName)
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
                        // Both outcomes close the progress dialog and tell the user.
                        ProjectUtils.pauseProgressDialog();
                        ProjectUtils.showToast(mContext, "Download complete");
                    }

                    @Override
                    public void onError(ANError error) {
                        ProjectUtils.pauseProgressDialog();
                        ProjectUtils.showToast(mContext, "Download failed");
                    }
                });
    }
}
