/*
 * Shows the products of one category as a list that loads in pages of 25 as the user scrolls,
 * above a horizontal strip of its subcategories. onResume resets the paging state and requests the
 * first product page and the subcategory list. Each product response is appended to tempList, the
 * list adapter is rebuilt over the whole collection, and the list is moved back to the last
 * visible row. When the list comes to rest on its final row with no request pending, the offset
 * moves on one page and another request starts. Both requests share one parameter map, which
 * carries the category id from the starting intent.
 */
package com.welriTia.btmarket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welriTia.btmarket.R;
import com.welriTia.btmarket.adapter.AdapterSubcategory;
import com.welriTia.btmarket.adapter.AllProductAdapter;
import com.welriTia.btmarket.https.HttpsRequest;
import com.welriTia.btmarket.interfaces.Helper;
import com.welriTia.btmarket.models.CategorieDTO;
import com.welriTia.btmarket.models.LoginDTO;
import com.welriTia.btmarket.models.ProductDTO;
import com.welriTia.btmarket.models.SubcategoryDTO;
import com.welriTia.btmarket.sharedprefrence.SharedPrefrence;
import com.welriTia.btmarket.utils.ProjectUtils;
import com.welriTia.btmarket.view.CustomTextView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AllProduct extends AppCompatActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    private String TAG = AllProduct.class.getSimpleName();
    private Context mContext;
    private CategorieDTO categorieDTO;
    private ArrayList<SubcategoryDTO> subcategoryDTOSList = new ArrayList<>();
    private AdapterSubcategory adapterSubcategory;
    /**
     * Holds only the latest page while a response is parsed. showData then points it at tempList,
     * the growing list of all pages.
     */
    private ArrayList<ProductDTO> productDTOList;
    private ListView rvProduct;
    private RecyclerView rvSubCate;
    private LinearLayout llCartTop, llBack;
    private SharedPrefrence prefrence;
    private LoginDTO loginDTO;
    private CustomTextView tvHeader, tvNoPro;
    private LayoutInflater adaptorInflator;
    private AllProductAdapter allProductAdapter;
    private LinearLayoutManager horizontalLayoutManagaer;
    public ArrayList<ProductDTO> tempList = new ArrayList<>();
    /**
     * Blocks a second page request while one is pending. It is set after the request starts and
     * cleared when any response arrives.
     */
    boolean isFetching = false;
    int offset = 1;
    int currentFirstVisibleItem = 0;
    /**
     * Updated on each scroll. It decides when the next page loads and which row the list returns
     * to after a rebuild.
     */
    int lastVisiblePosition = 0;
    int scrollState = 0;
    private HashMap<String, String> parms = new HashMap<>();
    /**
     * Sent as subcategory_id with each product request. It starts empty.
     */
    public String subcategory_id = "";

    /**
     * These are sent as offset and limit. The first page is 0 and 25. After one scroll to the end
     * the offset moves on by one page, to 25, then 50, while the limit stays 25.
     */
    public int lLimit = 0;
    public int uLimit = 25;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_product);

        mContext = this;
        adaptorInflator = LayoutInflater.from(mContext);
        prefrence = SharedPrefrence.getInstance(mContext);
        loginDTO = prefrence.getLoginResponse("login_dto");

        // The category id is sent with both requests, and the category name becomes the header.
        if (getIntent().hasExtra("category_dto")) {
            categorieDTO = (CategorieDTO) getIntent().getSerializableExtra("category_dto");
            parms.put("category_id", categorieDTO.getCategory_id());
        }
        setUiAction();

    }

    private void setUiAction() {
        tvNoPro = (CustomTextView) findViewById(R.id.tvNoPro);
        rvSubCate = (RecyclerView) findViewById(R.id.rvSubCate);
        llBack = (LinearLayout) findViewById(R.id.llBack);
        llCartTop = (LinearLayout) findViewById(R.id.llCartTop);
        tvHeader = (CustomTextView) findViewById(R.id.tvHeader);
        rvProduct = (ListView) findViewById(R.id.rvProduct);
        rvProduct.setOnScrollListener(this);
        llBack.setOnClickListener(this);
        llCartTop.setOnClickListener(this);
        tvHeader.setText(categorieDTO.getCategory_name());

        horizontalLayoutManagaer
                = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rvSubCate.setLayoutManager(horizontalLayoutManagaer);

    }

    @Override
    public void onResume() {
        super.onResume();

        // A fresh tempList and a zero offset make each resume start again from the first page, so
        // rows are not appended to what was shown before.
        tempList = new ArrayList<>();
        lLimit = 0;
        uLimit = 25;

        currentFirstVisibleItem = 0;
        lastVisiblePosition = 0;
        scrollState = 0;

        getProducts();
        getSubCategory();
    }


    public void getProducts() {
        // limit and offset are written on every call because getSubCategory puts 100 and 0 into
        // the same map.
        parms.put("login_session_key", loginDTO.getLogin_session_key());
        parms.put("limit", "" + uLimit);
        parms.put("offset", "" + lLimit);
        parms.put("productType", "ALL");
        parms.put("subcategory_id",subcategory_id);
        ProjectUtils.showProgressDialog(mContext, true, getResources().getString(R.string.please_wait));
        new HttpsRequest("/api/v1/main/getProduct", parms, mContext).stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                ProjectUtils.pauseProgressDialog();
                // Cleared on any result, so a failed page can be asked for again.
                isFetching = false;
                if (flag) {
                    try {
                        tvNoPro.setVisibility(View.GONE);
                        rvProduct.setVisibility(View.VISIBLE);
                        productDTOList = new ArrayList<>();
                        final Type type1 = new TypeToken<List<ProductDTO>>() {
                        }.getType();
                        productDTOList = new Gson().fromJson(response.getJSONArray("response").toString(), type1);
                        showData();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A response without a parsable array hides the list and shows the empty
                        // view, even after earlier pages have loaded.
                        tvNoPro.setVisibility(View.VISIBLE);
                        rvProduct.setVisibility(View.GONE);
                    }

                } else {
                    // A failed first page shows the empty view. A failed later page keeps the rows
                    // already shown and is asked for again on the next scroll to the end.
                    if (lLimit == 0) {
                        tvNoPro.setVisibility(View.VISIBLE);
                        rvProduct.setVisibility(View.GONE);
                    } else {
                        // Example: the page at offset 50 fails, so lLimit goes back to 25. The
                        // next scroll to the end moves it to 50 again.
                        lLimit = lLimit - uLimit;
                        tvNoPro.setVisibility(View.GONE);
                        rvProduct.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Asks for up to 100 subcategories from offset 0. Failures are silent and leave the strip as
     * it was.
     */
    public void getSubCategory() {
        parms.put("login_session_key", loginDTO.getLogin_session_key());
        parms.put("limit", "100");
        parms.put("offset", "0");
        new HttpsRequest("/api/v1/main/getSubCategory", parms, mContext).stringPost(TAG, new Helper() {

            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {


                if (flag) {
                    try {
                        subcategoryDTOSList = new ArrayList<>();
                        final Type type1 = new TypeToken<List<SubcategoryDTO>>() {
                        }.getType();
                        subcategoryDTOSList = new Gson().fromJson(response.getJSONArray("response").toString(), type1);


                        showSubcategories();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

        });
    }


    /**
     * Rebuilds the adapter over all loaded rows instead of updating the old one. Setting a new
     * adapter resets the list position, so the scroll and selection calls put it back at the row
     * that was last visible. If all pages together are empty, nothing is set.
     */
    public void showData() {
        tempList.addAll(productDTOList);
        productDTOList = tempList;

        if (productDTOList.size() != 0) {
            allProductAdapter = new AllProductAdapter(productDTOList, this, adaptorInflator);
            rvProduct.setAdapter(allProductAdapter);
            rvProduct.smoothScrollToPosition(lastVisiblePosition);
            rvProduct.setSelection(lastVisiblePosition);

        }

    }

    public void showSubcategories() {
        adapterSubcategory = new AdapterSubcategory(subcategoryDTOSList, this, adaptorInflator);
        rvSubCate.setAdapter(adapterSubcategory);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                finish();
                break;
            case R.id.llCartTop:
                startActivity(new Intent(mContext, Cart.class));
                break;

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a resting list can load more, so every state change checks the end condition again.
        this.scrollState = scrollState;

        isScrollCompleted();

    }

    @Override
    public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

        currentFirstVisibleItem = firstVisibleItem;


        // This is the index of the last row on screen, read from the view rather than computed
        // from the arguments.
        lastVisiblePosition = view.getLastVisiblePosition();


    }

    // Loads the next page once the list rests on its last item.
    private void isScrollCompleted() {
        // Example: with 25 rows loaded, resting with row 24 as the last visible row moves lLimit
        // from 0 to 25 and requests that page.
        if (((this.lastVisiblePosition) == this.productDTOList.size() - 1) && (this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && !isFetching) {

            lLimit = lLimit + uLimit;
            getProducts();
            isFetching = true;
        }
    }


}
