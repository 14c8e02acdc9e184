/*
 * Exercises the customer Dashboard after a real sign-in. The bottom tabs swap the fragment in
 * fragment_container along with the header text, and the top icons start the notifications screen
 * or a phone call. Drawer items start their screens, or a web page with a name and an http url.
 * Share starts a chooser, and logout asks through an AlertDialog before clearing the stored login.
 * Robolectric shadows record the intents each action starts. Permissions are granted or denied on
 * the application's shadow, and permission answers are delivered by calling
 * onRequestPermissionsResult directly.
 */
package com.welriTia.btmarket;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;

import com.welriTia.btmarket.activity.AccountDetails;
import com.welriTia.btmarket.activity.Billing;
import com.welriTia.btmarket.activity.ChangePassword;
import com.welriTia.btmarket.activity.Dashboard;
import com.welriTia.btmarket.activity.History;
import com.welriTia.btmarket.activity.Login;
import com.welriTia.btmarket.activity.NotificationUser;
import com.welriTia.btmarket.activity.Offers;
import com.welriTia.btmarket.activity.RateUs;
import com.welriTia.btmarket.activity.WebviewPages;
import com.welriTia.btmarket.fragments.CartFrag;
import com.welriTia.btmarket.fragments.CategoryFrag;
import com.welriTia.btmarket.fragments.HomeFrag;
import com.welriTia.btmarket.fragments.OrderFrag;
import com.welriTia.btmarket.fragments.ProfileFrag;
import com.welriTia.btmarket.sharedprefrence.SharedPrefrence;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer dashboard's tabs, top icons, drawer items, share and logout. */
public class DashboardTest extends ShopTestBase {

    /** Signs the customer in and opens the Dashboard the sign-in screen starts. */
    static Dashboard dashboard() {
        // The Dashboard is started from the intent that the sign-in screen fires. Clearing the
        // recorded started activities afterwards means later getNextStartedActivity calls see only
        // what the test itself triggers.
        Login login = signIn(CUSTOMER, CUSTOMER_PASSWORD);
        Dashboard dash = start(Dashboard.class, awaitStarted(login, Dashboard.class));
        shadowOf(dash).clearNextStartedActivities();
        return dash;
    }

    private static Class<?> shown(Dashboard dash) {
        // Returns the class of the fragment now in the container, which tab compares by identity.
        return dash.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass();
    }

    private static void tab(Dashboard dash, int id, Class<?> fragment, String header) {
        // Clicks a tab and waits until its fragment class is shown, then checks the header text in
        // the window's decor view.
        dash.findViewById(id).performClick();
        await(() -> shown(dash) == fragment);
        assertEquals(header, text(dash.getWindow().getDecorView(), R.id.headerNameTV));
    }

    @Test
    public void tabsIconsAndDrawerOpenTheirScreens() {
        // CALL_PHONE is granted before the dashboard starts, so the support icon starts the call
        // itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Dashboard dash = dashboard();
        assertEquals(HomeFrag.class, shown(dash));
        tab(dash, R.id.llCategory, CategoryFrag.class, "Category");
        tab(dash, R.id.llOrder, OrderFrag.class, "My Order");
        tab(dash, R.id.llProfile, ProfileFrag.class, "Profile");
        // The Profile tab also leads to an "Invoice ready" toast, which is awaited before the next
        // tab.
        awaitToast("Invoice ready");
        tab(dash, R.id.llCart, CartFrag.class, "My Cart");
        tab(dash, R.id.llHome, HomeFrag.class, "BT Market");
        tab(dash, R.id.llCartTop, CartFrag.class, "My Cart");

        dash.findViewById(R.id.llNotification).performClick();
        assertEquals(NotificationUser.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
        // With the permission held, support starts an ACTION_CALL intent with a fixed tel: data
        // string.
        dash.findViewById(R.id.llSupport).performClick();
        Intent call = shadowOf(dash).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:910000000000", call.getDataString());

        DrawerLayout drawer = dash.findViewById(R.id.drawer_layout);
        NavigationView nav = dash.findViewById(R.id.nav_view);
        Object[][] items = {{R.id.nav_offer, Offers.class}, {R.id.nav_verify, AccountDetails.class},
                {R.id.nav_billing, Billing.class}, {R.id.nav_history, History.class},
                {R.id.nav_changepass, ChangePassword.class}, {R.id.nav_rate, RateUs.class},
                {R.id.nav_contact_us, "Contact Us"}, {R.id.nav_terms, "Terms & Conditions"}, {R.id.nav_faq, "FAQ"}};
        // Each item is selected with the drawer opened without animation. A class entry must start
        // that activity. A string entry must start WebviewPages with that title in the name extra
        // and a url that begins with http.
        for (Object[] item : items) {
            drawer.openDrawer(GravityCompat.START, false);
            dash.onNavigationItemSelected(nav.getMenu().findItem((Integer) item[0]));
            Intent next = shadowOf(dash).getNextStartedActivity();
            if (item[1] instanceof String) {
                assertEquals(WebviewPages.class.getName(), next.getComponent().getClassName());
                assertEquals(item[1], next.getStringExtra("name"));
                assertTrue(next.getStringExtra("url").startsWith("http"));
            } else {
                assertEquals(((Class<?>) item[1]).getName(), next.getComponent().getClassName());
            }
        }
        // Share wraps an ACTION_SEND intent in a chooser, and its text must carry the app's
        // package as an id= parameter.
        dash.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_share));
        Intent chooser = shadowOf(dash).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.welriTia.btmarket"));
    }

    /** Home, shown at start and tapped again, is not stacked: Back leaves the dashboard. */
    @Test
    public void backFromHomeLeavesTheDashboard() {
        Dashboard dash = dashboard();
        tab(dash, R.id.llHome, HomeFrag.class, "BT Market");
        // Idling lets the back press take effect. Had the second Home tap pushed a fragment entry,
        // Back would pop it and the dashboard would not be finishing.
        dash.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dash.isFinishing());
    }

    /** The phone permission asked at start never calls; only the support icon's request does. */
    @Test
    public void phonePermissionCallsOnlyWhenSupportAskedForIt() {
        Dashboard dash = dashboard();
        // The dashboard asks for CALL_PHONE when it starts. A denial of that request gives a
        // toast, and a grant for the same request code still starts no call.
        ShadowActivity.PermissionsRequest atStart = shadowOf(dash).getLastRequestedPermission();
        String[] phone = {Manifest.permission.CALL_PHONE};
        dash.onRequestPermissionsResult(atStart.requestCode, phone, new int[]{PackageManager.PERMISSION_DENIED});
        awaitToast("Permission Call Phone denied");
        // Reference equality shows that no new request was made after the denial.
        assertTrue(atStart == shadowOf(dash).getLastRequestedPermission());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        dash.onRequestPermissionsResult(atStart.requestCode, phone, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(shadowOf(dash).getNextStartedActivity());

        // With the permission denied, the support icon asks for it and starts nothing. Only the
        // grant for that request's code starts the call.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        dash.findViewById(R.id.llSupport).performClick();
        ShadowActivity.PermissionsRequest fromSupport = shadowOf(dash).getLastRequestedPermission();
        assertTrue(atStart != fromSupport);
        assertNull(shadowOf(dash).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        dash.onRequestPermissionsResult(fromSupport.requestCode, phone, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:910000000000", shadowOf(dash).getNextStartedActivity().getDataString());
    }

    private static void answer(int button) {
        // Presses a button of the latest dialog, which must be a showing AlertDialog, then idles
        // the looper and checks that the dialog was dismissed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void logoutAsksFirstThenClearsTheSession() {
        Dashboard dash = dashboard();
        SharedPrefrence prefs = SharedPrefrence.getInstance(RuntimeEnvironment.getApplication());
        NavigationView nav = dash.findViewById(R.id.nav_view);

        dash.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_logout));
        // The negative answer keeps the stored login_dto and the activity. The positive answer
        // starts Login with FLAG_ACTIVITY_CLEAR_TASK, removes the stored login and finishes the
        // dashboard.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(prefs.getLoginResponse("login_dto"));
        assertFalse(dash.isFinishing());

        dash.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_logout));
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent next = shadowOf(dash).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(prefs.getLoginResponse("login_dto"));
        assertTrue(dash.isFinishing());
    }
}
