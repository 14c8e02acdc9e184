/*
 * Lists retailers on the retailer home screen and lets the user record a payment against one of
 * them. Each row shows an image, name, email and due amount, and offers three actions: tapping the
 * row opens RetailerProfile, the phone icon dials the retailer, and the add-payment link opens a
 * dialog. isValidForm checks the dialog's fields, which are then copied into the shared parms map
 * alongside the session key set in the constructor. addPayment sends that map, and on success
 * reloads the list through RetailerHome. filter narrows the displayed list against a copy taken at
 * construction.
 */
package com.welriTia.btmarket.retailer.adapter;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welriTia.btmarket.R;
import com.welriTia.btmarket.https.HttpsRequest;
import com.welriTia.btmarket.interfaces.Helper;
import com.welriTia.btmarket.models.LoginDTO;
import com.welriTia.btmarket.models.RetailerListDTO;
import com.welriTia.btmarket.network.NetworkManager;
import com.welriTia.btmarket.retailer.RetailerProfile;
import com.welriTia.btmarket.retailer.fragment.RetailerHome;
import com.welriTia.btmarket.utils.ProjectUtils;
import com.welriTia.btmarket.view.CustomEditText;
import com.welriTia.btmarket.view.CustomTextView;
import com.welriTia.btmarket.view.CustomTextViewBold;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class AdapterRetailerHome extends RecyclerView.Adapter<AdapterRetailerHome.MyHolder> {
    private String TAG = AdapterRetailerHome.class.getSimpleName();
    /**
     * This is the caller's own list, not a copy. filter clears and refills it, so the caller's
     * list changes too.
     */
    private ArrayList<RetailerListDTO> retailerListDTOList;
    private RetailerHome retailerHome;
    private LoginDTO loginDTO;
    private Dialog dialog_request;
    private CustomEditText etInvoice, etPrice, etDate, etNote;
    private DatePickerDialog datePickerDialog;
    private CustomTextViewBold tvYes, tvNo;
    /**
     * The full list is copied once in the constructor. filter always searches this copy, never the
     * displayed list.
     */
    private ArrayList<RetailerListDTO> objects;
    /**
     * These are the fields isValidForm requires, in the order they are checked. etNote is never
     * added, so a note may be left empty.
     */
    List<EditText> editTexts = new ArrayList<>();
    private Context mContext;
    /**
     * Request body for addPayment, reused across submissions. The session key is set once, and the
     * other keys are overwritten on each submit.
     */
    private HashMap<String, String> parms = new HashMap<String, String>();

    public class MyHolder extends RecyclerView.ViewHolder {
        private CircleImageView ivUserImg;
        private CustomTextView tvName, tvCompanyName, tvPrice, tvAddPayment, tvVerified;
        private RelativeLayout rlClick;
        private ImageView ivCall;

        public MyHolder(View itemView) {
            super(itemView);
            ivUserImg = (CircleImageView) itemView.findViewById(R.id.ivUserImg);
            tvName = (CustomTextView) itemView.findViewById(R.id.tvName);
            tvCompanyName = (CustomTextView) itemView.findViewById(R.id.tvCompanyName);
            tvPrice = (CustomTextView) itemView.findViewById(R.id.tvPrice);
            tvAddPayment = (CustomTextView) itemView.findViewById(R.id.tvAddPayment);
            ivCall = (ImageView) itemView.findViewById(R.id.ivCall);
            rlClick = (RelativeLayout) itemView.findViewById(R.id.rlClick);
            tvVerified = (CustomTextView) itemView.findViewById(R.id.tvVerified);
        }
    }

    public AdapterRetailerHome(ArrayList<RetailerListDTO> retailerListDTOList, RetailerHome retailerHome, LoginDTO loginDTO) {
        this.retailerListDTOList = retailerListDTOList;
        this.retailerHome = retailerHome;
        this.loginDTO = loginDTO;
        // getActivity is read only once, here, so the fragment must be attached when the adapter
        // is built or mContext stays null.
        this.mContext = retailerHome.getActivity();
        this.objects = new ArrayList<>();
        // The copy is taken before any filtering so that an empty query can restore every row.
        this.objects.addAll(retailerListDTOList);
        parms.put("login_session_key", loginDTO.getLogin_session_key());
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_retailer, parent, false);
        return new MyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, final int position) {
        Glide.with(retailerHome).load(retailerListDTOList.get(position).getUser_image()).placeholder(R.drawable.dummy).dontAnimate().
                diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.ivUserImg);
        holder.tvName.setText(retailerListDTOList.get(position).getName());
        holder.tvCompanyName.setText(retailerListDTOList.get(position).getEmail());
        holder.tvPrice.setText((retailerListDTOList.get(position).getTotal_due_amount()));

        holder.tvAddPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the row is bound. filter calls notifyDataSetChanged,
                // which rebinds the rows so the captured index matches the list again.
                addPaymentDialog(position);
            }
        });

        holder.rlClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RetailerProfile.class);
                intent.putExtra("user_id", retailerListDTOList.get(position).getUser_id());
                intent.putExtra("user_status", retailerListDTOList.get(position).getUser_status());
                mContext.startActivity(intent);
            }
        });

        holder.ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + retailerListDTOList.get(position).getMobile()));
                    // ACTION_CALL needs the CALL_PHONE runtime permission. Without it the tap does
                    // nothing, and this code does not ask for the permission.
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    mContext.startActivity(callIntent);
                } catch (Exception ex) {
                    // Any failure to start the call, such as no app being able to handle it, is
                    // only logged.
                    Log.e("Exception", "" + ex);
                }
            }
        });

        // A status of "0" hides the due amount and payment link and shows the verified label
        // instead. Both branches set all three views because rows are recycled and would otherwise
        // keep another retailer's visibility. A null status throws here.
        if(retailerListDTOList.get(position).getUser_status().equalsIgnoreCase("0")){
            holder.tvPrice.setVisibility(View.GONE);
            holder.tvAddPayment.setVisibility(View.GONE);
            holder.tvVerified.setVisibility(View.VISIBLE);
        } else {
            holder.tvPrice.setVisibility(View.VISIBLE);
            holder.tvAddPayment.setVisibility(View.VISIBLE);
            holder.tvVerified.setVisibility(View.GONE);
        }

    }


    @Override
    public int getItemCount() {
        return retailerListDTOList.size();
    }

    /**
     * Builds a new dialog on every call and points the shared field and button members at it, so
     * only the most recently opened dialog is read by isValidForm and the submit handler. pos is
     * the list index at the time of the tap.
     */
    public void addPaymentDialog(final int pos) {
        dialog_request = new Dialog(mContext);
        dialog_request.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog_request.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_request.setContentView(R.layout.dialog_add_payment_retailer);

        etInvoice = (CustomEditText) dialog_request.findViewById(R.id.etInvoice);
        etPrice = (CustomEditText) dialog_request.findViewById(R.id.etPrice);
        etDate = (CustomEditText) dialog_request.findViewById(R.id.etDate);
        etNote = (CustomEditText) dialog_request.findViewById(R.id.etNote);
        // Accepts digits with an optional sign and decimal point, for example -12.50.
        etPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // only validate the fields of the dialog being shown
        editTexts.clear();
        editTexts.add(etInvoice);
        editTexts.add(etPrice);
        editTexts.add(etDate);
        tvYes = (CustomTextViewBold) dialog_request.findViewById(R.id.tvYes);
        tvNo = (CustomTextViewBold) dialog_request.findViewById(R.id.tvNo);
        dialog_request.show();
        // Because the dialog is not cancelable, back and outside taps do nothing. Only the No
        // button or a submit that passes validation closes it.
        dialog_request.setCancelable(false);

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
                // Connectivity is checked before validation, so an offline user sees the toast
                // even when fields are empty.
                if (NetworkManager.isConnectToInternet(mContext)) {
                    if (isValidForm()) {
                        // Values are read from the dialog only after validation passes. The note
                        // may be empty text.
                        parms.put("user_id", retailerListDTOList.get(pos).getUser_id());
                        parms.put("invoice_number", ProjectUtils.getEditTextValue(etInvoice));
                        parms.put("price", ProjectUtils.getEditTextValue(etPrice));
                        parms.put("invoice_date", ProjectUtils.getEditTextValue(etDate));
                        parms.put("note", ProjectUtils.getEditTextValue(etNote));
                        addPayment();
                        // The dialog closes as soon as the request has been started. The outcome
                        // arrives later as a toast from the callback, and after a failure there is
                        // no open dialog to retry from.
                        dialog_request.dismiss();
                    }
                } else {
                    ProjectUtils.showToast(mContext, "No internet connection.");
                }

            }
        });
    }

    /**
     * Checks the required fields in order and stops at the first empty one, focusing it so the
     * user sees which field is missing. Text made only of spaces counts as filled.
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
     * Posts the current parms map to the add-payment endpoint behind a progress dialog. The
     * callback hides the progress dialog in both outcomes and shows the server's message.
     */
    public void addPayment() {
        ProjectUtils.showProgressDialog(mContext, true, mContext.getResources().getString(R.string.please_wait));
        new HttpsRequest("/api/v1/main/addRetailerPayment", parms, mContext).stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                ProjectUtils.pauseProgressDialog();
                if (flag) {
                    ProjectUtils.showToast(mContext, msg);
                    // On success the fragment reloads the retailer list so that due amounts
                    // reflect the new payment.
                    retailerHome.getRetailerList();
                } else {
                    ProjectUtils.showToast(mContext, msg);
                }
            }
        });
    }

    //DatePicker
    public void openDatePicker() {
        // The same Calendar serves as the picker's starting date, its upper limit, and the scratch
        // value for the chosen date.
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

        // date picker dialog
        datePickerDialog = new DatePickerDialog(mContext,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        c.set(Calendar.YEAR, year);
                        c.set(Calendar.MONTH, monthOfYear);
                        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // Formats the choice as a two-digit day, three-letter month and four-digit
                        // year separated by dashes. Locale.US keeps the month abbreviations in
                        // English whatever the device language.
                        SimpleDateFormat sdfs = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                        etDate.setText(sdfs.format(c.getTime()));
                    }
                }, mYear, mMonth, mDay);


        // Sets the calendar to today's date before reading it, keeping the current time of day.
        // The limit is therefore now, and no later day can be picked.
        c.set(mYear, mMonth, mDay);
        long maxDate = c.getTimeInMillis();

        datePickerDialog.setTitle("Select Date");
        datePickerDialog.getDatePicker().setMaxDate(maxDate);
        datePickerDialog.show();
    }

    // Filter Class
    public void filter(String charText) {
        // The query and each name are lower-cased with the same default locale, so matching
        // ignores case. For example, "OB" becomes "ob" and matches a name "Global".
        charText = charText.toLowerCase(Locale.getDefault());
        retailerListDTOList.clear();
        if (charText.length() == 0) {
            // An empty query restores every row from the construction-time copy.
            retailerListDTOList.addAll(objects);
        } else {
            for (RetailerListDTO retailer : objects) {
                if (retailer.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    retailerListDTOList.add(retailer);
                }
            }
        }
        // Uses a full refresh because rows may have been removed or added anywhere, and it also
        // rebinds the positions captured by the click handlers.
        notifyDataSetChanged();
    }

}
