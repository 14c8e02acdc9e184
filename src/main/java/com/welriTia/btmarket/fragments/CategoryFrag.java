/*
 * Shows a two-column grid of categories that is fetched from the server each time the fragment
 * resumes, and narrows it with a search field. onCreateView reads the stored login and wires the
 * views. onResume then calls getCategory, which posts the session key and, on success, parses the
 * "response" array into categorieDTOList before showData builds a fresh adapter. Both typing in
 * the search field and tapping the search icon call the adapter's filter, and both do nothing
 * until the first load has created that adapter.
 */
package com.welriTia.btmarket.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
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
import com.welriTia.btmarket.adapter.CategoryAdapter;
import com.welriTia.btmarket.https.HttpsRequest;
import com.welriTia.btmarket.interfaces.Helper;
import com.welriTia.btmarket.models.CategorieDTO;
import com.welriTia.btmarket.models.LoginDTO;
import com.welriTia.btmarket.sharedprefrence.SharedPrefrence;
import com.welriTia.btmarket.utils.ProjectUtils;
import com.welriTia.btmarket.view.CustomEditText;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CategoryFrag extends Fragment implements View.OnClickListener{
    private View view;
    private LayoutInflater myInflater;
    private SharedPrefrence prefrence;
    private LoginDTO loginDTO;
    private RecyclerView rvCate;
    private GridLayoutManager gridLayoutManagerCate;
    private CustomEditText etSearch;
    private ImageView ivSearch;
    private ArrayList<CategorieDTO> categorieDTOList;
    private CategoryAdapter categoryAdapter;
    private String TAG = CategoryFrag.class.getSimpleName();
    /**
     * The same map is reused by every request, and put overwrites the same three keys each time,
     * so repeated resumes send identical parameters rather than a growing map.
     */
    HashMap<String, String> parms = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_category, container, false);
        myInflater = LayoutInflater.from(getActivity());
        prefrence = SharedPrefrence.getInstance(getActivity());
        // getCategory reads the session key from this object, so a stored login must exist before
        // the fragment first resumes.
        loginDTO = prefrence.getLoginResponse("login_dto");
        setUiAction(view);

        return view;
    }

    public void setUiAction(View view) {
        rvCate = (RecyclerView) view.findViewById(R.id.rvCate);
        // A span count of 2 lays the categories out two per row.
        gridLayoutManagerCate = new GridLayoutManager(getActivity(),2);
        rvCate.setLayoutManager(gridLayoutManagerCate);
        etSearch = (CustomEditText) view.findViewById(R.id.etSearch);
        ivSearch = (ImageView) view.findViewById(R.id.ivSearch);
        ivSearch.setOnClickListener(this);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // the adapter only exists once the categories have loaded
                if (categoryAdapter != null) {
                    // The whole current text is passed on each keystroke, not just the changed
                    // characters.
                    categoryAdapter.filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here means every return to the fragment replaces the list and rebuilds the
        // adapter through showData.
        getCategory();
    }

    public void getCategory() {
        parms.put("login_session_key", loginDTO.getLogin_session_key());
        parms.put("limit", "100");
        parms.put("offset", "0");
        // The dialog is dismissed at the top of the callback, whether the request succeeded or
        // not.
        ProjectUtils.showProgressDialog(getActivity(),true,getResources().getString(R.string.please_wait));
        HttpsRequest req = new HttpsRequest("/api/v1/main/getCategory", parms, getActivity());
        req.stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                ProjectUtils.pauseProgressDialog();
                // When flag is false nothing is shown and msg is ignored, so the grid keeps
                // whatever adapter it already had.
                if (flag) {
                    try {
                        categorieDTOList = new ArrayList<CategorieDTO>();
                        Type listType = new TypeToken<List<CategorieDTO>>() {
                        }.getType();
                        // If "response" is missing or is not a JSON array, getJSONArray throws,
                        // the exception is only printed, and showData is skipped.
                        categorieDTOList = (new Gson()).fromJson(response.getJSONArray("response").toString(), listType);
                        showData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void showData() {
        // A new adapter is built on each load, and text already in the search field is
        // reapplied to the fresh list.
        categoryAdapter = new CategoryAdapter(getActivity(), categorieDTOList, myInflater);
        categoryAdapter.filter(etSearch.getText().toString());
        rvCate.setAdapter(categoryAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSearch:
                // Blank or whitespace-only text shows a toast instead of filtering; otherwise the
                // untrimmed text is passed, so " shoes" filters with its leading space.
                if(etSearch.getText().toString().trim().length()>0){
                    if (categoryAdapter != null) {
                        categoryAdapter.filter(etSearch.getText().toString());
                    }
                }else{
                    ProjectUtils.showToast(getActivity(),"Please enter search parameter");
                }
                break;
        }
    }
}
