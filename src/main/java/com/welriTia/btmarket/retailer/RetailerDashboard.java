/*
 * Hosts the retailer's main screen: a bottom tab bar that swaps fragments into fragment_container,
 * a navigation drawer that opens other retailer screens, and a drawer header filled from the
 * server profile. onCreate reads the stored login response, puts its session key into parms, binds
 * views, registers this activity as the listener and selects the Home tab through a simulated
 * click. Every onResume calls getProfile, which posts parms and fills the header from the reply.
 * Tab taps go through onClick, which resets and re-highlights the tab bar before replaceFragment
 * swaps the content. Drawer items go through onNavigationItemSelected, and logout clears
 * preferences and restarts at Login.
 */
package com.welriTia.btmarket.retailer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.welriTia.btmarket.R;
import com.welriTia.btmarket.activity.ChangePassword;
import com.welriTia.btmarket.activity.Dashboard;
import com.welriTia.btmarket.activity.Login;
import com.welriTia.btmarket.activity.WebviewPages;
import com.welriTia.btmarket.fragments.HomeFrag;
import com.welriTia.btmarket.https.HttpsRequest;
import com.welriTia.btmarket.interfaces.Helper;
import com.welriTia.btmarket.models.LoginDTO;
import com.welriTia.btmarket.models.UserDTO;
import com.welriTia.btmarket.retailer.fragment.RetailerHome;
import com.welriTia.btmarket.retailer.fragment.RetailerNotification;
import com.welriTia.btmarket.retailer.fragment.RetailerOrder;
import com.welriTia.btmarket.retailer.fragment.RetailerProfile;
import com.welriTia.btmarket.sharedprefrence.SharedPrefrence;
import com.welriTia.btmarket.utils.ProjectUtils;
import com.welriTia.btmarket.view.CustomTextView;
import com.welriTia.btmarket.view.CustomTextViewBold;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RetailerDashboard extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    private DrawerLayout drawer_layout;
    private NavigationView nav_view;
    private LinearLayout llMenu, llNotification, llHome, llOrder, llProfile;
    private CustomTextViewBold headerNameTV;
    private FrameLayout fragment_container;
    private ImageView ivHome, ivOrder, ivProfile, ivNotification;
    private CustomTextView tvHome, tvOrder, tvProfile, tvNotification;
    private Context mContext;

    private View navHeader;
    private CircleImageView img_profile;
    private CustomTextViewBold tvName;
    private CustomTextView tvCity;
    private UserDTO userDTO;
    private LoginDTO loginDTO;
    private SharedPrefrence prefrence;
    private String TAG = Dashboard.class.getSimpleName();
    /**
     * Request body for the profile call. It is filled once in onCreate with the session key and
     * reused by every getProfile call.
     */
    private HashMap<String, String> parms = new HashMap<String, String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retailer_dashboard);
        mContext = this;
        prefrence = SharedPrefrence.getInstance(mContext);
        // Precondition: a login response must already be stored under "login_dto", because the
        // next line reads its session key directly.
        loginDTO = prefrence.getLoginResponse("login_dto");
        parms.put("login_session_key", loginDTO.getLogin_session_key());

        drawer_layout = findViewById(R.id.drawer_layout);
        nav_view = findViewById(R.id.nav_view);
        llMenu = findViewById(R.id.llMenu);
        llNotification = findViewById(R.id.llNotification);
        llHome = findViewById(R.id.llHome);
        llOrder = findViewById(R.id.llOrder);
        llProfile = findViewById(R.id.llProfile);
        headerNameTV = findViewById(R.id.headerNameTV);
        fragment_container = findViewById(R.id.fragment_container);

        ivHome = findViewById(R.id.ivHome);
        ivOrder = findViewById(R.id.ivOrder);
        ivProfile = findViewById(R.id.ivProfile);

        tvHome = findViewById(R.id.tvHome);
        tvOrder = findViewById(R.id.tvOrder);
        tvProfile = findViewById(R.id.tvProfile);
        tvNotification = findViewById(R.id.tvNotification);
        ivNotification = findViewById(R.id.ivNotification);

        nav_view.setNavigationItemSelectedListener(this);
        // A null tint list leaves the drawer item icons in their own colors instead of applying
        // the default tint.
        nav_view.setItemIconTintList(null);
        // The header views live inside the drawer's header layout, so they are looked up on
        // navHeader, not on the activity.
        navHeader = nav_view.getHeaderView(0);
        img_profile = navHeader.findViewById(R.id.img_profile);
        tvName = navHeader.findViewById(R.id.tvName);
        tvCity = navHeader.findViewById(R.id.tvCity);

        llMenu.setOnClickListener(this);
        llNotification.setOnClickListener(this);
        llHome.setOnClickListener(this);
        llOrder.setOnClickListener(this);
        llProfile.setOnClickListener(this);
        ivHome.setOnClickListener(this);
        ivOrder.setOnClickListener(this);
        ivProfile.setOnClickListener(this);
        ivNotification.setOnClickListener(this);
        tvHome.setOnClickListener(this);
        tvOrder.setOnClickListener(this);
        tvProfile.setOnClickListener(this);
        tvNotification.setOnClickListener(this);
        // tvCity matches no case in onClick's switch, so a tap on it has no visible effect.
        tvCity.setOnClickListener(this);
        // Runs onClick with llHome as the view, which highlights the Home tab, loads RetailerHome
        // and sets the header title, so the screen opens on Home.
        llHome.callOnClick();
    }

    /**
     * Toggles the drawer on the start edge, closing it if it is open and opening it otherwise. The
     * llMenu tap calls this.
     */
    public void drawerOpen() {
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START);
        } else {
            drawer_layout.openDrawer(GravityCompat.START);
        }
    }


    /**
     * Starts the screen for the tapped drawer item; Contact Us passes a fixed url and a title as
     * extras to WebviewPages. For every item the drawer is closed afterwards, and true is returned
     * so the item shows as selected. Logout only opens the confirmation dialog here, and nothing
     * is cleared until OK is pressed.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_billing1:
                startActivity(new Intent(mContext, RetailerBilling.class));
                break;

            case R.id.nav_changepass:
                startActivity(new Intent(mContext, ChangePassword.class));
                break;

            case R.id.nav_history:
                startActivity(new Intent(mContext, RetailerHistory.class));
                break;

            case R.id.nav_contact_us:
                Intent intent = new Intent(mContext, WebviewPages.class);
                intent.putExtra("url", "http://shop.example/front/contact_us");
                intent.putExtra("name", "Contact Us");
                startActivity(intent);
                break;

            case R.id.nav_logout:
                showLogoutOption();
                break;
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Shared handler for all tab views, the menu button and the drawer's email line. On a tab,
     * every tab is first reset to inactive with gray text, then only the tapped tab is highlighted;
     * the menu button and the email line leave the highlight as it is.
     */
    @Override
    public void onClick(View v) {
        // Both excluded ids have no case that sets a highlight again, so resetting the tabs for
        // them would leave no tab marked.
        if (v.getId() != R.id.llMenu && v.getId() != R.id.tvCity) {
            ivHome.setActivated(false);
            ivOrder.setActivated(false);
            ivProfile.setActivated(false);
            ivNotification.setActivated(false);

            tvHome.setTextColor(getResources().getColor(R.color.gray));
            tvOrder.setTextColor(getResources().getColor(R.color.gray));
            tvProfile.setTextColor(getResources().getColor(R.color.gray));
            tvNotification.setTextColor(getResources().getColor(R.color.gray));
        }


        // A tab's container, icon and label share one case, so a tap on any of the three selects
        // the same tab. For example, tapping tvOrder activates ivOrder, colors tvOrder
        // dark_gradiant, loads a new RetailerOrder and sets the header title to Order.
        switch (v.getId()) {
            case R.id.llHome:
            case R.id.ivHome:
            case R.id.tvHome:
                ivHome.setActivated(true);
                tvHome.setTextColor(getResources().getColor(R.color.dark_gradiant));
                // A new fragment instance is built on every tap, even when this tab is already
                // selected.
                replaceFragment(new RetailerHome(), "Home");
                headerNameTV.setText("Retailer");
                break;

            case R.id.llNotification:
            case R.id.ivNotification:
            case R.id.tvNotification:
                ivNotification.setActivated(true);
                tvNotification.setTextColor(getResources().getColor(R.color.dark_gradiant));
                replaceFragment(new RetailerNotification(), "notification");
                headerNameTV.setText("Notification");
                break;

            case R.id.llOrder:
            case R.id.ivOrder:
            case R.id.tvOrder:
                ivOrder.setActivated(true);
                tvOrder.setTextColor(getResources().getColor(R.color.dark_gradiant));
                replaceFragment(new RetailerOrder(), "Order");
                headerNameTV.setText("Order");
                break;

            case R.id.llProfile:
            case R.id.ivProfile:
            case R.id.tvProfile:
                ivProfile.setActivated(true);
                tvProfile.setTextColor(getResources().getColor(R.color.dark_gradiant));
                replaceFragment(new RetailerProfile(), "Profile");
                headerNameTV.setText("My Profile");
                break;

            case R.id.llMenu:
                drawerOpen();
                break;
        }
    }

    /**
     * Builds the logout confirmation. Only OK clears the stored data and leaves the screen; Cancel
     * just dismisses the dialog.
     */
    private void showLogoutOption() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.log_out_alert);
        builder.setMessage(R.string.log_out_text);
        builder.setIcon(android.R.drawable.ic_dialog_info);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                prefrence.clearAllPreference();
                Intent intent = new Intent(mContext, Login.class);
                // CLEAR_TASK combined with NEW_TASK removes the activities of the current task and
                // starts Login as its root, so Back from Login cannot return to the dashboard;
                // finish() also ends this activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();

    }

    /**
     * Back first closes an open drawer and falls through to the default behaviour only when the
     * drawer is already closed.
     */
    @Override
    public void onBackPressed() {
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START);
        } else
            super.onBackPressed();
    }

    /**
     * Only a HomeFrag is added on top of the container's content and recorded on the back stack
     * under "home". Every other fragment replaces the content with no back-stack entry, so Back
     * does not step back to the previous tab.
     */
    private void replaceFragment(Fragment fragment, String tag) {
        if (fragment instanceof HomeFrag)
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).addToBackStack("home").commit();
        else
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    /**
     * Refreshes the drawer header each time the screen returns to the foreground, for example
     * after coming back from ChangePassword or RetailerHistory.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getProfile();
    }

    /**
     * Posts the session key to the profile endpoint. The Helper callback receives a success flag,
     * a message and the parsed JSON, and the message is shown as a toast in both outcomes.
     */
    public void getProfile() {
        new HttpsRequest("/api/v1/user/profile_details", parms, mContext).stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject result) {
                if (flag) {
                    ProjectUtils.showToast(mContext, msg);
                    try {
                        // Gson maps the "response" object onto UserDTO. The name goes to tvName
                        // and the email to tvCity, and the image shows drawe_logo as a placeholder
                        // until it loads. If "response" is missing, the JSONException is only
                        // printed and the header keeps its earlier values.
                        userDTO = new Gson().fromJson(result.getJSONObject("response").toString(), UserDTO.class);
                        tvName.setText(userDTO.getName());
                        tvCity.setText(userDTO.getEmail());
                        Glide.with(mContext).load(userDTO.getUser_image()).placeholder(R.drawable.drawe_logo).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(img_profile);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ProjectUtils.showToast(mContext, msg);
                }
            }
        });
    }
}
