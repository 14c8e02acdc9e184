/*
 * Shows the signed-in user's profile on the dashboard and lets the user open account details, edit
 * the profile or download a monthly invoice PDF. Each resume posts the stored session key to the
 * profile endpoint. On success the JSON "response" object is parsed into a UserDTO, the text views
 * and avatar are filled, and only then is the invoice link requested, so the link is set only
 * after a profile load succeeds. The download button depends on that link and just shows a toast
 * while it is absent. The host activity must be Dashboard, because its edit button is wired from
 * here.
 */
package com.welriTia.btmarket.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.welriTia.btmarket.R;
import com.welriTia.btmarket.activity.AccountDetails;
import com.welriTia.btmarket.activity.Dashboard;
import com.welriTia.btmarket.activity.EditProfile;
import com.welriTia.btmarket.https.HttpsRequest;
import com.welriTia.btmarket.interfaces.Helper;
import com.welriTia.btmarket.models.LinkDTO;
import com.welriTia.btmarket.models.LoginDTO;
import com.welriTia.btmarket.models.UserDTO;
import com.welriTia.btmarket.sharedprefrence.SharedPrefrence;
import com.welriTia.btmarket.utils.ProjectUtils;
import com.welriTia.btmarket.view.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFrag extends Fragment {
    private View view;
    private CircleImageView ivAddImg;
    private String TAG=ProfileFrag.class.getSimpleName();
    /**
     * Request body shared by both posts. It is filled once in onCreateView with the session key,
     * and put replaces an existing key, so recreating the view still leaves one entry.
     */
    private HashMap<String, String> parms = new HashMap<>();
    private SharedPrefrence prefrence;
    private LoginDTO loginDTO;
    private Dashboard dashboard;
    private UserDTO userDTO;
    private CustomTextView tvName,tvMobile,tvRs;
    private ImageView ivVerify,ivDownlaod;
    /**
     * Stays null until an invoice response parses, and the download click checks it before reading
     * the link.
     */
    private LinkDTO linkDTO;
    public ProfileFrag() {
        // Required empty public constructor
    }

    //This will active when fragment gets attached
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException for any other host; onCreateView needs this reference
        // to reach llEdit.
        dashboard = (Dashboard) context;
    }

    //This will active when fragment gets resumed
    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView, so parms and the views are ready, and it refetches every time
        // the fragment returns to view, for example after coming back from EditProfile.
        getProfile();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.fragment_profile, container, false);
        prefrence = SharedPrefrence.getInstance(getActivity());
        loginDTO = prefrence.getLoginResponse("login_dto");
        parms.put("login_session_key",loginDTO.getLogin_session_key());
        dashboard.llEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), EditProfile.class);
                // Passes whatever userDTO holds at click time, which is null until the first
                // profile response parses.
                intent.putExtra("user_dto",userDTO);
                startActivity(intent);
            }
        });
        setUiAction(view);
        return view;
    }
    //This will handle interaction with user
    public void  setUiAction(View view){
        ivAddImg=(CircleImageView)view.findViewById(R.id.ivAddImg);
        tvName=(CustomTextView)view.findViewById(R.id.tvName);
        tvMobile=(CustomTextView) view.findViewById(R.id.tvMobile);
        tvRs=(CustomTextView) view.findViewById(R.id.tvRs);
        ivVerify=(ImageView)view.findViewById(R.id.ivVerify);
        ivDownlaod=(ImageView)view.findViewById(R.id.ivDownlaod);
        ivVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), AccountDetails.class);
                startActivity(intent);
            }
        });
        ivDownlaod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards download(), which dereferences linkDTO to get the URL.
                if(linkDTO!=null){
                    download();
                }else {
                    ProjectUtils.showToast(getActivity(),"No Record");
                }
            }
        });
    }

    //This will diaply user profile details
    public void getProfile(){
        HttpsRequest mRequest = new HttpsRequest("/api/v1/user/profile_details", parms, getActivity());
        mRequest.stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject result) {
                if (flag) {
                    ProjectUtils.showToast(getActivity(),msg);
                    try {
                        Gson gson = new Gson();
                        JSONObject response=result.getJSONObject("response");
                            // Only the nested "response" object is mapped, so the field names in
                            // UserDTO must match that object's keys.
                            userDTO  = gson.fromJson(response.toString(),UserDTO.class);
                            tvName.setText(userDTO.getName());
                            tvMobile.setText(userDTO.getMobile());
                            tvRs.setText(userDTO.getTotal_due_amount());
                            // Caches the image on disk and shows the logo drawable until it loads;
                            // dontAnimate skips the crossfade on the circular view.
                            Glide.with(getActivity()).load(userDTO.getUser_image()).placeholder(R.drawable.drawe_logo).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(ivAddImg);
                            // Chained here so the invoice request is made only after a successful
                            // profile parse, and again on every resume.
                            getInvoiceLink();
                    } catch (JSONException e) {
                        // A missing "response" key lands here, leaving the views unchanged and the
                        // invoice link unrequested.
                        e.printStackTrace();
                    }
                } else {
                    ProjectUtils.showToast(getActivity(),msg);
                }
            }
        });
    }

    //This will fetch the invoice link
    public void getInvoiceLink(){
        HttpsRequest mRequest = new HttpsRequest("/api/v1/main/getMonthInvoice", parms, getActivity());
        mRequest.stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject result) {
                if (flag) {
                    // Success and failure both show the server message as a toast.
                    ProjectUtils.showToast(getActivity(),msg);
                    try {
                        Gson gson = new Gson();
                        JSONObject response=result.getJSONObject("response");
                         // Replaces any link from an earlier resume, and a failed response leaves
                         // the old value in place.
                         linkDTO=gson.fromJson(response.toString(),LinkDTO.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ProjectUtils.showToast(getActivity(),msg);
                }
            }
        });
    }
    public void download(){
       ProjectUtils.showProgressDialog(getActivity(),true,"Please wait download inprogress..");
        // The PDF is saved at the root of external storage, not in an app-specific folder.
        String dirPath= Environment.getExternalStorageDirectory().toString();
        SimpleDateFormat format=new SimpleDateFormat("yyyyMMdd_HHmmss");
        // The name is "BtMarket", then the eight-digit date, an underscore, the six-digit time and
        // ".pdf", so downloads made in different seconds get different files.
        String filename="BtMarket"+format.format(new Date())+".pdf";
        AndroidNetworking.download(linkDTO.getLink(),dirPath, filename)
                .setTag("downloadTest")
                .setPriority(Priority.MEDIUM)
                .build()
                .setDownloadProgressListener(new DownloadProgressListener() {
                    // Progress is ignored; the dialog shown above is the only feedback until the
                    // download ends.
                    @Override
                    public void onProgress(long bytesDownloaded, long totalBytes) {

                    }
                })
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // The dialog is closed on both outcomes so it never stays on screen after
                        // the download finishes.
                        ProjectUtils.pauseProgressDialog();
                        ProjectUtils.showToast(getActivity(),"Download complete");

                    }
                    @Override
                    public void onError(ANError error) {
                        ProjectUtils.pauseProgressDialog();
                        ProjectUtils.showToast(getActivity(),"Download failed");
                    }
                });
    }
}
