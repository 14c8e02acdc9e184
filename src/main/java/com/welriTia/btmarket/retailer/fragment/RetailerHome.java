/*
 * Shows the list of retailers fetched from the server and lets the user filter it by text.
 * onCreateView reads the stored login, puts its session key into the request parameters, and wires
 * the list and the search controls. onResume posts those parameters to the retailer list endpoint
 * every time the fragment becomes visible. A successful reply is parsed into DTOs, and showData
 * builds a fresh AdapterRetailerHome from them. All filtering is done by the adapter, triggered
 * both from the search icon and on every keystroke.
 */
package com.welriTia.btmarket.retailer.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welriTia.btmarket.R;
import com.welriTia.btmarket.https.HttpsRequest;
import com.welriTia.btmarket.interfaces.Helper;
import com.welriTia.btmarket.models.LoginDTO;
import com.welriTia.btmarket.models.RetailerListDTO;
import com.welriTia.btmarket.retailer.adapter.AdapterRetailerHome;
import com.welriTia.btmarket.sharedprefrence.SharedPrefrence;
import com.welriTia.btmarket.utils.ProjectUtils;
import com.welriTia.btmarket.view.CustomEditText;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RetailerHome extends Fragment {
    private View view;
    private RecyclerView rvList;
    private ArrayList<RetailerListDTO> retailerListDTOList;
    private AdapterRetailerHome adapterRetailerHome;
    private LinearLayoutManager mLayoutManager;
    /**
     * Passed to stringPost as the tag of each request this fragment sends.
     */
    private String TAG = RetailerHome.class.getSimpleName();
    /**
     * Filled once in onCreateView and reused for every request. HashMap.put replaces an existing
     * key, so a repeated onCreateView still leaves a single session key entry.
     */
    private HashMap<String, String> parms = new HashMap<>();
    private SharedPrefrence prefrence;
    /**
     * Read from shared preferences under "login_dto" and assumed to be present. Its session key
     * goes into every request this fragment makes, and it is also handed to each new adapter.
     */
    private LoginDTO loginDTO;
    private ImageView ivSearch;
    private CustomEditText etSearch;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_retailer_home, container, false);
        prefrence = SharedPrefrence.getInstance(getActivity());
        loginDTO = prefrence.getLoginResponse("login_dto");
        parms.put("login_session_key", loginDTO.getLogin_session_key());
        setUiAction(view);
        return view;
    }

    private void setUiAction(View view) {
        rvList = view.findViewById(R.id.rvList);
        mLayoutManager = new LinearLayoutManager(getActivity());
        // A LinearLayoutManager with no extra arguments lays the rows out in a vertical scrolling
        // list.
        rvList.setLayoutManager(mLayoutManager);

        etSearch = view.findViewById(R.id.etSearch);
        ivSearch = view.findViewById(R.id.ivSearch);

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The emptiness check trims the text, but the filter receives the text as typed.
                // Input of only spaces is rejected with a toast, while " abc" is passed on with
                // its leading space.
                if (etSearch.getText().toString().trim().length() > 0) {
                    // The adapter stays null until the first successful load, so tapping the icon
                    // before then does nothing.
                    if (adapterRetailerHome != null) {
                        adapterRetailerHome.filter(etSearch.getText().toString());
                    }
                } else {
                    ProjectUtils.showToast(getActivity(), "Please enter search parameter");
                }
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // showData assigns the adapter after the first successful load. Before that,
                // typing filters nothing.
                if (adapterRetailerHome != null) {
                    adapterRetailerHome.filter((charSequence.toString()));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching in onResume reloads the list each time the fragment comes back into view, not
        // just on its first display.
        getRetailerList();
    }

    public void getRetailerList() {
        // The progress dialog opened here is closed first thing in the callback, whatever the flag
        // says. When the flag is false, nothing else happens and no message is shown.
        ProjectUtils.showProgressDialog(getActivity(), true, getResources().getString(R.string.please_wait));
        HttpsRequest mRequest = new HttpsRequest("/api/v1/user/retailer_list", parms, getActivity());
        mRequest.stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String result, JSONObject response) {
                ProjectUtils.pauseProgressDialog();
                if (flag) {
                    try {
                        // This empty list is overwritten by the parse result below. If parsing
                        // throws, the field is left as this empty list.
                        retailerListDTOList = new ArrayList<RetailerListDTO>();
                        // The anonymous TypeToken subclass keeps the generic type
                        // List<RetailerListDTO> at runtime, so Gson builds RetailerListDTO objects
                        // instead of generic maps.
                        Type type = new TypeToken<List<RetailerListDTO>>() {
                        }.getType();

                        // Parses the "response" array into DTOs. A missing key or malformed JSON
                        // is caught below: the adapter from the previous load stays on screen and
                        // the user is told.
                        retailerListDTOList = new Gson().fromJson(
                                response.getJSONArray("response")
                                        .toString(), type);
                        showData();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ProjectUtils.showToast(getActivity(), "Unexpected response from server");
                    }
                }
            }
        });
    }

    /**
     * Must run after setUiAction, because it reads etSearch and rvList, which are only assigned
     * there.
     */
    public void showData() {
        // A new adapter is built on every load, and text already in the search box is reapplied.
        adapterRetailerHome = new AdapterRetailerHome(retailerListDTOList, this, loginDTO);
        adapterRetailerHome.filter(etSearch.getText().toString());
        rvList.setAdapter(adapterRetailerHome);
    }
}
