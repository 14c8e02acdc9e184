/*
 * Robolectric tests that fill the cart table through DbHelper and then drive the Cart activity and
 * the dashboard's cart fragment. They check the grand total text, the quantities saved back to the
 * table, the empty-state view, and which screen Next opens. insertCart takes product id, price,
 * quantity, minimum quantity, name and image, in that order. The assertions rely on rows being
 * listed in insertion order.
 */
package com.welriTia.btmarket;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.welriTia.btmarket.activity.Cart;
import com.welriTia.btmarket.activity.Dashboard;
import com.welriTia.btmarket.activity.OrderActivity;
import com.welriTia.btmarket.databasehelper.DbHelper;
import com.welriTia.btmarket.models.MyCartDTO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The cart (Cart activity and CartFrag), its totals and the local cart table. */
public class CartTest extends ShopTestBase {

    static DbHelper db() {
        // Makes a new helper on the application context each time it is called.
        return new DbHelper(RuntimeEnvironment.getApplication());
    }

    /** Lays the list out and returns the row view at that position. */
    static View row(RecyclerView rv, int position) {
        // Measuring and laying out at a fixed 1000x4000 px creates view holders for the rows that
        // fit; without a layout pass, findViewHolderForAdapterPosition can return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        // Called again after each click, so each lookup sees the rebound row.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String qty(String productId) {
        MyCartDTO row = db().getCart(productId);
        // Returns null when the product has no cart row.
        return row == null ? null : row.getQuantity();
    }

    @Test
    public void cartActivityChangesRowsAndGoesToOrder() {
        db().insertCart("1", "585", "2", "2", "Basmati Rice", "");
        db().insertCart("7", "486", "1", "1", "Assam Tea", "");
        Cart cart = start(Cart.class);
        RecyclerView rv = cart.findViewById(R.id.rvMycart);
        // 585 x 2 + 486 x 1 = 1656.
        assertEquals("1656.0", text(cart.getWindow().getDecorView(), R.id.tvgrandtotel).trim());
        assertEquals("Basmati Rice", text(row(rv, 0), R.id.tv_pack_name));

        // Rice goes from 2 to 3: 585 x 3 + 486 = 2241, and minus brings it back to 1656.
        row(rv, 0).findViewById(R.id.txtIncrement).performClick();
        assertEquals("2241.0", text(cart.getWindow().getDecorView(), R.id.tvgrandtotel));
        assertEquals("3", qty("1"));
        row(rv, 0).findViewById(R.id.txtDecrement).performClick();
        assertEquals("1656.0", text(cart.getWindow().getDecorView(), R.id.tvgrandtotel));
        assertEquals("2", qty("1"));

        // Minus from 1 removes the row.
        row(rv, 1).findViewById(R.id.txtDecrement).performClick();
        assertNull(qty("7"));
        // Only the rice remains: 585 x 2 = 1170.
        assertEquals("1170.0", text(cart.getWindow().getDecorView(), R.id.tvgrandtotel).trim());
        assertEquals(1, rv.getAdapter().getItemCount());

        cart.findViewById(R.id.btNext).performClick();
        assertEquals(OrderActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());

        // Removing the last row empties the table, shows the empty view, and sets the total to 0.
        row(rv, 0).findViewById(R.id.ivRemove).performClick();
        assertEquals(0, db().getAllCart().size());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.llNoFound).getVisibility());
        assertEquals(0f, Float.parseFloat(text(cart.getWindow().getDecorView(), R.id.tvgrandtotel)), 0f);
        cart.findViewById(R.id.btNext).performClick();
        // With an empty cart, Next starts nothing and only shows a toast.
        assertNull(shadowOf(cart).getNextStartedActivity());
        assertEquals("Please add item first.", ShadowToast.getTextOfLatestToast());
    }

    /** CartFrag's rows (AdapterMyCart) stop at the product's minimum quantity; built empty, it shows rows added while away. */
    @Test
    public void dashboardCartKeepsMinimumQuantity() {
        signIn(CUSTOMER, CUSTOMER_PASSWORD);
        // Granted before the dashboard is built, so any CALL_PHONE check there finds it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ActivityController<Dashboard> controller = Robolectric.buildActivity(Dashboard.class).setup();
        Dashboard dashboard = controller.get();
        dashboard.findViewById(R.id.llCart).performClick();
        // Runs the posted fragment switch so fragment_container holds the cart fragment.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment frag = dashboard.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        View view = frag.getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.llNoFound).getVisibility());
        // Rows are inserted while the dashboard is paused; after resume, the same fragment view
        // must show them.
        controller.pause();
        db().insertCart("4", "120", "6", "5", "Besan Gram Flour", "");
        db().insertCart("5", "378", "1", "1", "Black Pepper", "");
        controller.resume();
        assertEquals(View.GONE, view.findViewById(R.id.llNoFound).getVisibility());
        RecyclerView rv = view.findViewById(R.id.rvMycart);
        // Flour 120 x 6 + pepper 378 x 1 = 1098.
        assertEquals("1098.0", text(view, R.id.tvgrandtotel).trim());

        row(rv, 0).findViewById(R.id.txtDecrement).performClick();
        // Flour drops to its minimum of 5: 600 + 378 = 978.
        assertEquals("978.0", text(view, R.id.tvgrandtotel));
        assertEquals("5", qty("4"));
        row(rv, 0).findViewById(R.id.txtDecrement).performClick();
        // A second minus at the minimum only shows a toast, leaving both the total and the table
        // unchanged.
        assertEquals("Minimum quantity is 5", ShadowToast.getTextOfLatestToast());
        assertEquals("978.0", text(view, R.id.tvgrandtotel));
        assertEquals("5", qty("4"));
        row(rv, 1).findViewById(R.id.txtIncrement).performClick();
        // Pepper goes to 2: 600 + 756 = 1356.
        assertEquals("1356.0", text(view, R.id.tvgrandtotel));
        assertEquals("2", qty("5"));

        row(rv, 0).findViewById(R.id.ivRemove).performClick();
        assertNull(qty("4"));
        // Removing the flour leaves 378 x 2 = 756.
        assertEquals("756.0", text(view, R.id.tvgrandtotel).trim());
        view.findViewById(R.id.btNext).performClick();
        assertEquals(OrderActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dbHelperKeepsCartRows() {
        DbHelper db = db();
        db.insertCart("1", "585", "2", "2", "Basmati Rice", "img1");
        db.insertCart("3", "456", "2", "2", "Whole Wheat Atta", "img3");
        // Only the quantity changes: the row keeps price 456 and minimum 2.
        db.updateCart("3", "7");
        db.updateCart("9", "1"); // no row: nothing is added
        List<MyCartDTO> rows = db.getAllCart();
        assertEquals(2, rows.size());
        MyCartDTO atta = rows.get(1);
        assertEquals("3|456|7|2|Whole Wheat Atta|img3", atta.getProductID() + "|" + atta.getRs() + "|" + atta.getQuantity()
                + "|" + atta.getMin_qty() + "|" + atta.getProduct_name() + "|" + atta.getImg());
        db.removefromCart("1");
        assertEquals(1, db.getAllCart().size());
        assertNull(db.getCart("1"));
        db.deletealldata();
        assertEquals(0, db.getAllCart().size());
        // Every cursor read here was closed: no CursorWindow opened by DbHelper stays open.
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            String where = Log.getStackTraceString(open);
            // Fails only on an unclosed-resource report whose stack trace names both CursorWindow
            // and DbHelper.
            assertFalse(where, where.contains("CursorWindow") && where.contains("DbHelper"));
        }
    }
}
