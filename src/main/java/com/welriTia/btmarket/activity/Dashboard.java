/*
 * Hosts the signed-in main screen: a side drawer, a five-tab bottom bar and a top bar whose icons
 * change with the selected tab, with each tab swapping a fragment into one container. onCreate
 * reads the stored login response, keeps its session key in parms, routes every tab view to
 * onClick, then simulates a Home tap so a fragment is shown from the start. Each onResume posts
 * parms to the profile endpoint and fills the drawer header's name, email line and picture from
 * the reply. Drawer items open other screens, web pages or a share chooser, or a logout that
 * clears preferences, signs out of Facebook and Google and restarts at Login in a fresh task.
 * Phone-call permission is asked for at start and again from the support icon, and the request
 * code decides whether a grant goes on to place the call.
 */
package com.welriTia.btmarket.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.gson.Gson;
import com.welriTia.btmarket.R;
import com.welriTia.btmarket.fragments.CartFrag;
import com.welriTia.btmarket.fragments.CategoryFrag;
import com.welriTia.btmarket.fragments.HomeFrag;
import com.welriTia.btmarket.fragments.OrderFrag;
import com.welriTia.btmarket.fragments.ProfileFrag;
import com.welriTia.btmarket.https.HttpsRequest;
import com.welriTia.btmarket.interfaces.Helper;
import com.welriTia.btmarket.models.LoginDTO;
import com.welriTia.btmarket.models.UserDTO;
import com.welriTia.btmarket.sharedprefrence.SharedPrefrence;
import com.welriTia.btmarket.utils.ProjectUtils;
import com.welriTia.btmarket.view.CustomTextView;
import com.welriTia.btmarket.view.CustomTextViewBold;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own drawer-menu, Google client and click listener, so onCreate passes this
 * one instance as every listener.
 */
public class Dashboard extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks, View.OnClickListener {
    /**
     * Besides naming the class, this is passed to stringPost in getProfile as the request tag.
     */
    private String TAG = Dashboard.class.getSimpleName();
    private Context mContext;
    private GoogleApiClient mGoogleApiClient;
    private GoogleSignInOptions gso;
    private CallbackManager callbackManager;
    private DrawerLayout drawer_layout;
    private NavigationView nav_view;
    private View navHeader;
    private CircleImageView img_profile;
    private CustomTextViewBold tvName;
    private CustomTextView tvCity;
    private LinearLayout llMenu, llHome, llCategory, llOrder, llProfile, llCart;
    private CustomTextView headerNameTV;
    private FrameLayout fragment_container;
    private ImageView ivHome, ivCategory, ivOrder, ivProfile, ivCart;
    private CustomTextView tvHome, tvCategory, tvOrder, tvProfile, tvCart;
    public LinearLayout llSupport, llNotification, llCartTop, llEdit;
    private ImageView ivSupport, ivNotification, ivCartTop, ivEdit;
    private LoginDTO loginDTO;
    /**
     * Body of the profile request: filled once in onCreate with the session key and sent again
     * unchanged on every resume.
     */
    private HashMap<String, String> parms = new HashMap<>();
    private SharedPrefrence prefrence;
    /**
     * Last profile parsed by getProfile; it stays null until a reply has been parsed successfully.
     */
    private UserDTO userDTO;

    /**
     * The request code tells onRequestPermissionsResult where the prompt came from: 1 from a
     * support tap, which calls after a grant, and 2 from onCreate, which does not.
     */
    private static final int MAKE_CALL_PERMISSION_REQUEST_CODE = 1;
    private static final int START_CALL_PERMISSION_REQUEST_CODE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        mContext = this;

        // Run before any Facebook call, so that logOut can use AccessToken and LoginManager later.
        FacebookSdk.sdkInitialize(getApplicationContext());
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // enableAutoManage connects and disconnects the client with this activity's lifecycle and
        // sends failures it cannot resolve to onConnectionFailed; logOut uses the client only
        // while it is connected.
        mGoogleApiClient = new GoogleApiClient
                .Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        prefrence = SharedPrefrence.getInstance(mContext);
        // onCreate expects a login response stored under "login_dto"; the next line reads its
        // session key without a null check.
        loginDTO = prefrence.getLoginResponse("login_dto");
        // The session key is the only value sent with the profile request.
        parms.put("login_session_key", loginDTO.getLogin_session_key());
        drawer_layout = findViewById(R.id.drawer_layout);
        nav_view = findViewById(R.id.nav_view);
        llMenu = findViewById(R.id.llMenu);
        // A transparent scrim leaves the content behind the open drawer undimmed.
        drawer_layout.setScrimColor(getResources().getColor(android.R.color.transparent));

        llSupport = findViewById(R.id.llSupport);
        llNotification = findViewById(R.id.llNotification);
        llCartTop = findViewById(R.id.llCartTop);
        llEdit = findViewById(R.id.llEdit);
        ivSupport = findViewById(R.id.ivSupport);
        ivNotification = findViewById(R.id.ivNotification);
        ivCartTop = findViewById(R.id.ivCartTop);
        ivEdit = findViewById(R.id.ivEdit);

        llHome = findViewById(R.id.llHome);
        llCategory = findViewById(R.id.llCategory);
        llOrder = findViewById(R.id.llOrder);
        llProfile = findViewById(R.id.llProfile);
        llCart = findViewById(R.id.llCart);

        headerNameTV = findViewById(R.id.headerNameTV);
        fragment_container = findViewById(R.id.fragment_container);
        ivHome = findViewById(R.id.ivHome);
        ivCategory = findViewById(R.id.ivCategory);
        ivOrder = findViewById(R.id.ivOrder);
        ivProfile = findViewById(R.id.ivProfile);
        ivCart = findViewById(R.id.ivCart);
        tvHome = findViewById(R.id.tvHome);
        tvCategory = findViewById(R.id.tvCategory);
        tvOrder = findViewById(R.id.tvOrder);
        tvProfile = findViewById(R.id.tvProfile);
        tvCart = findViewById(R.id.tvCart);

        nav_view.setNavigationItemSelectedListener(this);
        // A null tint list keeps the drawer menu icons in their own colours instead of the default
        // tint.
        nav_view.setItemIconTintList(null);

        // Index 0 is the drawer's header view, so the picture, name and email views are looked up
        // inside it and not in the activity layout.
        navHeader = nav_view.getHeaderView(0);
        img_profile = navHeader.findViewById(R.id.img_profile);
        tvName = navHeader.findViewById(R.id.tvName);
        tvCity = navHeader.findViewById(R.id.tvCity);

        // Each tab's container, icon and label share one handler, so a tap on any of the three
        // selects that tab.
        llMenu.setOnClickListener(this);
        llHome.setOnClickListener(this);
        llCategory.setOnClickListener(this);
        llOrder.setOnClickListener(this);
        llProfile.setOnClickListener(this);
        llCart.setOnClickListener(this);
        ivHome.setOnClickListener(this);
        ivCategory.setOnClickListener(this);
        ivOrder.setOnClickListener(this);
        ivProfile.setOnClickListener(this);
        ivCart.setOnClickListener(this);
        tvHome.setOnClickListener(this);
        tvCategory.setOnClickListener(this);
        tvOrder.setOnClickListener(this);
        tvProfile.setOnClickListener(this);
        tvCart.setOnClickListener(this);
        tvCity.setOnClickListener(this);
        llCartTop.setOnClickListener(this);
        llNotification.setOnClickListener(this);
        llSupport.setOnClickListener(this);
        // callOnClick runs onClick with llHome, so the first fragment, the Home highlight and the
        // top-bar state come from the same path as a user's tap.
        llHome.callOnClick();
        // Asked for at start with code 2, so a grant here only stores the permission and places no
        // call.
        if (!checkPermission(Manifest.permission.CALL_PHONE)) {
            ActivityCompat.requestPermissions(Dashboard.this, new String[]{Manifest.permission.CALL_PHONE}, START_CALL_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Toggles the left drawer: closes it when open, opens it otherwise. The menu icon uses it, and
     * it is public, so callers outside this activity can use it too.
     */
    public void drawerOpen() {
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START);
        } else {
            drawer_layout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Each drawer item opens its screen or runs its action. Whatever was picked, the drawer is
     * then closed and true is returned, so the item is shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        if (item.getItemId() == R.id.nav_offer) {
            startActivity(new Intent(mContext, Offers.class));
        } else if (item.getItemId() == R.id.nav_verify) {
            startActivity(new Intent(mContext, AccountDetails.class));
        } else if (item.getItemId() == R.id.nav_billing) {
            startActivity(new Intent(mContext, Billing.class));
        } else if (item.getItemId() == R.id.nav_history) {
            startActivity(new Intent(mContext, History.class));
        } else if (item.getItemId() == R.id.nav_changepass) {
            startActivity(new Intent(mContext, ChangePassword.class));
        } else if (item.getItemId() == R.id.nav_contact_us) {
            // The three web items all reuse WebviewPages: "url" carries the page address and
            // "name" the title to show.
            Intent intent = new Intent(mContext, WebviewPages.class);
            intent.putExtra("url", "http://btmarket.example/front/contact_us");
            intent.putExtra("name", "Contact Us");
            startActivity(intent);
        } else if (item.getItemId() == R.id.nav_share) {
            share();
        } else if (item.getItemId() == R.id.nav_rate) {
            startActivity(new Intent(mContext, RateUs.class));
        } else if (item.getItemId() == R.id.nav_terms) {
            Intent intent = new Intent(mContext, WebviewPages.class);
            intent.putExtra("url", "http://btmarket.example/front/terms_condition");
            intent.putExtra("name", "Terms & Conditions");
            startActivity(intent);
        } else if (item.getItemId() == R.id.nav_faq) {
            Intent intent = new Intent(mContext, WebviewPages.class);
            intent.putExtra("url", "http://btmarket.example/front/faq");
            intent.putExtra("name", "FAQ");
            startActivity(intent);
        } else if (item.getItemId() == R.id.nav_logout) {
            // Only a confirmation dialog opens here; nothing is cleared until OK is pressed.
            showLogoutOption();
        }

        // Runs after every item, logout included, so the dialog is left over a closed drawer.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * All five tabs are reset to inactive and gray before a tab or the top cart icon switches. The
     * menu, notification and support icons and tvCity leave the current tab highlighted.
     */
    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id != R.id.llMenu && id != R.id.llNotification && id != R.id.llSupport && id != R.id.tvCity) {
            ivHome.setActivated(false);
            ivCategory.setActivated(false);
            ivOrder.setActivated(false);
            ivProfile.setActivated(false);
            ivCart.setActivated(false);
            tvHome.setTextColor(getResources().getColor(R.color.gray));
            tvCategory.setTextColor(getResources().getColor(R.color.gray));
            tvOrder.setTextColor(getResources().getColor(R.color.gray));
            tvProfile.setTextColor(getResources().getColor(R.color.gray));
            tvCart.setTextColor(getResources().getColor(R.color.gray));
        }

        // Ids with no case, such as tvCity, do nothing.
        switch (view.getId()) {
            default:
                break;

            // Top icons per tab: Home shows support, notification and cart; Category notification
            // and cart; Order cart only; Profile only edit; Cart none.
            case R.id.ivHome:
            case R.id.llHome:
            case R.id.tvHome:
                ivHome.setActivated(true);
                tvHome.setTextColor(getResources().getColor(R.color.dark_gradiant));
                replaceFragment(new HomeFrag(), "Home");
                headerNameTV.setText("BT Market");
                llSupport.setVisibility(View.VISIBLE);
                llNotification.setVisibility(View.VISIBLE);
                llCartTop.setVisibility(View.VISIBLE);
                llEdit.setVisibility(View.GONE);
                break;
            case R.id.ivCategory:
            case R.id.llCategory:
            case R.id.tvCategory:
                ivCategory.setActivated(true);
                tvCategory.setTextColor(getResources().getColor(R.color.dark_gradiant));
                replaceFragment(new CategoryFrag(), "Category");
                headerNameTV.setText("Category");
                llSupport.setVisibility(View.GONE);
                llNotification.setVisibility(View.VISIBLE);
                llCartTop.setVisibility(View.VISIBLE);
                llEdit.setVisibility(View.GONE);
                break;
            case R.id.ivOrder:
            case R.id.llOrder:
            case R.id.tvOrder:
                ivOrder.setActivated(true);
                tvOrder.setTextColor(getResources().getColor(R.color.dark_gradiant));
                replaceFragment(new OrderFrag(), "Order");
                headerNameTV.setText("My Order");
                llSupport.setVisibility(View.GONE);
                llNotification.setVisibility(View.GONE);
                llCartTop.setVisibility(View.VISIBLE);
                llEdit.setVisibility(View.GONE);
                break;
            case R.id.ivProfile:
            case R.id.llProfile:
            case R.id.tvProfile:
                ivProfile.setActivated(true);
                tvProfile.setTextColor(getResources().getColor(R.color.dark_gradiant));
                replaceFragment(new ProfileFrag(), "Profile");
                headerNameTV.setText("Profile");
                llSupport.setVisibility(View.GONE);
                llNotification.setVisibility(View.GONE);
                llCartTop.setVisibility(View.GONE);
                // Profile is the only state in which llEdit is shown; every other branch hides it.
                llEdit.setVisibility(View.VISIBLE);
                break;
            case R.id.ivCart:
            case R.id.llCart:
            case R.id.tvCart:
                ivCart.setActivated(true);
                tvCart.setTextColor(getResources().getColor(R.color.dark_gradiant));
                replaceFragment(new CartFrag(), "Cart");
                headerNameTV.setText("My Cart");
                llSupport.setVisibility(View.GONE);
                llNotification.setVisibility(View.GONE);
                llCartTop.setVisibility(View.GONE);
                llEdit.setVisibility(View.GONE);
                break;
            case R.id.llMenu:
                drawerOpen();
                break;
            // Gives the same end state as the Cart tab, bottom Cart highlight included, because
            // the reset above also ran for this id.
            case R.id.llCartTop:
                ivCart.setActivated(true);
                tvCart.setTextColor(getResources().getColor(R.color.dark_gradiant));
                replaceFragment(new CartFrag(), "Cart");
                headerNameTV.setText("My Cart");
                llSupport.setVisibility(View.GONE);
                llNotification.setVisibility(View.GONE);
                llCartTop.setVisibility(View.GONE);
                llEdit.setVisibility(View.GONE);
                break;
            case R.id.llNotification:
                // Opens a separate screen; the current tab, its fragment and its highlight stay as
                // they were.
                startActivity(new Intent(mContext, NotificationUser.class));
                break;
            case R.id.llSupport:
                Call();
                break;
        }
    }

    /**
     * Places the support call straight away with ACTION_CALL, which needs CALL_PHONE granted.
     * Without it, a toast is shown and the permission is asked for with code 1, so
     * onRequestPermissionsResult comes back here after a grant.
     */
    private void Call() {
        String phone = "910000000000";

        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(Dashboard.this, "Enter a phone number", Toast.LENGTH_SHORT).show();
        } else {
            if (checkPermission(Manifest.permission.CALL_PHONE)) {
                // The number becomes a tel: URI, and the call intent gets the digits as they
                // stand.
                String dial = "tel:" + phone;
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(dial)));
            } else {
                Toast.makeText(Dashboard.this, "Permission Call Phone denied", Toast.LENGTH_SHORT).show();
                ActivityCompat.requestPermissions(Dashboard.this, new String[]{Manifest.permission.CALL_PHONE}, MAKE_CALL_PERMISSION_REQUEST_CODE);
            }
        }
    }

    /**
     * True only for PERMISSION_GRANTED; a denied permission and one never asked for both give
     * false.
     */
    private boolean checkPermission(String permission) {
        int result = ContextCompat.checkSelfPermission(Dashboard.this, permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request codes other than 1 and 2 match no case and are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case MAKE_CALL_PERMISSION_REQUEST_CODE:
            case START_CALL_PERMISSION_REQUEST_CODE: {

                // grantResults can be empty when the request is interrupted, so the length is
                // checked before index 0 is read. Only a request from the support icon calls.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (requestCode == MAKE_CALL_PERMISSION_REQUEST_CODE) Call();
                } else {
                    Toast.makeText(Dashboard.this, "Permission Call Phone denied", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * Public so other screens can switch to Category. It repeats the Category case of onClick,
     * resetting the other tabs first, so keep it in step with that case.
     */
    public void showCateFrag() {
        ivHome.setActivated(false);
        ivOrder.setActivated(false);
        ivProfile.setActivated(false);
        ivCart.setActivated(false);
        tvHome.setTextColor(getResources().getColor(R.color.gray));
        tvOrder.setTextColor(getResources().getColor(R.color.gray));
        tvProfile.setTextColor(getResources().getColor(R.color.gray));
        tvCart.setTextColor(getResources().getColor(R.color.gray));
        ivCategory.setActivated(true);
        tvCategory.setTextColor(getResources().getColor(R.color.dark_gradiant));
        replaceFragment(new CategoryFrag(), "Category");
        headerNameTV.setText("Category");
        llSupport.setVisibility(View.GONE);
        llNotification.setVisibility(View.VISIBLE);
        llCartTop.setVisibility(View.VISIBLE);
        llEdit.setVisibility(View.GONE);
    }

    /**
     * Two-button confirmation: OK runs logOut, and Cancel only dismisses. A tap outside also
     * dismisses it, since the builder keeps the default cancelable setting.
     */
    private void showLogoutOption() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Dashboard.this);
        builder.setTitle(R.string.log_out_alert);
        builder.setMessage(R.string.log_out_text);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                logOut();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Clears every stored preference first, including the login response that onCreate reads.
     */
    public void logOut() {
        prefrence.clearAllPreference();
        // Taken together, the two checks make the Facebook logout run whether or not a token is
        // current.
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
        if ((AccessToken.getCurrentAccessToken() == null)) {
            LoginManager.getInstance().logOut();
        }
        // Google sign-out is requested only while the auto-managed client is connected; its result
        // is ignored, and Login starts without waiting for it.
        if (mGoogleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {

                }
            });
        }
        Intent intent = new Intent(mContext, Login.class);
        // CLEAR_TASK together with NEW_TASK removes this activity and all others in the task, so
        // Back from Login cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Back first closes an open drawer; the default handling runs only once the drawer is closed.
     */
    @Override
    public void onBackPressed() {
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    // Every tab, home included, replaces the container.
    private void replaceFragment(Fragment frag, String tag) {
        // Home has no back stack entry either, so Back from it leaves the activity.
        if (frag instanceof HomeFrag) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, frag)
                    .commit();
        } else {
            // commit schedules the transaction rather than running it at once, so the new fragment
            // is not yet attached when onClick returns.
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, frag);
            ft.commit();
        }
    }

    /**
     * Gets the failures the auto-managed client cannot resolve; nothing here reacts to them.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again each time the screen returns to the front, so the drawer
        // header is refreshed every time.
        getProfile();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Posts parms to the profile endpoint through HttpsRequest, whose Helper callback gets a
     * success flag, a message and the JSON reply. On success the object under "response" is mapped
     * to UserDTO with Gson, and its name, email and image fill the drawer header; either way the
     * message is toasted.
     */
    public void getProfile() {
        HttpsRequest mHelper = new HttpsRequest("/api/v1/user/profile_details", parms, mContext);
        mHelper.stringPost(TAG, new Helper() {
            @Override
            public void backResponse(boolean flag, String msg, JSONObject response) {
                if (flag) {
                    ProjectUtils.showToast(mContext, msg);
                    try {
                        // If the reply has no "response" object, JSONException is thrown and
                        // printed, and the header keeps its previous values.
                        userDTO = new Gson().fromJson(response.getJSONObject("response").toString(), UserDTO.class);
                        tvName.setText(userDTO.getName());
                        // Despite the field's name, tvCity shows the user's email.
                        tvCity.setText(userDTO.getEmail());
                        // The placeholder shows until the image loads, dontAnimate turns off
                        // Glide's transition, and DiskCacheStrategy.ALL caches both the source and
                        // the resized image.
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

    /**
     * Sends a plain-text invitation through a chooser titled with the app name; its store link is
     * built from this app's package name.
     */
    public void share() {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Hi! I have had a great experience with BT Market.. \n Use App link: http://play.google.com/store/apps/details?id=" + mContext.getPackageName());
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.app_name)));
        } catch (Exception e) {
            e.printStackTrace();
            ProjectUtils.showToast(mContext, "Opps!! It seems that you have not installed any sharing app.");
        }
    }
}
