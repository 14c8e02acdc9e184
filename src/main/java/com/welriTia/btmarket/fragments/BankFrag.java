/*
 * Collects a user's bank account details and a photo of an account document, then sends both to
 * the server. onCreateView puts the stored login session key into parms, wires the views and, when
 * the arguments carry a user_dto, fills the fields from its bank detail. onResume loads the
 * countries. Picking a country stores its id in parmsState and loads that country's states, and
 * picking a state sets the state id that is sent. An image goes from the camera or gallery to a
 * crop screen and then to ImageCompression, whose output becomes file and the account_file entry
 * of parmsFile, which the save button requires.
 */
package com.welriTia.btmarket.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.cocosw.bottomsheet.BottomSheet;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welriTia.btmarket.R;
import com.welriTia.btmarket.activity.WebviewPages;
import com.welriTia.btmarket.https.HttpsRequest;
import com.welriTia.btmarket.interfaces.Helper;
import com.welriTia.btmarket.interfaces.OnSpinerItemClick;
import com.welriTia.btmarket.models.CommanDTO;
import com.welriTia.btmarket.models.LoginDTO;
import com.welriTia.btmarket.models.UserDTO;
import com.welriTia.btmarket.network.NetworkManager;
import com.welriTia.btmarket.sharedprefrence.SharedPrefrence;
import com.welriTia.btmarket.utils.MainFragment;
import com.welriTia.btmarket.utils.ProjectUtils;
import com.welriTia.btmarket.view.CustomButton;
import com.welriTia.btmarket.view.CustomEditText;
import com.welriTia.btmarket.view.CustomTextView;
import com.welriTia.btmarket.view.ImageCompression;
import com.welriTia.btmarket.view.SpinnerDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BankFrag extends Fragment implements View.OnClickListener {

        /**
         * Passed as the tag of every HttpsRequest call made here.
         */
        private String TAG = BankFrag.class.getSimpleName();
        private SharedPrefrence prefrence;
        private CustomTextView tvWhy, tvImagePath;
        private CustomEditText etName, etAccountNumber, etIFSCCode, etBranchName, etBankName, etCountry, etState;
        private CustomButton btnUpload, btnSave;
        private RelativeLayout RRsncbar;
        private View view;
        private LoginDTO loginDTO;
        private Uri picUri;
        private UserDTO userDTO;
        private SpinnerDialog spinnerCountry, spinnerState;
        Bundle bundle;
        private File file;
        /**
         * Request codes for startActivityForResult. The first two are also passed to
         * hasPermissionInManifest as permission request codes. Crop codes 3 and 4 go to the crop
         * screen and come back, so onActivityResult can tell a camera crop from a gallery crop.
         */
        private int PICK_FROM_CAMERA = 1, PICK_FROM_GALLERY = 2, CROP_CAMERA_IMAGE = 3, CROP_GALLERY_IMAGE = 4;
        /**
         * Upload form fields. It holds login_session_key from onCreateView onward, and updateBank
         * adds the rest. The map lives as long as the fragment, so a second save overwrites the
         * same keys.
         */
        private HashMap<String, String> parms = new HashMap<>();
        /**
         * Holds one entry, account_file, written each time a compression finishes.
         */
        private HashMap<String, File> parmsFile = new HashMap<>();
        private HashMap<String, String> parmsCountry = new HashMap<>();
        /**
         * Besides the session key, it carries the country_id of the last picked country, which
         * getState sends.
         */
        private HashMap<String, String> parmsState = new HashMap<>();
        private ArrayList<CommanDTO> countryList = new ArrayList<>();
        private ArrayList<CommanDTO> stateList = new ArrayList<>();
        private BottomSheet.Builder builder;
        /**
         * imageName is set by getOutputMediaFile to the generated file's name.
         */
        private String pathOfImage, imageName;
        ImageCompression imageCompression;
        /**
         * Ids from the spinner picks, not display names. Both stay empty until the user picks, and
         * updateBank sends state as-is.
         */
        String state = "", country = "";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflate the layout for this fragment
            view = inflater.inflate(R.layout.fragment_bank, container, false);
            prefrence = SharedPrefrence.getInstance(getActivity());
            // The returned login response is used at once, so a login must be stored before this
            // fragment is shown.
            loginDTO = prefrence.getLoginResponse("login_dto");
            parms.put("login_session_key", loginDTO.getLogin_session_key());
            setUiAction(view);
            // getArguments is used without a null check, so the fragment must be created with
            // arguments. Without user_dto the form starts empty.
            bundle = this.getArguments();
            if (bundle.containsKey("user_dto")) {
                // updateBank later reads the bank record id from this userDTO.
                userDTO = (UserDTO)bundle.getSerializable("user_dto");
                showData();
            }
            return view;
        }

        /**
         * Finds every view, routes clicks of the upload and save buttons, the state and country
         * fields and the tvWhy link to onClick, and builds the image-source sheet that btnUpload
         * shows.
         */
        public void setUiAction(View view){
            tvWhy = (CustomTextView) view.findViewById(R.id.tvWhy);
            RRsncbar = (RelativeLayout) view.findViewById(R.id.RRsncbar);
            etName = (CustomEditText) view.findViewById(R.id.etName);
            etAccountNumber = (CustomEditText) view.findViewById(R.id.etAccountNumber);
            // Limits account number entry to the numeric keypad.
            etAccountNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
            etIFSCCode = (CustomEditText) view.findViewById(R.id.etIFSCCode);
            etBranchName = (CustomEditText) view.findViewById(R.id.etBranchName);
            etBankName = (CustomEditText) view.findViewById(R.id.etBankName);
            etState = (CustomEditText) view.findViewById(R.id.etState);
            etCountry = (CustomEditText) view.findViewById(R.id.etCountry);
            tvImagePath = (CustomTextView) view.findViewById(R.id.tvImagePath);
            btnUpload = (CustomButton) view.findViewById(R.id.btnUpload);
            btnSave = (CustomButton) view.findViewById(R.id.btnSave);
            btnUpload.setOnClickListener(this);
            btnSave.setOnClickListener(this);
            etState.setOnClickListener(this);
            etBankName.setOnClickListener(this);
            etCountry.setOnClickListener(this);
            tvWhy.setOnClickListener(this);

            // Built once and shown on each upload tap. Its listener switches on the menu item id
            // of the chosen row.
            builder = new BottomSheet.Builder(getActivity()).sheet(R.menu.menu_cards);
            builder.title("Select Image From");
            builder.listener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case R.id.camera_cards:

                            // Both the camera and the storage permission must pass before the
                            // camera opens. Otherwise this click does nothing further.
                            if (ProjectUtils.hasPermissionInManifest(getActivity(), PICK_FROM_CAMERA, Manifest.permission.CAMERA) &&
                                    ProjectUtils.hasPermissionInManifest(getActivity(), PICK_FROM_GALLERY, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                try {
                                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // getOutputMediaFile returns null when the folder can't be
                                    // created. The resulting exception lands in the outer catch,
                                    // no camera is launched and the user is told.
                                    File imageFile = getOutputMediaFile(1);
                                    if (!imageFile.exists()) {
                                        try {
                                            ProjectUtils.pauseProgressDialog();
                                            imageFile.createNewFile();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        picUri = FileProvider.getUriForFile(getActivity().getApplicationContext(),
                                                getActivity().getApplicationContext().getPackageName() + ".fileprovider", imageFile);
                                    } else {
                                        picUri = Uri.fromFile(imageFile);
                                    }
                                    // The URI is also stored in preferences because the
                                    // PICK_FROM_CAMERA result rereads it from there rather than
                                    // from picUri.
                                    prefrence.setValue("image_uri_camera",picUri.toString());
                                    // With EXTRA_OUTPUT the camera writes the full image to
                                    // picUri, so the result intent's data isn't needed.
                                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
                                    startActivityForResult(takePictureIntent, PICK_FROM_CAMERA);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ProjectUtils.showToast(getActivity(), "Please try after some time");
                                }
                            }
                            break;
                        case R.id.gallery_cards:

                            // The gallery path checks the same camera and storage pair as the
                            // camera path.
                            if (ProjectUtils.hasPermissionInManifest(getActivity(), PICK_FROM_CAMERA, Manifest.permission.CAMERA) &&
                                    ProjectUtils.hasPermissionInManifest(getActivity(), PICK_FROM_GALLERY, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // A file is created here as well, but the gallery result crops the
                                // URI returned in the intent, not picUri, so a folder that can't be
                                // created (null) doesn't stop the gallery.
                                File imageFile = getOutputMediaFile(1);
                                if (imageFile != null && !imageFile.exists()) {
                                    try {
                                        imageFile.createNewFile();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (imageFile != null) picUri = Uri.fromFile(imageFile);
                                Intent galleryIntent = new Intent();
                                galleryIntent.setType("image/*");
                                galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), PICK_FROM_GALLERY);
                            }
                            break;
                        case R.id.cancel_cards:
                            // Cancel doesn't close the sheet here. It only registers a dismiss
                            // listener on the builder.
                            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                            break;
                    }
                }
            });
        }

        /**
         * Returns a new, not yet created .png file in a BtMarket folder at the root of external
         * storage. Its name is "BtMarket" plus a yyyyMMdd_HHmmss stamp, so two calls in the same
         * second give the same name. It returns null when the folder is missing and mkdirs fails,
         * and for any type other than 1, since only type 1 builds a file.
         */
        private File getOutputMediaFile(int type) {
            File mediaStorageDir = null;
            File mediaFile = null;
            String root = Environment.getExternalStorageDirectory().toString();
            mediaStorageDir = new File(root, "BtMarket");
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    return null;
                }
            }
            // SimpleDateFormat without a locale formats in the device's default locale.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            if (type == 1) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator + "BtMarket" + timeStamp + ".png");
                imageName = "BtMarket" + timeStamp + ".png";
            }
            return mediaFile;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnUpload:
                    builder.show();
                    break;
                case R.id.etState:
                    // stateList gets items only after a country is picked and the states request
                    // succeeds, and spinnerState is built in that same callback. Until then this
                    // shows a toast instead of the dialog.
                    if (stateList.size() > 0) {
                        spinnerState.showSpinerDialog();
                    } else {
                        ProjectUtils.showToast(getActivity(), "Please try after some time");
                    }
                    break;
                case R.id.etCountry:
                    // Countries come from getCountry, which runs on every onResume.
                    if (countryList.size() > 0) {
                        spinnerCountry.showSpinerDialog();
                    } else {
                        ProjectUtils.showToast(getActivity(), "Please try after some time");
                    }
                    break;
                case R.id.tvWhy:
                    Intent intent = new Intent(getActivity(), WebviewPages.class);
                    intent.putExtra("url", "http://shop.example/front/faq");
                    intent.putExtra("name", "FAQ");
                    startActivity(intent);
                    break;
                // Checks the fields in order and stops at the first empty one, showing its
                // message. Country has no check of its own.
                case R.id.btnSave:
                    if (!validation(etName, "Please enter name")) {
                        return;
                    } else if (!validation(etAccountNumber, "Please enter account number")) {
                        return;
                    } else if (!validation(etIFSCCode, "Please enter IFSC code")) {
                        return;
                    } else if (!validation(etBranchName, "Please enter branch name")) {
                        return;
                    } else if (!validation(etBankName, "Please enter bank name")) {
                        return;
                    } else if (!validation(etState, "Please select state")) {
                        return;
                    }
                    else if (file == null) {
                        showSickbar("Please select account image");
                    } else {
                        // updateBank runs only when NetworkManager reports a connection. Otherwise
                        // a toast is shown.
                        if (NetworkManager.isConnectToInternet(getActivity()))
                            updateBank();
                        else
                            ProjectUtils.showToast(getActivity(), getResources().getString(R.string.internet_concation));
                    }
                    break;
            }
        }

        /**
         * Handles four independent checks. The two crop results compress the cropped image, and
         * the camera and gallery results start cropping. The crop checks need only non-null data,
         * while the pick checks need RESULT_OK.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            if (requestCode == CROP_CAMERA_IMAGE && data != null) {
                // The crop screen returns its output as the string extra "resultUri". Its file
                // path is handed to ImageCompression.
                picUri = Uri.parse(data.getExtras().getString("resultUri"));
                try {
                    pathOfImage = picUri.getPath();
                    imageCompression = new ImageCompression(getActivity());
                    imageCompression.execute(pathOfImage);
                    imageCompression.setOnTaskFinishedEvent(new ImageCompression.AsyncResponse() {
                        @Override
                        public void processFinish(String imagePath) {
                            try {
                                // The compressed output, not the crop output, becomes file and
                                // account_file, and its path is shown to the user.
                                file = new File(imagePath);
                                parmsFile.put("account_file", file);
                                tvImagePath.setText(imagePath);
                                Log.e("image", imagePath);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } if (requestCode == CROP_GALLERY_IMAGE && data != null) {
                // Same handling as the camera crop: read resultUri, compress, then store the
                // output as file and account_file.
                picUri = Uri.parse(data.getExtras().getString("resultUri"));
                try {
                    pathOfImage = picUri.getPath();
                    imageCompression = new ImageCompression(getActivity());
                    imageCompression.execute(pathOfImage);
                    imageCompression.setOnTaskFinishedEvent(new ImageCompression.AsyncResponse() {
                        @Override
                        public void processFinish(String imagePath) {
                            Log.e("image", imagePath);
                            try {
                                file = new File(imagePath);
                                parmsFile.put("account_file", file);
                                tvImagePath.setText(imagePath);
                                Log.e("image", imagePath);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // Rereads the URI saved before launching the camera and crops it under
            // CROP_CAMERA_IMAGE.
            if (requestCode == PICK_FROM_CAMERA && resultCode == Activity.RESULT_OK) {
                if (picUri != null) {
                    picUri = Uri.parse(prefrence.getValue("image_uri_camera"));
                    startCropping(picUri, CROP_CAMERA_IMAGE);
                } else {
                    picUri = Uri.parse(prefrence.getValue("image_uri_camera"));
                    startCropping(picUri, CROP_CAMERA_IMAGE);
                }
            }

            // A gallery pick returns the image URI in the intent's data. Cropping starts only when
            // it is non-null, and a null intent is caught as a NullPointerException.
            if (requestCode == PICK_FROM_GALLERY && resultCode == Activity.RESULT_OK) {
                try {
                    Uri tempUri = data.getData();
                    Log.e("front tempUri", "" + tempUri);
                    if (tempUri != null) {
                        startCropping(tempUri, CROP_GALLERY_IMAGE);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

        }

    /**
     * Opens MainFragment as an activity with the image URI as a string and the crop code as
     * requestCode. It waits under that same code, so the result comes back to the matching crop
     * branch of onActivityResult.
     */
    public void startCropping(Uri uri, int crop) {
        Intent intent = new Intent(getActivity(), MainFragment.class);
        intent.putExtra("imageUri", uri.toString());
        intent.putExtra("requestCode", crop);
        startActivityForResult(intent, crop);
    }

    /**
     * Copies the text fields and the picked state id into parms and adds the existing bank record
     * id when the bank detail has one. Then it sends parms with parmsFile through imagePost. On
     * success it toasts the server message and finishes the host activity; on failure it only
     * toasts.
     */
    public void updateBank() {
            parms.put("name", ProjectUtils.getEditTextValue(etName));
            parms.put("account_number", ProjectUtils.getEditTextValue(etAccountNumber));
            parms.put("ifsc_code", ProjectUtils.getEditTextValue(etIFSCCode));
            parms.put("branch_name", ProjectUtils.getEditTextValue(etBranchName));
            parms.put("bank_name", ProjectUtils.getEditTextValue(etBankName));
            // Sends the id stored by the state spinner, not the visible name. After showData this
            // stays "" until a state is picked again.
            parms.put("state", state);
        if(userDTO.getBank_detail().getId() != null){
            parms.put("id",userDTO.getBank_detail().getId());
        }
            new HttpsRequest("/api/v1/user/upload_bank_account", parms, parmsFile,getActivity())
                    .imagePost(TAG, new Helper() {
                        @Override
                        public void backResponse(boolean flag, String msg, JSONObject result) {
                            if(flag){
                                ProjectUtils.showToast(getActivity(), msg);
                                getActivity().finish();
                            } else {
                                ProjectUtils.showToast(getActivity(), msg);
                            }
                        }
                    });
        }

        /**
         * Returns false and shows msg when ProjectUtils reports the field empty. The snackbar sits
         * on RRsncbar in the primary colour.
         */
        public boolean validation(EditText editText, String msg) {
            if (!ProjectUtils.isEditTextFilled(editText)) {
                Snackbar snackbar = Snackbar.make(RRsncbar, msg, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                snackbar.show();
                return false;
            } else {
                return true;
            }
        }

        /**
         * The same snackbar as validation, used for the missing account image.
         */
        public void showSickbar(String msg) {
            Snackbar snackbar = Snackbar.make(RRsncbar,msg,Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            snackbar.show();
        }

        /**
         * Fills the fields from the user's bank detail. State and country are shown by name only,
         * so the state and country ids stay empty. tvImagePath shows the stored file path while
         * file stays null.
         */
        public void showData() {
            tvImagePath.setText(userDTO.getBank_detail().getAccount_file());
            etName.setText(userDTO.getBank_detail().getName());
            etAccountNumber.setText(userDTO.getBank_detail().getAccount_number());
            etBankName.setText(userDTO.getBank_detail().getBank_name());
            etState.setText(userDTO.getBank_detail().getState_name());
            etCountry.setText(userDTO.getBank_detail().getCountry_name());
            etIFSCCode.setText(userDTO.getBank_detail().getIfsc_code());
            etBranchName.setText(userDTO.getBank_detail().getBranch_name());
        }

    /**
     * Runs on every resume, including returns from the camera and crop screens, so the country
     * list and spinnerCountry are rebuilt each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        getCountry();
    }

    /**
     * Posts parmsState, which holds the session key and the picked country_id. On success it
     * replaces stateList with the "response" array parsed as CommanDTO items and builds a new
     * spinnerState. A pick sets the field text and the state id. On a false status it only toasts
     * the message.
     */
    public void getState() {
            parmsState.put("login_session_key", loginDTO.getLogin_session_key());
            new HttpsRequest("/api/v1/user/states", parmsState, getActivity()).stringPost(TAG, new Helper() {
                @Override
                public void backResponse(boolean status, String msg, JSONObject response) {
                    if (status) {
                        try {
                            stateList = new ArrayList<>();
                            Type listState = new TypeToken<List<CommanDTO>>() {}.getType();
                            stateList = new Gson().fromJson(response.getJSONArray("response").toString(), listState);
                            spinnerState = new SpinnerDialog(getActivity(), stateList, "Select State", R.style.DialogAnimations_SmileWindow, "Close");
                            spinnerState.bindOnSpinerListener(new OnSpinerItemClick() {
                                @Override
                                public void onClick(String item, String id, int postion) {
                                    etState.setText(item);
                                    state = id;
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ProjectUtils.showToast(getActivity(), msg);
                    }

                }
            });
        }

        /**
         * Posts the session key to the countries endpoint. On success it replaces countryList with
         * the "response" array and builds a new spinnerCountry. A false status only toasts the
         * message.
         */
        public void getCountry() {
            parmsCountry.put("login_session_key", loginDTO.getLogin_session_key());
            new HttpsRequest("/api/v1/user/countries", parmsCountry, getActivity()).stringPost(TAG, new Helper() {
                @Override
                public void backResponse(boolean status, String msg, JSONObject response) {
                    if (status) {
                        try {
                            countryList = new ArrayList<>();
                            Type listCountry = new TypeToken<List<CommanDTO>>() {}.getType();
                            countryList = new Gson().fromJson(response.getJSONArray("response").toString(), listCountry);
                            spinnerCountry = new SpinnerDialog(getActivity(), countryList, "Select Country", R.style.DialogAnimations_SmileWindow, "Close");
                            spinnerCountry.bindOnSpinerListener(new OnSpinerItemClick() {
                                @Override
                                public void onClick(String item, String id, int postion) {
                                    etCountry.setText(item);
                                    // country_id must be in parmsState before getState() runs,
                                    // since that call sends this map. Picking a country clears
                                    // the state, so one of the new country must be picked.
                                    etState.setText("");
                                    state = "";
                                    parmsState.put("country_id", id);
                                    country = id;
                                    getState();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else {
                        ProjectUtils.showToast(getActivity(), msg);
                    }

                }
            });
        }
    }
