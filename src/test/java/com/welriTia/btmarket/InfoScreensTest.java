/*
 * Checks the secondary screens a signed-in customer reaches from the Dashboard's drawer and icons.
 * Notifications, offers and order history fill from the test server, and the FAQ and terms pages
 * load their urls into a WebView. Rate us hands off to the store page and closes, while billing
 * and support close from their back buttons. open selects a drawer item directly and returns the
 * intent it fires, which the test then starts itself. placeOrder posts an order straight to the
 * server with OkHttp, so the notification and history lists have one entry each.
 */
package com.welriTia.btmarket;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.welriTia.btmarket.activity.Billing;
import com.welriTia.btmarket.activity.Dashboard;
import com.welriTia.btmarket.activity.History;
import com.welriTia.btmarket.activity.NotificationUser;
import com.welriTia.btmarket.activity.Offers;
import com.welriTia.btmarket.activity.RateUs;
import com.welriTia.btmarket.activity.SupportUser;
import com.welriTia.btmarket.activity.WebviewPages;
import com.welriTia.btmarket.sharedprefrence.SharedPrefrence;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notifications, offers, history; web pages, rate us, billing, support. */
public class InfoScreensTest extends ShopTestBase {

    @Test
    public void notificationsOffersAndHistoryShowTheAccount() throws Exception {
        signIn(CUSTOMER, CUSTOMER_PASSWORD);
        Dashboard dash = start(Dashboard.class);
        // Before any order is placed, history shows its not-found text. The screen is opened again
        // after placeOrder to see the new order.
        History empty = start(History.class, open(dash, R.id.nav_history, History.class));
        await(() -> empty.findViewById(R.id.tvNotFound).getVisibility() == View.VISIBLE);

        placeOrder();
        // After the order there is one notification, for order number 1001.
        dash.findViewById(R.id.llNotification).performClick();
        NotificationUser notes = start(NotificationUser.class, awaitStarted(dash, NotificationUser.class));
        ListView lvNotes = notes.findViewById(R.id.lvNotification);
        await(() -> lvNotes.getAdapter() != null);
        assertEquals(1, lvNotes.getAdapter().getCount());
        assertEquals("Your order #1001 has been placed", text(lvNotes.getAdapter().getView(0, null, lvNotes), R.id.tvTitel));

        Offers offers = start(Offers.class, open(dash, R.id.nav_offer, Offers.class));
        ListView lvOffers = offers.findViewById(R.id.lvOffers);
        await(() -> lvOffers.getAdapter() != null);
        assertEquals(2, lvOffers.getAdapter().getCount());
        assertEquals("Use WELCOME10 for 10% off your first order.", text(lvOffers.getAdapter().getView(0, null, lvOffers), R.id.tvTitel));

        History history = start(History.class, open(dash, R.id.nav_history, History.class));
        RecyclerView rv = history.findViewById(R.id.rvOrder);
        await(() -> rv.getAdapter() != null);
        // Zero specs measure in unspecified mode. The layout at 1000 by 4000 makes the
        // RecyclerView create its holders, so findViewHolderForAdapterPosition(0) finds a row.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("1001", text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.tvOrderId));
        assertEquals(View.GONE, history.findViewById(R.id.tvNotFound).getVisibility());
    }

    @Test
    public void drawerPagesRateUsBillingAndSupportOpen() {
        signIn(CUSTOMER, CUSTOMER_PASSWORD);
        Dashboard dash = start(Dashboard.class);
        WebviewPages faq = start(WebviewPages.class, open(dash, R.id.nav_faq, WebviewPages.class));
        assertEquals("FAQ", text(faq.getWindow().getDecorView(), R.id.tvHeader));
        assertEquals("http://btmarket.example/front/faq", shadowOf((WebView) faq.findViewById(R.id.wvPage)).getLastLoadedUrl());
        WebviewPages terms = start(WebviewPages.class, open(dash, R.id.nav_terms, WebviewPages.class));
        assertEquals("Terms & Conditions", text(terms.getWindow().getDecorView(), R.id.tvHeader));
        assertEquals("http://btmarket.example/front/terms_condition", shadowOf((WebView) terms.findViewById(R.id.wvPage)).getLastLoadedUrl());

        RateUs rate = start(RateUs.class, open(dash, R.id.nav_rate, RateUs.class));
        // RateUs starts an ACTION_VIEW intent on the store page for this package and finishes at
        // once.
        Intent store = shadowOf(rate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.welriTia.btmarket", store.getDataString());
        assertTrue(rate.isFinishing());

        Billing billing = start(Billing.class, open(dash, R.id.nav_billing, Billing.class));
        assertFalse(billing.isFinishing());
        billing.findViewById(R.id.llBack).performClick();
        assertTrue(billing.isFinishing());

        SupportUser support = start(SupportUser.class);
        assertFalse(support.isFinishing());
        support.findViewById(R.id.llBack).performClick();
        assertTrue(support.isFinishing());
    }

    /** Picks a drawer item and returns the intent of the screen it starts. */
    private static Intent open(Dashboard dash, int item, Class<?> screen) {
        NavigationView navView = dash.findViewById(R.id.nav_view);
        // The drawer item is selected by calling the listener directly, with no drawer animation
        // or touch involved.
        dash.onNavigationItemSelected(navView.getMenu().findItem(item));
        return awaitStarted(dash, screen);
    }

    /** Places a cash-on-delivery order for the signed-in customer through the server. */
    private void placeOrder() throws Exception {
        // The form sends the signed-in customer's session key from SharedPrefrence, address 1, a
        // JSON list with product 1 at quantity 2 and price 585, and payment type COD.
        String key = SharedPrefrence.getInstance(RuntimeEnvironment.getApplication()).getLoginResponse("login_dto").getLogin_session_key();
        FormBody form = new FormBody.Builder().add("login_session_key", key).add("address_id", "1")
                .add("products", "[{\"product_id\":\"1\",\"qty\":2,\"price\":585}]").add("payment_type", "COD").build();
        Request request = new Request.Builder().url(server.baseUrl() + "/api/v1/main/addOrder").post(form).build();
        // Try-with-resources closes the response, and a JSON status of "1" in the body counts as
        // success.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.body().string().contains("\"status\":\"1\""));
        }
    }
}
