/*
 * Builds the home screen of the Dashboard activity: a banner carousel with a dot indicator,
 * horizontal rows of categories, featured products and recent products, and a search box that
 * opens SearchProductUser. onAttach keeps the host as a Dashboard, and onCreateView reads the
 * stored login and wires the views. onResume calls getDashBoard, whose success path parses a
 * DashboardDTO. showData then fills the categories, featured products and banners from it. Only
 * after that does getProducts fetch the recent row, so recent products are never requested when
 * the dashboard call fails. setPageViewIndicator creates one dot per banner, and onPageSelected
 * keeps the highlighted dot in step with the pager.
 */
package com.welriTia.btmarket.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welriTia.btmarket.R;
import com.welriTia.btmarket.activity.Dashboard;
import com.welriTia.btmarket.activity.SearchProductUser;
import com.welriTia.btmarket.adapter.BannerPagerAdapter;
import com.welriTia.btmarket.adapter.CategoryAdapterHome;
import com.welriTia.btmarket.adapter.ProductAdapter;
import com.welriTia.btmarket.adapter.RecentProductAdapter;
import com.welriTia.btmarket.https.HttpsRequest;
import com.welriTia.btmarket.interfaces.Helper;
import com.welriTia.btmarket.models.BannersDTO;
import com.welriTia.btmarket.models.CategorieDTO;
import com.welriTia.btmarket.models.DashboardDTO;
import com.welriTia.btmarket.models.LoginDTO;
import com.welriTia.btmarket.models.ProductDTO;
import com.welriTia.btmarket.models.RecentProductDTO;
import com.welriTia.btmarket.sharedprefrence.SharedPrefrence;
import com.welriTia.btmarket.utils.AutoScrollViewPager;
import com.welriTia.btmarket.utils.ProjectUtils;
import com.welriTia.btmarket.view.CustomEditText;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HomeFrag extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private View view;
    private LayoutInflater myInflater;
    /**
     * This second inflater is handed to both product adapters, while myInflater goes to the
     * category adapter.
     */
    private LayoutInflater myInflater1;
    private AutoScrollViewPager intro_images;
    private LinearLayout pager_indicator;
    private int dotsCount;
    private ImageView[] dots;
    private RecyclerView rvCate;
    private RecyclerView rvFeatured;
    private RecyclerView rvRecent;
    private LinearLayout llRecent;
    private LinearLayoutManager linearLayoutManagerCate;
    private LinearLayoutManager linearLayoutManagerFea;
    private LinearLayoutManager linearLayoutManagerRece;
    Button btnMoreCate, btnMoreFea, btnMoreRecent;
    private CategoryAdapterHome categoryAdapter;
    private ProductAdapter productAdapter;
    private RecentProductAdapter recentProductAdapter;
    private ArrayList<CategorieDTO> categorieDTOList;
    private ArrayList<ProductDTO> productDTOList;
    private ArrayList<RecentProductDTO> recentFour=new ArrayList<>();
    private ArrayList<ProductDTO> productFour=new ArrayList<>();
    private ArrayList<ProductDTO> recentProductDTOList=new ArrayList<ProductDTO>();
    private ArrayList<BannersDTO> bannersDTOList;
    /**
     * Set in onAttach, before onCreateView runs, so every context use below is the host activity
     * cast to Dashboard.
     */
    private Dashboard dashboard;
    private String TAG = HomeFrag.class.getSimpleName();
    private SharedPrefrence prefrence;
    private LoginDTO loginDTO;
    /**
     * Each request has its own map: parms carries only the session key for the dashboard call, and
     * parmsRe adds paging and type for the product call.
     */
    HashMap<String, String> parms = new HashMap<>();
    HashMap<String, String> parmsRe = new HashMap<>();
    private CustomEditText etSearch;
    private ImageView ivSearch;
    private BannerPagerAdapter mAdapter;
    private DashboardDTO dashboardDTO;
    int[] mResources = {
            R.drawable.ic_launcher_background,
            R.drawable.ic_launcher_background,
            R.drawable.ic_launcher_background
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        myInflater = LayoutInflater.from(dashboard);
        myInflater1 = LayoutInflater.from(dashboard);
        prefrence = SharedPrefrence.getInstance(dashboard);
        loginDTO = prefrence.getLoginResponse("login_dto");
        setUiAction(view);
        return view;
    }

    public void setUiAction(View view) {

        intro_images = (AutoScrollViewPager) view.findViewById(R.id.pager_introduction);
        pager_indicator = (LinearLayout) view.findViewById(R.id.viewPagerCountDots);
        btnMoreCate = (Button) view.findViewById(R.id.btnMoreCate);
        btnMoreFea = (Button) view.findViewById(R.id.btnMoreFea);
        btnMoreRecent = (Button) view.findViewById(R.id.btnMoreRecent);

        rvCate = (RecyclerView) view.findViewById(R.id.rvCate);
        rvFeatured = (RecyclerView) view.findViewById(R.id.rvFeatured);
        rvRecent = (RecyclerView) view.findViewById(R.id.rvRecent);
        llRecent = (LinearLayout) view.findViewById(R.id.llRecent);

        etSearch = (CustomEditText) view.findViewById(R.id.etSearch);
        ivSearch = (ImageView) view.findViewById(R.id.ivSearch);
        // The search icon and btnMoreCate are the click sources that are routed to onClick.
        ivSearch.setOnClickListener(this);
        linearLayoutManagerCate = new LinearLayoutManager(dashboard, LinearLayoutManager.HORIZONTAL, false);
        linearLayoutManagerFea = new LinearLayoutManager(dashboard, LinearLayoutManager.HORIZONTAL, false);
        linearLayoutManagerRece = new LinearLayoutManager(dashboard, LinearLayoutManager.HORIZONTAL, false);
        rvCate.setLayoutManager(linearLayoutManagerCate);
        rvFeatured.setLayoutManager(linearLayoutManagerFea);
        rvRecent.setLayoutManager(linearLayoutManagerRece);
        btnMoreCate.setOnClickListener(this);

    }

    private void setPageViewIndicator(final BannerPagerAdapter mAdapter,
                                      final ViewPager viewpagerBar,
                                      final LinearLayout pagerIndicator) {
        int i;
        // showData runs on every successful resume, so the old dots are cleared first to avoid
        // duplicating the indicator.
        pagerIndicator.removeAllViews();
        Log.d("###setPageViewIndicator", " : called");
        // One dot is made for each page the adapter reports. For example, 3 banners give 3 dots,
        // and the first is marked selected after the loop.
        dotsCount = mAdapter.getCount();
        dots = new ImageView[dotsCount];

        for (i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(dashboard);
            dots[i].setImageDrawable(dashboard.getResources().getDrawable(R.drawable.pager_unselected_dot));

            // These LayoutParams sizes are in pixels: each dot is 15 by 15 with 4 pixels of space
            // on each side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
            params.setMargins(4, 0, 4, 0);
            // A final copy of i is needed because the anonymous touch listener captures it; each
            // dot remembers its own page index.
            final int presentPosition = i;
            dots[presentPosition].setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    viewpagerBar.setCurrentItem(presentPosition);
                    // Returning true consumes the touch, so touching a dot jumps the pager
                    // straight to that page.
                    return true;
                }
            });

            pagerIndicator.addView(dots[presentPosition], params);
        }

        // This guard covers a dashboard with no banners, where there is no dots[0] to mark.
        if (dotsCount > 0) {
            dots[0].setImageDrawable(dashboard.getResources().getDrawable(R.drawable.pager_selected_dot));
        }

    }

    @Override
    public void onPageSelected(int position) {
        // Every dot is reset and then the selected one is highlighted. Indexing dots by the page
        // position assumes the page count equals dotsCount.
        for (int i = 0; i < dotsCount; i++) {
            dots[i].setImageDrawable(dashboard.getResources().getDrawable(R.drawable.pager_unselected_dot));
        }

        dots[position].setImageDrawable(dashboard.getResources().getDrawable(R.drawable.pager_selected_dot));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onResume() {
        super.onResume();
        getDashBoard();
    }

    public void getDashBoard() {
        // The dialog is dismissed at the start of the callback, before flag is checked.
        ProjectUtils.showProgressDialog(getActivity(), true, "Please wait..");
        parms.put("login_session_key", loginDTO.getLogin_session_key());
        HttpsRequest req = new HttpsRequest("/api/v1/main/dashboard", parms, dashboard);
        req.stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                ProjectUtils.pauseProgressDialog();
                if (flag) {
                    try {
                        // "response" must be a JSON object here. If it is missing or has the wrong
                        // type, the exception is printed and neither showData nor getProducts
                        // runs.
                        dashboardDTO = (new Gson()).fromJson(response.getJSONObject("response").toString(), DashboardDTO.class);
                        showData();
                        // This call is chained after showData, so an exception in showData also
                        // skips loading recent products.
                        getProducts();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // On failure the server's message is shown as a toast, and the previous screen
                    // contents stay as they were.
                    ProjectUtils.showToast(dashboard, msg);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is taken from getActivity() rather than from the context parameter, and is cast
        // to Dashboard, which throws if another activity hosts this fragment.
        dashboard = (Dashboard) getActivity();
    }

    public void showData() {
        productDTOList=dashboardDTO.getProducts();
        bannersDTOList = dashboardDTO.getBanners();
        categorieDTOList = dashboardDTO.getCategories();
        // Each load creates new adapters for the category and featured rows instead of updating
        // the existing ones.
        categoryAdapter = new CategoryAdapterHome(dashboard, categorieDTOList, myInflater);
        rvCate.setAdapter(categoryAdapter);
        productAdapter = new ProductAdapter(productDTOList, HomeFrag.this, myInflater1);
        rvFeatured.setAdapter(productAdapter);
        mAdapter = new BannerPagerAdapter(dashboard, bannersDTOList);
        intro_images.setAdapter(mAdapter);
        intro_images.setCurrentItem(0);
        // Registering this fragment as the page listener is what drives onPageSelected and keeps
        // the dots in sync.
        intro_images.setOnPageChangeListener(this);
        intro_images.startAutoScroll();
        intro_images.setInterval(3000);
        intro_images.setCycle(true);
        intro_images.setStopScrollWhenTouch(true);

        // The indicator is built last, from the same adapter that was just set on the pager, so
        // the dot count matches the banner count.
        setPageViewIndicator(mAdapter, intro_images, pager_indicator);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnMoreCate:
                // Opening the full category list is left to the host activity.
                dashboard.showCateFrag();
                break;
            case R.id.ivSearch:
                if (etSearch.getText().toString().trim().length() > 0) {
                    Intent intent=new Intent(getActivity(),SearchProductUser.class);
                    // The receiving activity must read the text under the key "search_perameter",
                    // spelled exactly this way.
                    intent.putExtra("search_perameter", ProjectUtils.getEditTextValue(etSearch));
                    startActivity(intent);
                    // The field is cleared after the new activity starts, so the box is empty when
                    // the user comes back.
                    etSearch.setText("");
                } else {
                    ProjectUtils.showToast(getActivity(), "Please enter search parameter");
                }
                break;
        }
    }

    public void getProducts() {
        parmsRe.put("login_session_key", loginDTO.getLogin_session_key());
        // With limit 5, offset 0 and type "ALL", the request asks for the first five products of
        // any type.
        parmsRe.put("limit", "5");
        parmsRe.put("offset", "0");
        parmsRe.put("productType", "ALL");
        HttpsRequest req = new HttpsRequest("/api/v1/main/getProduct", parmsRe, getActivity());
        req.stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                // No progress dialog is used for this request, and a failure flag is ignored
                // without any message, leaving the recent row unchanged.
                if (flag) {
                    try {
                        recentProductDTOList = new ArrayList<ProductDTO>();
                        Type listType = new TypeToken<List<ProductDTO>>(){}.getType();
                        recentProductDTOList = (new Gson()).fromJson(response.getJSONArray("response").toString(),listType);
                        // The recent-products adapter receives the fragment itself and the same
                        // inflater as the featured row.
                        recentProductAdapter = new RecentProductAdapter(recentProductDTOList, HomeFrag.this, myInflater1);
                        rvRecent.setAdapter(recentProductAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
