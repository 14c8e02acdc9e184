/*
 * Shows the products that match a search filter passed in the launching intent. onCreate loads the
 * stored login record and, when the "search_perameter" extra is present, puts it into the shared
 * request map as "filter" and calls getProducts, then setUiAction wires the back row and list
 * view. getProducts adds the session and paging fields and posts them; on success the callback
 * parses the returned array and showData binds it to the list through a new adapter. The scroll
 * callbacks have empty bodies.
 */
package com.welriTia.btmarket.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welriTia.btmarket.R;
import com.welriTia.btmarket.adapter.SearchProductAdapter;
import com.welriTia.btmarket.https.HttpsRequest;
import com.welriTia.btmarket.interfaces.Helper;
import com.welriTia.btmarket.models.LoginDTO;
import com.welriTia.btmarket.models.ProductDTO;
import com.welriTia.btmarket.sharedprefrence.SharedPrefrence;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SearchProductUser extends AppCompatActivity implements View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * Passed as the tag argument of every request made by this screen.
     */
    private String TAG = AllProduct.class.getSimpleName();
    private Context mContext;
    private LayoutInflater adaptorInflator;
    private LinearLayout llBack;
    private ListView rvProduct;
    private SearchProductAdapter searchProductAdapter;
    private SharedPrefrence prefrence;
    private LoginDTO loginDTO;

    private ArrayList<ProductDTO> productDTOList;
    boolean isFetching = false;
    int offset = 1;

    int currentFirstVisibleItem = 0;
    int currentVisibleItemCount = 0;
    int scrollState = 0;

    /**
     * Shared request map: onCreate puts "filter" before getProducts adds the remaining keys, so
     * the filter must be set before the call.
     */
    private HashMap<String, String> parms = new HashMap<String, String>();
    private String searchParam = "";
    ArrayList<ProductDTO> tempList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_product_user);
        mContext = this;
        adaptorInflator = LayoutInflater.from(mContext);
        prefrence = SharedPrefrence.getInstance(mContext);
        // Reads the login record that SignUp saves under the same "login_dto" key; getProducts
        // takes its session key from it.
        loginDTO = prefrence.getLoginResponse("login_dto");
        if (getIntent().hasExtra("search_perameter")) {
            searchParam = getIntent().getStringExtra("search_perameter");
            parms.put("filter", searchParam);
            getProducts();
        }
        setUiAction();
    }

    public void setUiAction() {
        llBack = (LinearLayout) findViewById(R.id.llBack);
        llBack.setOnClickListener(this);
        rvProduct = (ListView) findViewById(R.id.rvProduct);
        rvProduct.setOnScrollListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                finish();
                break;
        }
    }

    public void getProducts() {
        // Paging is fixed to limit 10 and offset 0, so each call asks for the first ten results of
        // type ALL.
        parms.put("login_session_key", loginDTO.getLogin_session_key());
        parms.put("limit", "10");
        parms.put("offset", "0");
        parms.put("productType", "ALL");
        new HttpsRequest("/api/v1/main/getProduct", parms, mContext).stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                if (flag) {
                    try {
                        productDTOList = new ArrayList<ProductDTO>();
                        Type listType = new TypeToken<List<ProductDTO>>() {
                        }.getType();
                        // The TypeToken keeps the List<ProductDTO> element type that erasure would
                        // lose; if the "response" array is missing or unparsable, the exception is
                        // printed and showData is not reached.
                        productDTOList = new Gson().fromJson(response.getJSONArray("response").toString(), listType);
                        showData();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }
        });
    }

    public void showData() {
        // A new adapter is built on each call, so the list shows only the latest result.
        searchProductAdapter = new SearchProductAdapter(productDTOList, SearchProductUser.this, adaptorInflator);
        rvProduct.setAdapter(searchProductAdapter);

    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
