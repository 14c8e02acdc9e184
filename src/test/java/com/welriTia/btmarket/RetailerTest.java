/*
 * Exercises the retailer screens under Robolectric against the shop server, setting up and reading
 * back server state through raw form POSTs made outside the app. The server-side helpers (post,
 * sessionOf, placeOrder, newCustomer, dueOf, firstNote) create orders and customers and read dues
 * and notifications, logging in anew where a session is needed. On the app side, dashboard signs
 * the retailer in and opens the dashboard, tab and drawer switch screens, list waits for a row
 * count, and row lays the RecyclerView out so a view holder exists. The last tests check refusals:
 * a customer session on retailer paths, an unknown session, and payment amounts.
 */
package com.welriTia.btmarket;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welriTia.btmarket.activity.ChangePassword;
import com.welriTia.btmarket.activity.Login;
import com.welriTia.btmarket.activity.WebviewPages;
import com.welriTia.btmarket.models.LoginDTO;
import com.welriTia.btmarket.retailer.RetailerBilling;
import com.welriTia.btmarket.retailer.RetailerDashboard;
import com.welriTia.btmarket.retailer.RetailerHistory;
import com.welriTia.btmarket.retailer.RetailerOrderDetails;
import com.welriTia.btmarket.retailer.RetailerProfile;
import com.welriTia.btmarket.retailer.fragment.RetailerHome;
import com.welriTia.btmarket.retailer.fragment.RetailerNotification;
import com.welriTia.btmarket.retailer.fragment.RetailerOrder;
import com.welriTia.btmarket.sharedprefrence.SharedPrefrence;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The retailer side, with the server's refusals as the app shows them. */
public class RetailerTest extends ShopTestBase {

    /**
     * Two customers are listed: the seeded Asha Patel, who has an order, and Ravi Kumar, signed up
     * here. Searching "RAVI" must match "Ravi Kumar" regardless of case and leave one row;
     * clearing the search puts Asha back at row 0. A 250 payment must lower her due, then the
     * notification, order and profile tabs are visited.
     */
    @Test
    public void dashboardTabsListSearchCallAndPayment() throws Exception {
        placeOrder();
        newCustomer();
        RetailerDashboard dash = dashboard();
        View home = tab(dash, RetailerHome.class);
        RecyclerView rv = list(home.findViewById(R.id.rvList), 2);
        ((TextView) home.findViewById(R.id.etSearch)).setText("RAVI");
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Ravi Kumar", text(row(rv, 0), R.id.tvName));
        ((TextView) home.findViewById(R.id.etSearch)).setText("");
        View asha = row(rv, 0);
        assertEquals("Asha Patel", text(asha, R.id.tvName));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        asha.findViewById(R.id.ivCall).performClick();
        // The call goes out directly as ACTION_CALL because CALL_PHONE was granted just before.
        Intent call = shadowOf(dash).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9100000002", call.getDataString());

        float due = Float.parseFloat(text(asha, R.id.tvPrice));
        assertTrue(due > 0);
        asha.findViewById(R.id.tvAddPayment).performClick();
        pay(ShadowDialog.getLatestDialog(), "INV-1", "250", "");
        awaitToast("Payment recorded");
        // Locale.US fixes the decimal point; for example, a due of 1170.0 gives "920.00", the
        // two-decimal form the row is expected to show.
        String left = String.format(Locale.US, "%.2f", due - 250);
        await(() -> left.equals(text(row(rv, 0), R.id.tvPrice)));

        dash.findViewById(R.id.llNotification).performClick();
        ListView notes = tab(dash, RetailerNotification.class).findViewById(R.id.rvList);
        await(() -> notes.getAdapter() != null && notes.getAdapter().getCount() > 0);
        assertEquals("Payment of Rs 250.00 recorded for Asha Patel",
                text(notes.getAdapter().getView(0, null, notes), R.id.tvTitel));
        // text(dash, ...) is this class's Activity overload, which reads a TextView by id.
        assertEquals("Notification", text(dash, R.id.headerNameTV));

        dash.findViewById(R.id.llOrder).performClick();
        tab(dash, RetailerOrder.class);
        dash.findViewById(R.id.llProfile).performClick();
        View me = tab(dash, com.welriTia.btmarket.retailer.fragment.RetailerProfile.class);
        await(() -> "BT Market Retail".equals(text(me, R.id.tvName)));
        assertEquals(RETAILER, text(me, R.id.tvEmail));
    }

    /**
     * Ravi is row 1: unverified, so the verified label shows and add-payment is hidden, and his
     * profile opens with user_status "0", showing Approve but not Add. The document tabs show one
     * view at a time. After approval Ravi gets a notification, read with his own session key;
     * reopening with the same intent, whose extra is still "0", shows Add instead of Approve.
     */
    @Test
    public void accountProfileDocumentsCallInvoiceApproveAndPay() throws Exception {
        String ravi = newCustomer();
        RetailerDashboard dash = dashboard();
        View row = row(list(tab(dash, RetailerHome.class).findViewById(R.id.rvList), 2), 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvVerified).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tvAddPayment).getVisibility());
        row.findViewById(R.id.rlClick).performClick();
        Intent open = awaitStarted(dash, RetailerProfile.class);
        assertEquals("0", open.getStringExtra("user_status"));
        RetailerProfile p = start(RetailerProfile.class, open);
        awaitToast("Invoice ready");
        // The profile's progress dialog must be closed once the invoice is reported ready.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Ravi Kumar", text(p, R.id.tvName));
        assertEquals(View.VISIBLE, p.findViewById(R.id.btnApprove).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.btnAdd).getVisibility());

        p.findViewById(R.id.tvViewDoc).performClick();
        assertEquals(View.VISIBLE, p.findViewById(R.id.llDoc).getVisibility());
        p.findViewById(R.id.llPancard).performClick();
        assertEquals(View.VISIBLE, p.findViewById(R.id.llPanView).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.llAadhaarView).getVisibility());
        p.findViewById(R.id.llBankAccount).performClick();
        assertEquals(View.VISIBLE, p.findViewById(R.id.llBankView).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.llPanView).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        p.findViewById(R.id.llCall).performClick();
        assertEquals("tel:9100000009", shadowOf(p).getNextStartedActivity().getDataString());

        p.findViewById(R.id.ivDownlaod).performClick();
        awaitToast("Download complete");
        File[] pdfs = Environment.getExternalStorageDirectory().listFiles((d, n) -> n.matches("BtMarket\\d{8}_\\d{6}\\.pdf"));
        assertEquals(1, pdfs.length);
        assertTrue(new String(Files.readAllBytes(pdfs[0].toPath()), "ISO-8859-1").startsWith("%PDF"));

        p.findViewById(R.id.btnApprove).performClick();
        awaitToast("Account verified");
        assertEquals(View.GONE, p.findViewById(R.id.btnApprove).getVisibility());
        // ravi is the session key from newCustomer, sent to the notification endpoint as his own
        // device would send it.
        assertEquals("Your account has been verified", firstNote(post("/api/v1/user/userNotification", "login_session_key", ravi)));

        RetailerProfile again = start(RetailerProfile.class, open);
        awaitToast("Invoice ready");
        assertEquals(View.GONE, again.findViewById(R.id.btnApprove).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.btnAdd).getVisibility());
        float due = Float.parseFloat(text(again, R.id.tvRs));
        again.findViewById(R.id.btnAdd).performClick();
        pay(ShadowDialog.getLatestDialog(), "INV-3", "100", "cash");
        awaitToast("Payment recorded");
        // dueOf reads the server's due for the user_id the list put in the intent; one payment of
        // 100 must lower it by exactly 100, within 0.001 for float error.
        assertEquals(due - 100, dueOf(open.getStringExtra("user_id")), 0.001);
    }

    /**
     * The order placed on the server is followed into the retailer's order list and details.
     * Totals are compared with the server's own total_amount string, and a part payment of 100 on
     * the details screen must lower account "2"'s due by 100.
     */
    @Test
    public void retailerOrderListDetailsAndPayment() throws Exception {
        JsonObject order = placeOrder();
        String total = order.get("total_amount").getAsString();
        RetailerDashboard dash = dashboard();
        dash.findViewById(R.id.llOrder).performClick();
        View r = row(list(tab(dash, RetailerOrder.class).findViewById(R.id.rvList), 1), 0);
        assertEquals(order.get("order_id").getAsString(), text(r, R.id.tvOrderId));
        assertEquals("Asha Patel", text(r, R.id.tvName));
        assertEquals("Pending", text(r, R.id.tvStatus));
        assertEquals("Rs " + total, text(r, R.id.tvPrice));
        r.findViewById(R.id.rlClick).performClick();

        // The intent the row click started is reused to open the details screen.
        RetailerOrderDetails det = start(RetailerOrderDetails.class, awaitStarted(dash, RetailerOrderDetails.class));
        View product = row(list(det.findViewById(R.id.rvProduct), 1), 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Basmati Rice", text(product, R.id.tvProductName));
        assertEquals("2", text(product, R.id.tvQuantity));
        assertEquals("Rs " + total, text(det, R.id.tvTotalAmount));
        assertEquals(total, text(det, R.id.tvRs));

        det.findViewById(R.id.btnAdd).performClick();
        pay(ShadowDialog.getLatestDialog(), "INV-4", "100", "part");
        awaitToast("Payment recorded");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Float.parseFloat(total) - 100, dueOf("2"), 0.001);
    }

    /**
     * A payment posted directly (user 2, INV-7, 250) must appear in history as Rs250.00. Each
     * drawer item's intent is reused to start its screen. The password change is proved by a
     * server login with the new password returning status "1"; logout is confirmed through the
     * AlertDialog's positive button and must clear the stored login.
     */
    @Test
    public void drawerHistoryBillingPasswordContactAndLogout() throws Exception {
        RetailerDashboard dash = dashboard();
        post("/api/v1/main/addRetailerPayment", "login_session_key", key(), "user_id", "2",
                "invoice_number", "INV-7", "price", "250", "invoice_date", "01-Jan-2025", "note", "");
        RetailerHistory h = start(RetailerHistory.class, drawer(dash, R.id.nav_history, RetailerHistory.class));
        View r = row(list(h.findViewById(R.id.rvOrder), 1), 0);
        assertEquals("Asha Patel", text(r, R.id.tvName));
        assertEquals("INV-7", text(r, R.id.tvInvoiceId));
        assertEquals("Rs250.00", text(r, R.id.tvProductAm));

        RetailerBilling b = start(RetailerBilling.class, drawer(dash, R.id.nav_billing1, RetailerBilling.class));
        b.findViewById(R.id.llBack).performClick();
        assertTrue(b.isFinishing());

        ChangePassword c = start(ChangePassword.class, drawer(dash, R.id.nav_changepass, ChangePassword.class));
        setText(c, R.id.etOldPass, RETAILER_PASSWORD);
        setText(c, R.id.etNewPass, "Retail@2025");
        setText(c, R.id.etConfirmPass, "Retail@2025");
        c.findViewById(R.id.btnSubmit).performClick();
        awaitToast("Password changed");
        assertTrue(c.isFinishing());
        assertEquals("1", post("/api/v1/user/login", "email", RETAILER, "password", "Retail@2025").get("status").getAsString());

        WebviewPages w = start(WebviewPages.class, drawer(dash, R.id.nav_contact_us, WebviewPages.class));
        assertEquals("Contact Us", text(w, R.id.tvHeader));

        // The logout item goes to the navigation listener directly; it opens a confirmation dialog
        // rather than leaving at once.
        dash.onNavigationItemSelected(((android.support.design.widget.NavigationView) dash.findViewById(R.id.nav_view))
                .getMenu().findItem(R.id.nav_logout));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitStarted(dash, Login.class);
        assertTrue(dash.isFinishing());
        assertNull(prefs().getLoginResponse("login_dto"));
    }

    /**
     * The retailer-only paths: a customer session gets no list, searching before any list must
     * not crash, the refused screens close their progress dialog and the order's download icon tells.
     */
    @Test
    public void customerSessionIsRefusedRetailerPathsAndSearchSurvives() {
        // A customer, not a retailer, is signed in, so every retailer screen here meets the
        // server's refusal.
        signIn(CUSTOMER, CUSTOMER_PASSWORD);
        RetailerDashboard dash = start(RetailerDashboard.class);
        View home = tab(dash, RetailerHome.class);
        // The progress dialog must close even though no list arrives.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((TextView) home.findViewById(R.id.etSearch)).setText("asha");
        // Searching before any list exists must not crash, and the list stays without an adapter.
        home.findViewById(R.id.ivSearch).performClick();
        assertNull(((RecyclerView) home.findViewById(R.id.rvList)).getAdapter());

        Intent open = new Intent(RuntimeEnvironment.getApplication(), RetailerProfile.class).putExtra("user_id", "2");
        RetailerProfile p = start(RetailerProfile.class, open);
        awaitToast("Only a retailer may do this");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After the refusal the name field stays empty.
        assertEquals("", text(p, R.id.tvName));

        RetailerOrderDetails det = start(RetailerOrderDetails.class, new Intent(RuntimeEnvironment.getApplication(),
                RetailerOrderDetails.class).putExtra("user_id", "2").putExtra("order_id", "1"));
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        det.findViewById(R.id.ivDownlaod).performClick();
        // Read at once after the click: with no order loaded, the download icon answers No Record.
        assertEquals("No Record", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownSessionSendsBackToLogin() {
        // Gson's lenient parsing accepts the single-quoted, unquoted-key JSON; the stored key
        // 'gone' is not a session the server knows.
        prefs().setLoginResponse(new Gson().fromJson("{login_session_key:'gone',user_type:'retailer'}", LoginDTO.class), "login_dto");
        RetailerDashboard dash = start(RetailerDashboard.class);
        Intent login = awaitStarted(dash, Login.class);
        // The login intent must clear the task, so back cannot return to the dashboard, and the
        // stored login must be removed.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("Your session has expired, please sign in again", ShadowToast.getTextOfLatestToast());
        assertNull(prefs().getLoginResponse("login_dto"));
    }

    /** AdapterRetailerHome's dialog refuses an empty amount; a zero amount passes it and the server refuses. */
    @Test
    public void paymentAmountChecks() throws Exception {
        // Only the seeded customer is listed, so there is one row. An empty price keeps the dialog
        // open with focus on the price field; "0" passes the dialog's check, which closes it, and
        // the server's refusal leaves the due at 0.
        RetailerDashboard dash = dashboard();
        RecyclerView rv = list(tab(dash, RetailerHome.class).findViewById(R.id.rvList), 1);
        row(rv, 0).findViewById(R.id.tvAddPayment).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        pay(d, "INV-5", "", "");
        assertEquals("Cannot be Empty", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertTrue(d.findViewById(R.id.etPrice).hasFocus());

        ((TextView) d.findViewById(R.id.etPrice)).setText("0");
        d.findViewById(R.id.tvYes).performClick();
        assertFalse(d.isShowing());
        awaitToast("Please enter a valid amount");
        assertEquals(0, dueOf("2"), 0.001);
    }

    // ---- helpers ----

    private RetailerDashboard dashboard() {
        // The activity returned by signIn is the one that starts the dashboard; that intent is
        // awaited and then started as its own screen.
        return start(RetailerDashboard.class, awaitStarted(signIn(RETAILER, RETAILER_PASSWORD), RetailerDashboard.class));
    }

    private static SharedPrefrence prefs() {
        return SharedPrefrence.getInstance(RuntimeEnvironment.getApplication());
    }

    private static String key() {
        // Needs a stored login; with none, the lookup gives null and this throws.
        return prefs().getLoginResponse("login_dto").getLogin_session_key();
    }

    /** The tab's view once the dashboard shows that fragment. */
    private static View tab(RetailerDashboard dash, Class<? extends Fragment> type) {
        // Pending main-looper tasks run first, so a tab change from a click is applied before the
        // fragment is looked up; the assertion message names the fragment actually found.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = dash.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(String.valueOf(f), type.isInstance(f));
        return f.getView();
    }

    private static Intent drawer(RetailerDashboard dash, int item, Class<? extends Activity> screen) {
        // The menu item is handed to the activity's navigation listener; the screen it starts is
        // awaited and its intent returned.
        dash.onNavigationItemSelected(((android.support.design.widget.NavigationView) dash.findViewById(R.id.nav_view))
                .getMenu().findItem(item));
        return awaitStarted(dash, screen);
    }

    /** Waits for the list to hold that many rows. */
    private static RecyclerView list(View view, int rows) {
        RecyclerView rv = (RecyclerView) view;
        // The count must match exactly, so a list with more rows than expected also keeps the wait
        // going.
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);
        return rv;
    }

    private static View row(RecyclerView rv, int position) {
        // An exact 1000 x 4000 measure and layout make the RecyclerView bind view holders for the
        // rows that fit; a row beyond that height has no holder, and the null makes itemView
        // throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        // Casts to TextView, so the id must name a TextView in the activity.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Fills the add-payment dialog (date typed, as the picker would set it) and submits. */
    private static void pay(Dialog d, String invoice, String price, String note) {
        ((TextView) d.findViewById(R.id.etInvoice)).setText(invoice);
        ((TextView) d.findViewById(R.id.etPrice)).setText(price);
        ((TextView) d.findViewById(R.id.etDate)).setText("01-Jan-2025");
        ((TextView) d.findViewById(R.id.etNote)).setText(note);
        // tvYes submits the dialog; the date is always the fixed 01-Jan-2025.
        d.findViewById(R.id.tvYes).performClick();
    }

    /** A form POST to the shop server, as another device would send it. */
    private JsonObject post(String path, String... pairs) throws Exception {
        // Builds name=value pairs joined by &, with no & before the first; only values are
        // URL-encoded, so names must be plain. An odd count of arguments runs past pairs.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        // setDoOutput makes HttpURLConnection send the body as a POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        // getInputStream throws IOException on an HTTP error status, which fails the test.
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    private String sessionOf(String email, String password) throws Exception {
        // Logs in afresh and returns the session key from the response.
        return post("/api/v1/user/login", "email", email, "password", password)
                .getAsJsonObject("response").get("login_session_key").getAsString();
    }

    /** The seeded customer orders 2 x Basmati Rice (cash on delivery); returns the order. */
    private JsonObject placeOrder() throws Exception {
        // Here qty and price go as JSON numbers, where OrderTest's order posts strings; 2 at 585
        // is 1170 before any delivery charge.
        return post("/api/v1/main/addOrder", "login_session_key", sessionOf(CUSTOMER, CUSTOMER_PASSWORD),
                "address_id", "1", "products", "[{\"product_id\":\"1\",\"qty\":2,\"price\":585}]",
                "payment_type", "COD").getAsJsonObject("response");
    }

    /** Signs up Ravi Kumar (not yet verified) with a mobile number; returns his session key. */
    private String newCustomer() throws Exception {
        // Signup returns the new session, and update_profile then adds the mobile number that the
        // call checks dial.
        String key = post("/api/v1/user/signup", "name", "Ravi Kumar", "email", "ravi@btmarket.test",
                "password", "Ravi1234", "confm_pswd", "Ravi1234").getAsJsonObject("response").get("login_session_key").getAsString();
        post("/api/v1/user/update_profile", "login_session_key", key, "name", "Ravi Kumar", "mobile", "9100000009");
        return key;
    }

    /** The amount due the server holds for that account. */
    private float dueOf(String userId) throws Exception {
        // Logs the retailer in again on each read, so the result does not depend on the session
        // the app holds.
        return post("/api/v1/user/retailer_profile_details", "login_session_key", sessionOf(RETAILER, RETAILER_PASSWORD),
                "user_id", userId).getAsJsonObject("response").get("total_due_amount").getAsFloat();
    }

    private static String firstNote(JsonObject answer) {
        // Takes the message of element 0 of the response array; an empty array makes get(0) throw.
        return answer.getAsJsonArray("response").get(0).getAsJsonObject().get("message").getAsString();
    }
}
