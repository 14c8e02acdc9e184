/*
 * Drives the order side of the shop app under Robolectric against a running shop server: the
 * address list and form, the order screen's totals with delivery charge and promo codes, cash and
 * online payment, and the order list and details with invoice download. Each test signs in as the
 * seeded customer, fills the local cart through CartTest's db() and then works the screens.
 * Results are checked both on screen and on the server through post and lastOrder, which reuse the
 * session key that the sign-in leaves in SharedPrefrence, so any server check needs a sign-in
 * first.
 */
package com.welriTia.btmarket;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.welriTia.btmarket.activity.AddressActivity;
import com.welriTia.btmarket.activity.CongratulationActivity;
import com.welriTia.btmarket.activity.Dashboard;
import com.welriTia.btmarket.activity.OrderActivity;
import com.welriTia.btmarket.activity.OrderDetails;
import com.welriTia.btmarket.activity.RegisteredAddressActivity;
import com.welriTia.btmarket.sharedprefrence.SharedPrefrence;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.welriTia.btmarket.CartTest.db;
import static com.welriTia.btmarket.CartTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Addresses, placing an order, my orders and order details. */
public class OrderTest extends ShopTestBase {

    /** Posts to the shop server as the signed-in customer and returns its envelope. */
    static JSONObject post(String path, String... kv) throws Exception {
        // The stored login's session key is sent as the first form field; with no saved login the
        // lookup gives null and the chain throws, so signIn must run before this helper.
        FormBody.Builder form = new FormBody.Builder().add("login_session_key", SharedPrefrence
                .getInstance(RuntimeEnvironment.getApplication()).getLoginResponse("login_dto").getLogin_session_key());
        // kv holds names and values side by side, so ("address_id", "1", "payment_type", "COD")
        // adds two fields; an odd count makes kv[i + 1] run past the array.
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        // The base url is read from the btmarket.base_url system property on every call, so a test
        // that changes the property changes where this helper posts.
        Request request = new Request.Builder().url(System.getProperty("btmarket.base_url") + path).post(form.build()).build();
        // The whole body is parsed as one JSON object; a body that is not JSON throws
        // JSONException and fails the test.
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    /** The newest order of the customer on the server. */
    static JSONObject lastOrder() throws Exception {
        // Takes index 0 of the response array, which the tests treat as the order they just
        // placed; an empty array makes getJSONObject throw.
        return post("/api/v1/main/orderList").getJSONArray("response").getJSONObject(0);
    }

    static String shown(Activity a, int id) {
        // Looks the id up from the window's decor view, so any TextView in the activity's window
        // can be read.
        return text(a.getWindow().getDecorView(), id);
    }

    /** Opens the order screen once profile and addresses are in; selects the address when asked. */
    static OrderActivity openOrder(boolean selectAddress) {
        OrderActivity order = start(OrderActivity.class);
        RecyclerView rv = order.findViewById(R.id.rvAddress);
        // The adapter is awaited before row(rv, 0), which needs a bound row to find the radio
        // button.
        await(() -> rv.getAdapter() != null);
        if (selectAddress) {
            // Row 0 is the customer's seeded address with pin 400001; selecting it is what brings
            // in the delivery charge checked by the tests.
            row(rv, 0).findViewById(R.id.rbAddress).performClick();
        }
        return order;
    }

    static void applyPromo(OrderActivity order, String code, String answer) {
        // Clearing earlier toasts matters when the same answer comes twice, as with "Promo code
        // applied": an old toast with that text would end the wait before the new apply is
        // handled.
        ShadowToast.reset();
        setText(order, R.id.etPromo, code);
        order.findViewById(R.id.tvApply).performClick();
        awaitToast(answer);
    }

    /** Opens a picker (SpinnerDialog) once its list holds the item with that text, and picks it. */
    static void pick(Activity a, int field, String item) {
        // The dialog open before the first tap is kept so a picker left from an earlier pick is
        // not taken for the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        // Each poll either finds the item in a newly shown picker and clicks it, or dismisses that
        // picker and taps the field again, so a list that is still filling is reopened until the
        // item is there.
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d != before && d.isShowing()) {
                ListView list = d.findViewById(R.id.lvSpinnerItems);
                for (int i = 0; i < list.getCount(); i++) {
                    if (item.equals(list.getItemAtPosition(i))) {
                        // A fresh row view for position i is passed, with i used as both position
                        // and id.
                        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                        return true;
                    }
                }
                d.dismiss();
            }
            // Also reached on the first poll, when no new dialog is showing yet; this tap opens
            // the picker.
            a.findViewById(field).performClick();
            return false;
        });
        // The field must then show exactly the chosen text.
        assertEquals(item, text(a.getWindow().getDecorView(), field));
    }

    /**
     * Lists the one seeded address, deletes it, then adds a new one through the form. The
     * controller is kept so the list screen can be paused while the form is in front and resumed
     * afterwards; the new row is awaited only after resume.
     */
    @Test
    public void addressesListDeleteAndAdd() {
        signIn(CUSTOMER, CUSTOMER_PASSWORD);
        ActivityController<RegisteredAddressActivity> controller = Robolectric.buildActivity(RegisteredAddressActivity.class).setup();
        RegisteredAddressActivity list = controller.get();
        ListView lv = list.findViewById(R.id.lvRegisteredAddress);
        await(() -> lv.getAdapter() != null && lv.getCount() == 1);
        View seeded = lv.getAdapter().getView(0, null, lv);
        assertEquals("12 Marine Drive", text(seeded, R.id.addressOneTV));
        assertEquals("Pin : 400001", text(seeded, R.id.pinAddressTV));
        seeded.findViewById(R.id.deleteAddressIV).performClick();
        await(() -> lv.getCount() == 0);

        list.findViewById(R.id.llAddAddress).performClick();
        Intent intent = awaitStarted(list, AddressActivity.class);
        // Pausing here and resuming after the form has finished put the list screen through the
        // lifecycle steps of being covered by the form and returned to.
        controller.pause();
        AddressActivity add = start(AddressActivity.class, intent);
        setText(add, R.id.etStreetOne, "7 Ring Road");
        setText(add, R.id.etStreetTwo, "Shop 2");
        setText(add, R.id.etCity, "Ahmedabad");
        pick(add, R.id.etCountry, "India");
        pick(add, R.id.etState, "Gujarat");
        // Choosing another country after a state is the edge case: the state field must end up
        // empty, so India and Gujarat are picked again before the postal code.
        pick(add, R.id.etCountry, "Nepal");
        assertEquals("", text(add.getWindow().getDecorView(), R.id.etState));
        pick(add, R.id.etCountry, "India");
        pick(add, R.id.etState, "Gujarat");
        pick(add, R.id.etPostalCode, "380001");
        add.findViewById(R.id.btnSave).performClick();
        // Save is expected to finish the form; the list is checked only after that.
        await(add::isFinishing);

        controller.resume();
        await(() -> lv.getCount() == 1);
        View added = lv.getAdapter().getView(0, null, lv);
        assertEquals("7 Ring Road", text(added, R.id.addressOneTV));
        assertEquals("Gujarat", text(added, R.id.stateAddressTV));
        assertEquals("Pin : 380001", text(added, R.id.pinAddressTV));
    }

    /**
     * Two cart lines, 500 x 2 and 250 x 4, give the 2000.0 subtotal; delivery is 5% of it, 100.0,
     * so the total is 2100.0. WELCOME10 takes 10%: 2000 - 200 = 1800, delivery falls to 5% of 1800
     * = 90.0, total 1890.0, and the server records the 200 as discounted_price.
     */
    @Test
    public void cashOnDeliveryPlacesOrderWithPromo() throws Exception {
        signIn(CUSTOMER, CUSTOMER_PASSWORD);
        db().insertCart("1", "500", "2", "2", "Basmati Rice", "");
        db().insertCart("7", "250", "4", "3", "Assam Tea", "");
        OrderActivity order = openOrder(false);
        assertEquals("Asha Patel", shown(order, R.id.tvCustomerName));
        assertEquals("Rs 2000.0", shown(order, R.id.tvSubTotal));
        // The address is picked by hand here rather than through openOrder(true), so the subtotal
        // can be read before any delivery charge is added.
        row(order.findViewById(R.id.rvAddress), 0).findViewById(R.id.rbAddress).performClick();
        assertEquals("100.0", shown(order, R.id.tvDeliveryAmt)); // 5% for 400001 up to 3000
        assertEquals("Rs 2100.0", shown(order, R.id.tvTotal));

        applyPromo(order, "WELCOME10", "Promo code applied");
        assertEquals("- 10%", shown(order, R.id.tvPromoCodeRs));
        assertEquals("90.0", shown(order, R.id.tvDeliveryAmt));
        assertEquals("Rs 1890.0", shown(order, R.id.tvTotal));

        order.findViewById(R.id.btnSubmit).performClick();
        awaitStarted(order, CongratulationActivity.class);
        // Once CongratulationActivity has been started, the local cart must be empty.
        assertEquals(0, db().getAllCart().size());
        JSONObject placed = lastOrder();
        assertEquals("1890.00", placed.getString("total_amount"));
        assertEquals("200.00", placed.getString("discounted_price"));
        assertEquals("COD", placed.getString("payment_type"));
    }

    /**
     * Submit with the online option gives a failed-payment toast, leaves submit enabled and the
     * cart intact, and the server's order list answers status "0". Calling onPaymentSuccess
     * directly then places the order as paid: 500 x 4 = 2000 plus 5% delivery gives 2100.00.
     */
    @Test
    public void onlinePaymentUnpaidThenPaid() throws Exception {
        signIn(CUSTOMER, CUSTOMER_PASSWORD);
        db().insertCart("1", "500", "4", "2", "Basmati Rice", "");
        OrderActivity order = openOrder(true);
        order.findViewById(R.id.rbOnline).performClick();
        order.findViewById(R.id.btnSubmit).performClick();
        awaitToast("Payment failed: 0 Payment not completed");
        assertTrue(order.findViewById(R.id.btnSubmit).isEnabled());
        assertEquals(1, db().getAllCart().size());
        assertEquals("0", post("/api/v1/main/orderList").getString("status"));

        order.onPaymentSuccess("pay_test");
        awaitStarted(order, CongratulationActivity.class);
        assertEquals(0, db().getAllCart().size());
        JSONObject placed = lastOrder();
        assertEquals("1", placed.getString("payment_status"));
        assertEquals("ONLINE", placed.getString("payment_type"));
        assertEquals("2100.00", placed.getString("total_amount"));
    }

    /** Delivery charge bands of zip 400001 (5, 4, 3, 2 %): 3000 starts the second band, 5000 and 8000 end theirs. */
    @Test
    public void deliveryChargeBandsMatchServer() throws Exception {
        signIn(CUSTOMER, CUSTOMER_PASSWORD);
        // Each row is {quantity, expected delivery, expected total} for an item at 100: 30 gives
        // 3000 at 4% = 120.0; 50 gives 5000, still 4% = 200.0; 80 gives 8000 at 3% = 240.0; 100
        // gives 10000 at 2% = 200.0.
        String[][] cases = {{"30", "120.0", "3120"}, {"50", "200.0", "5200"}, {"80", "240.0", "8240"}, {"100", "200.0", "10200"}};
        for (String[] c : cases) {
            // A placed order empties the cart, as the cash-on-delivery test checks, so each round
            // starts with only this line.
            db().insertCart("4", "100", c[0], "5", "Besan Gram Flour", "");
            OrderActivity order = openOrder(true);
            assertEquals(c[1], shown(order, R.id.tvDeliveryAmt));
            assertEquals("Rs " + c[2] + ".0", shown(order, R.id.tvTotal));
            order.findViewById(R.id.btnSubmit).performClick();
            awaitStarted(order, CongratulationActivity.class);
            // The server total has two decimals and the screen one, hence the different suffixes
            // on the same c[2].
            assertEquals(c[2] + ".00", lastOrder().getString("total_amount"));
        }
    }

    /** A fixed promo before and after choosing the address; a bad or empty code is refused. */
    @Test
    public void fixedPromoAndRefusedCodes() throws Exception {
        signIn(CUSTOMER, CUSTOMER_PASSWORD);
        db().insertCart("1", "500", "4", "2", "Basmati Rice", "");
        // The promo goes in before any address here, so the fixed 100 comes off the 2000 subtotal
        // first: 1900.0. Picking the address then adds 5% of 1900 = 95.0, for a total of 1995.0.
        OrderActivity order = openOrder(false);
        applyPromo(order, "FLAT100", "Promo code applied");
        assertEquals("- 100", shown(order, R.id.tvPromoCodeRs));
        assertEquals("Rs 1900.0", shown(order, R.id.tvTotal));
        row(order.findViewById(R.id.rvAddress), 0).findViewById(R.id.rbAddress).performClick();
        assertEquals("95.0", shown(order, R.id.tvDeliveryAmt));
        assertEquals("Rs 1995.0", shown(order, R.id.tvTotal));

        // A refused code must leave the total as it was.
        applyPromo(order, "NOPE", "Invalid promo code");
        assertEquals("Rs 1995.0", shown(order, R.id.tvTotal));
        applyPromo(order, "", "Please add promocode");

        // The code is typed again but not applied before submit; the server's 1995.00 shows the
        // fixed 100 still counted for the order.
        setText(order, R.id.etPromo, "FLAT100");
        order.findViewById(R.id.btnSubmit).performClick();
        awaitStarted(order, CongratulationActivity.class);
        assertEquals("1995.00", lastOrder().getString("total_amount"));
    }

    /** Submitting when the address list could not be loaded asks for an address. */
    @Test
    public void submitWithoutLoadedAddressesAsksForOne() {
        signIn(CUSTOMER, CUSTOMER_PASSWORD);
        db().insertCart("1", "500", "2", "2", "Basmati Rice", "");
        // The base url is pointed at port 1 on the local host so that loading the address list
        // fails; the connection-error string resource is the expected toast.
        System.setProperty("btmarket.base_url", "http://127.0.0.1:1");
        OrderActivity order = start(OrderActivity.class);
        awaitToast(order.getString(R.string.internet_concation));
        // With no address list, submit must refuse with the address prompt rather than place an
        // order.
        order.findViewById(R.id.btnSubmit).performClick();
        awaitToast("Please Select atlest one address.");
    }

    /**
     * Seeds one order straight on the server (product 5, 2 at 378 = 756.00) and follows it from
     * the Orders tab to its details, where the total of 793.80 is 756 plus 37.80, that is 5%.
     * CALL_PHONE is granted before the dashboard opens.
     */
    @Test
    public void myOrdersAndDetailsWithInvoice() throws Exception {
        signIn(CUSTOMER, CUSTOMER_PASSWORD);
        post("/api/v1/main/addOrder", "address_id", "1", "payment_type", "COD",
                "products", "[{\"product_id\":\"5\",\"qty\":\"2\",\"price\":\"378\"}]");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Dashboard dashboard = start(Dashboard.class);
        dashboard.findViewById(R.id.llOrder).performClick();
        // The fragment's view and the list in it are looked up on each poll, because either may
        // appear only after the tab click has been handled.
        await(() -> {
            View v = dashboard.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
            RecyclerView rv = v == null ? null : v.findViewById(R.id.rvOrder);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1;
        });
        RecyclerView rv = dashboard.findViewById(R.id.rvOrder);
        View card = row(rv, 0);
        assertEquals("#1001", text(card, R.id.tvOrderId));
        assertEquals("Rs756.00", text(card, R.id.tvProductAm));
        card.findViewById(R.id.tvTrackOrder).performClick();
        Intent intent = awaitStarted(dashboard, OrderDetails.class);
        // The details screen receives the order id without the # shown on the card.
        assertEquals("1001", intent.getStringExtra("order_id"));

        OrderDetails details = start(OrderDetails.class, intent);
        await(() -> shown(details, R.id.tvOrderId).equals("#1001"));
        assertEquals("Pending", shown(details, R.id.tvStatus));
        assertEquals("Total Amount: Rs 793.80", shown(details, R.id.tvTotalAm));
        // Stage icons are compared by the solid color of their GradientDrawable: the produced
        // stage must match the produced drawable, the packed stage the inactive one.
        assertEquals(stageColor(details, R.drawable.produced), stageColor((ImageView) details.findViewById(R.id.ivProduced)));
        assertEquals(stageColor(details, R.drawable.stage_inactive), stageColor((ImageView) details.findViewById(R.id.ivPackedDeactive)));
        assertFalse(shown(details, R.id.tvProducedDate).isEmpty());

        details.findViewById(R.id.ivDownlaod).performClick();
        awaitToast("Download complete");
        // Any file in external storage whose name starts with BtMarket and ends in .pdf counts;
        // exactly one is expected, and its bytes, read as ISO-8859-1 so each byte becomes one
        // char, must start with the PDF header.
        File[] pdfs = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.matches("BtMarket.*\\.pdf"));
        assertEquals(1, pdfs.length);
        assertTrue(new String(Files.readAllBytes(pdfs[0].toPath()), "ISO-8859-1").startsWith("%PDF"));
    }

    /** The download icon of an order that did not load does nothing. */
    @Test
    public void downloadOfUnknownOrderDoesNothing() {
        // Order 9999 is not on the server; after the unknown-order toast, tapping download must
        // leave no dialog showing.
        signIn(CUSTOMER, CUSTOMER_PASSWORD);
        OrderDetails details = start(OrderDetails.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetails.class).putExtra("order_id", "9999"));
        awaitToast("Unknown order");
        details.findViewById(R.id.ivDownlaod).performClick();
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    static int stageColor(Activity a, int drawable) {
        // Both overloads read the default color of a GradientDrawable's color list; any other
        // drawable type throws ClassCastException and fails the test.
        return ((GradientDrawable) a.getResources().getDrawable(drawable)).getColor().getDefaultColor();
    }

    static int stageColor(ImageView view) {
        return ((GradientDrawable) view.getDrawable()).getColor().getDefaultColor();
    }
}
