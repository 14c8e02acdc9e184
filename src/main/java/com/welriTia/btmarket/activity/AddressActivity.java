/*
 * Collects a new delivery address and posts it to the server. Country, state and postal code are
 * not typed; tapping those fields opens pick dialogs that are filled from server requests. Country
 * and zip code are fetched on every resume, and state only after a country is picked, because the
 * state request carries the chosen country id. The picks store the server key for country and
 * state and the picked text for the postal code. Once submitForm finds text in every field,
 * addAddress sends those three values with the typed street and city text and closes the screen on
 * success.
 */
package com.welriTia.btmarket.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welriTia.btmarket.R;
import com.welriTia.btmarket.https.HttpsRequest;
import com.welriTia.btmarket.interfaces.Helper;
import com.welriTia.btmarket.interfaces.OnSpinerItemClick;
import com.welriTia.btmarket.models.CommanDTO;
import com.welriTia.btmarket.models.LoginDTO;
import com.welriTia.btmarket.models.ZipCodeDTO;
import com.welriTia.btmarket.sharedprefrence.SharedPrefrence;
import com.welriTia.btmarket.utils.ProjectUtils;
import com.welriTia.btmarket.view.CustomButton;
import com.welriTia.btmarket.view.CustomEditText;
import com.welriTia.btmarket.view.SpinnerDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AddressActivity extends AppCompatActivity implements View.OnClickListener {

    private String TAG = AddressActivity.class.getSimpleName();
    private SharedPrefrence prefrence;
    private LoginDTO loginDTO;
    private LinearLayout llBack;
    private CustomEditText etAddressOne, etAddressTwo, etState, etCity, etPostalCode,
            etCountry;
    private CustomButton btnSave;

    /**
     * Request bodies. parmsCountry is used by both the country request and the zip code request,
     * and it only carries the session key. parmsState also gets country_id when a country is
     * picked.
     */
    private HashMap<String, String> parmsCountry = new HashMap<>();
    private HashMap<String, String> parmsState = new HashMap<>();
    private HashMap<String, String> parmsAddAddress = new HashMap<>();

    /**
     * Each successful list response replaces these lists. onClick treats an empty list as data
     * that has not arrived yet.
     */
    private ArrayList<CommanDTO> countryList = new ArrayList<>();
    private ArrayList<CommanDTO> stateList = new ArrayList<>();
    private Context mContext;
    /**
     * Each dialog is built only inside a successful response, so it stays null until then. onClick
     * checks the size of the matching list before showing a dialog.
     */
    private SpinnerDialog spinnerDialog,spinnerState,spinnerDialogZip;
    ArrayList<ZipCodeDTO>zipCodeDTOS=new ArrayList<>();


    /**
     * These are the values addAddress sends. state and country hold the server key of the picked
     * item, and pincode holds the picked zip text. They change only through the dialogs, never
     * through typing in the fields.
     */
    String state="";
    String country="";
    String pincode="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        ProjectUtils.changeStatusBarColor(this);
        mContext = this;
        prefrence = SharedPrefrence.getInstance(mContext);
        // loginDTO supplies login_session_key for every request here, so it is read before
        // onResume can start any request.
        loginDTO = prefrence.getLoginResponse("login_dto");
        setUiAction();



    }

    /**
     * Country, state and postal code get click listeners, so tapping them opens a pick list and
     * typed text is not used for their values.
     */
    public void setUiAction() {
        llBack = (LinearLayout) findViewById(R.id.llBack);
        etAddressOne = (CustomEditText) findViewById(R.id.etStreetOne);
        etAddressTwo = (CustomEditText) findViewById(R.id.etStreetTwo);
        etState = (CustomEditText) findViewById(R.id.etState);
        etCity = (CustomEditText) findViewById(R.id.etCity);
        etPostalCode = (CustomEditText) findViewById(R.id.etPostalCode);
        etCountry = (CustomEditText) findViewById(R.id.etCountry);
        btnSave = (CustomButton) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
        llBack.setOnClickListener(this);
        etCountry.setOnClickListener(this);
        etState.setOnClickListener(this);
        etPostalCode.setOnClickListener(this);
    }

    /**
     * Stops at the first empty field, in the order street one, street two, country, state, city,
     * postal code. Only that field shows an error and gets focus. addAddress runs only when all
     * six fields have text.
     */
    public void submitForm() {
        if (!validateStreetOne()) {
            return;
        } else if (!validateStreetTwo()) {
            return;
        } else if (!validateCountry()) {
            return;
        }else if (!validateState()) {
            return;
        }  else if (!validateCity()) {
            return;
        } else if (!validatePin()) {

            return;
        }
        addAddress();
    }

    /**
     * Each validate method follows the same pattern. It returns true when the field has text.
     * Otherwise it sets an error on the field, moves focus there and returns false.
     */
    public boolean validateStreetOne() {
        if (ProjectUtils.isEditTextFilled(etAddressOne)) {
            return true;
        } else {
            etAddressOne.setError("Please enter Address");
            etAddressOne.requestFocus();
            return false;
        }
    }

    public boolean validateStreetTwo() {
        if (ProjectUtils.isEditTextFilled(etAddressTwo)) {
            return true;
        } else {
            etAddressTwo.setError("Please enter Address");
            etAddressTwo.requestFocus();
            return false;
        }
    }


    public boolean validateCity() {
        if (ProjectUtils.isEditTextFilled(etCity)) {
            return true;
        } else {
            etCity.setError("Please enter city");
            etCity.requestFocus();
            return false;
        }
    }

    /**
     * Checks only the visible text. The state key sent to the server is the separate state field,
     * which only the dialog sets.
     */
    public boolean validateState() {
        if (ProjectUtils.isEditTextFilled(etState)) {
            return true;
        } else {
            etState.setError("Please select state");
            etState.requestFocus();

            return false;
        }
    }

    public boolean validateCountry() {
        if (ProjectUtils.isEditTextFilled(etCountry)) {
            return true;
        } else {
            etCountry.setError("Please select country");
            etCountry.requestFocus();

            return false;
        }
    }

    public boolean validatePin() {
        if (ProjectUtils.isEditTextFilled(etPostalCode)) {
            return true;
        } else {
            etPostalCode.setError("Please enter pincode");
            etPostalCode.requestFocus();

            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                finish();
                break;
            case R.id.etPostalCode:
                // zipCodeDTOS stays empty and spinnerDialogZip stays null until getZipCode
                // succeeds, so an empty list shows a retry message. The zip dialog is opened
                // through its own show method.
                if (zipCodeDTOS.size()>0) {
                    spinnerDialogZip.showSpinerDialogZip();
                }else {
                    ProjectUtils.showToast(mContext,"Please try after some time");
                }
               break;
            case R.id.etCountry:
                if (countryList.size()>0) {
                    spinnerDialog.showSpinerDialog();
                }else {
                    ProjectUtils.showToast(mContext,"Please try after some time");
                }
                break;
            case R.id.etState:
                // stateList fills only after a country is picked and getState succeeds, so tapping
                // state first shows the retry message.
                if (stateList.size()>0) {
                    spinnerState.showSpinerDialog();
                }else {
                    ProjectUtils.showToast(mContext,"Please try after some time");
                }
                break;
            case R.id.btnSave:
                submitForm();
                break;
        }
    }

    /**
     * Both lists and their dialogs are fetched and rebuilt each time the screen comes back. The
     * state list is not, since it depends on a picked country.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getCountry();
        getZipCode();
    }

    /**
     * On success, parses the response array into CommanDTO items and builds the country dialog
     * around them. On failure, shows the server message and keeps the old list and dialog. If
     * parsing throws after the reset below, the list is left empty, so the field shows the retry
     * message.
     */
    public void getCountry() {
        parmsCountry.put("login_session_key", loginDTO.getLogin_session_key());
        new HttpsRequest("/api/v1/user/countries", parmsCountry, mContext).stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                if (flag) {
                    try {
                        countryList = new ArrayList<>();
                        final Type type1 = new TypeToken<List<CommanDTO>>() {
                        }.getType();
                        countryList = new Gson().fromJson(response.getJSONArray("response").toString(), type1);
                        spinnerDialog= new SpinnerDialog((Activity) mContext,countryList, "Select Country",R.style.DialogAnimations_SmileWindow,"Close");// With 	Animation
                        spinnerDialog.bindOnSpinerListener(new OnSpinerItemClick() {
                            @Override
                            public void onClick(String item, String keyName, int position) {
                                etCountry.setText(item);
                                parmsState.put("country_id", keyName);
                                country=keyName;
                                // A state of the previous country no longer fits.
                                etState.setText("");
                                state="";

                              getState();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ProjectUtils.showToast(mContext, msg);
                }
            }
        });
    }
    /**
     * Sends the same session-only body as getCountry and builds the zip dialog the same way. This
     * dialog is created without the close-label argument that the other two dialogs get.
     */
    public void getZipCode() {
        parmsCountry.put("login_session_key", loginDTO.getLogin_session_key());
        new HttpsRequest("/api/v1/user/zipcode_list", parmsCountry, mContext).stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                if (flag) {
                    try {
                        zipCodeDTOS = new ArrayList<>();
                        final Type type1 = new TypeToken<List<ZipCodeDTO>>() {
                        }.getType();
                        zipCodeDTOS = new Gson().fromJson(response.getJSONArray("response").toString(), type1);

                        spinnerDialogZip= new SpinnerDialog((Activity) mContext,zipCodeDTOS, "Select ZipCode",R.style.DialogAnimations_SmileWindow);// With 	Animation
                        spinnerDialogZip.bindOnSpinerListener(new OnSpinerItemClick() {
                            @Override
                            public void onClick(String item, String keyName, int position) {
                                etPostalCode.setText(item);
                               pincode=item;

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ProjectUtils.showToast(mContext, msg);
                }
            }
        });
    }


    /**
     * Needs country_id already in parmsState. Only the country pick sets it, so this runs only
     * from that pick.
     */
    public void getState() {
        parmsState.put("login_session_key", loginDTO.getLogin_session_key());
        new HttpsRequest("/api/v1/user/states", parmsState, mContext).stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                if (flag) {
                    try {
                        stateList = new ArrayList<>();
                        final Type type1 = new TypeToken<List<CommanDTO>>() {
                        }.getType();
                        stateList = new Gson().fromJson(response.getJSONArray("response").toString(), type1);


                        spinnerState= new SpinnerDialog((Activity) mContext,stateList, "Select State",R.style.DialogAnimations_SmileWindow,"Close");// With 	Animation
                        spinnerState.bindOnSpinerListener(new OnSpinerItemClick() {
                            @Override
                            public void onClick(String item, String keyName, int position) {
                               etState.setText(item);
                               state=keyName;

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ProjectUtils.showToast(mContext, msg);
                }
            }
        });
    }


    /**
     * Street and city come from the fields, while state, country and pin_code come from the dialog
     * picks. The progress dialog is closed in the callback whatever the result, and only success
     * finishes the activity.
     */
    public void addAddress() {
        parmsAddAddress.put("login_session_key", loginDTO.getLogin_session_key());
        parmsAddAddress.put("address1", ProjectUtils.getEditTextValue(etAddressOne));
        parmsAddAddress.put("address2", ProjectUtils.getEditTextValue(etAddressTwo));
        parmsAddAddress.put("city", ProjectUtils.getEditTextValue(etCity));
        parmsAddAddress.put("state", state);
        parmsAddAddress.put("country", country);
        parmsAddAddress.put("pin_code", pincode);
        ProjectUtils.showProgressDialog(mContext, true, getResources().getString(R.string.please_wait));
        new HttpsRequest("/api/v1/user/add_address", parmsAddAddress, mContext).stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                ProjectUtils.pauseProgressDialog();
                if (flag) {
                    finish();

                } else {
                    ProjectUtils.showToast(mContext, msg);
                }
            }
        });
    }


}
