/*
 * Drives the catalogue screens under Robolectric against the shop test server: the home fragment's
 * lists and search, the category grid and a category's product list with its paging, product
 * details, and the add, plus and minus stepper that the row adapters share. Small static helpers
 * read list counts and build freshly bound rows straight from a view's adapter, so the assertions
 * see what binding would show. click idles the main looper so that work the click posts lands
 * before anything is checked. The cart lives in the app's DbHelper database. cartQty reads it
 * back, and several tests edit it directly to check that rebinding follows it. addTea grows the
 * server's seed catalogue by reflection, giving the paging tests more products than one page
 * holds.
 */
package com.welriTia.btmarket;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welriTia.btmarket.activity.AllProduct;
import com.welriTia.btmarket.activity.Dashboard;
import com.welriTia.btmarket.activity.ProductDetails;
import com.welriTia.btmarket.activity.SearchProductUser;
import com.welriTia.btmarket.adapter.AllProductAdapter;
import com.welriTia.btmarket.adapter.ProductAdapter;
import com.welriTia.btmarket.adapter.RecentProductAdapter;
import com.welriTia.btmarket.databasehelper.DbHelper;
import com.welriTia.btmarket.fragments.HomeFrag;
import com.welriTia.btmarket.models.CategorieDTO;
import com.welriTia.btmarket.models.MyCartDTO;
import com.welriTia.btmarket.models.ProductDTO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import shop.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Home rows and search, categories and a category's products, product details; the row stepper rules. */
public class CatalogueTest extends ShopTestBase {

    /**
     * Scans every cart row from a new DbHelper on the application context and returns the quantity
     * string of the first row with a matching product id. null means the product is not in the
     * cart, which the tests assert after a removal.
     */
    private static String cartQty(String productId) {
        for (MyCartDTO row : new DbHelper(RuntimeEnvironment.getApplication()).getAllCart()) {
            if (row.getProductID().equals(productId)) {
                return row.getQuantity();
            }
        }
        return null;
    }

    /**
     * Returns the row count of a ListView's or RecyclerView's adapter, or -1 while no adapter is
     * attached, so an await condition such as count > 0 stays false until the list is filled. Any
     * view of another type fails the RecyclerView cast.
     */
    private static int count(View root, int id) {
        View v = root.findViewById(id);
        if (v instanceof ListView) {
            return ((ListView) v).getAdapter() == null ? -1 : ((ListView) v).getAdapter().getCount();
        }
        RecyclerView.Adapter<?> a = ((RecyclerView) v).getAdapter();
        return a == null ? -1 : a.getItemCount();
    }

    /** A freshly created and bound row of a RecyclerView or ListView. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(View root, int id, int position) {
        View v = root.findViewById(id);
        if (v instanceof ListView) {
            // A null convertView makes getView build a new row at each call, so the row reflects
            // the current binding and not a reused view.
            return ((ListView) v).getAdapter().getView(position, null, (ViewGroup) v);
        }
        RecyclerView.Adapter a = ((RecyclerView) v).getAdapter();
        // View type 0 is passed for every position. createViewHolder followed by bindViewHolder
        // gives a bound row without any layout pass of the RecyclerView.
        RecyclerView.ViewHolder h = a.createViewHolder((ViewGroup) v, 0);
        a.bindViewHolder(h, position);
        return h.itemView;
    }

    private static View root(android.app.Activity a) {
        return a.getWindow().getDecorView();
    }

    private static void click(View v) {
        v.performClick();
        // Idling after the click runs whatever the click posted to the main thread, such as toasts
        // or fragment changes, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ProductDTO product(String id, String stock, String min, String inStock) {
        // Fields are the id, the stock flag, the minimum per unit and the units in stock. For
        // example, product("91", "INSTOCK", "2", "3") is the stepper product: adding it puts 2 in
        // the cart, and plus stops at 3.
        ProductDTO p = new ProductDTO();
        p.setProduct_id(id);
        p.setProduct_name("Test " + id);
        p.setStock(stock);
        p.setQuantity_per_unit(min);
        p.setUnit_in_stock(inStock);
        p.setRating("4");
        return p;
    }

    private static ProductDTO unrated() {
        // This is product 93 with an empty rating string. It is used to check that such a row
        // still binds its name, "Test 93".
        ProductDTO p = product("93", "INSTOCK", "1", "5");
        p.setRating("");
        return p;
    }

    private static Intent categoryIntent(String id, String name) {
        // Gson fills the CategorieDTO from category_id and category_name fields, and the DTO is
        // passed to AllProduct under the extra key category_dto.
        CategorieDTO c = new Gson().fromJson("{\"category_id\":\"" + id + "\",\"category_name\":\"" + name + "\"}", CategorieDTO.class);
        return new Intent(RuntimeEnvironment.getApplication(), AllProduct.class).putExtra("category_dto", c);
    }

    @Test
    public void homeShowsServerRowsAndSearchListsMatches() {
        Dashboard dash = DashboardTest.dashboard();
        View home = dash.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        await(() -> count(home, R.id.rvRecent) > 0);
        // These counts come from the server's seed data: 2 banner pages with 2 dots, 3 categories,
        // 4 featured products and 5 recent products.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.pager_introduction)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.viewPagerCountDots)).getChildCount());
        assertEquals(3, count(home, R.id.rvCate));
        assertEquals("Spices", text(row(home, R.id.rvCate, 1), R.id.tvCateName));
        assertEquals(4, count(home, R.id.rvFeatured));
        assertEquals("Assam Tea", text(row(home, R.id.rvFeatured, 3), R.id.tvProName));
        assertEquals(5, count(home, R.id.rvRecent));
        assertEquals("Black Pepper", text(row(home, R.id.rvRecent, 4), R.id.tvProName));

        // With the box empty, search only shows a toast. Once text is set, SearchProductUser
        // starts with the term in the search_perameter extra, and the home search box is emptied.
        click(home.findViewById(R.id.ivSearch));
        assertEquals("Please enter search parameter", ShadowToast.getTextOfLatestToast());
        setText(dash, R.id.etSearch, "tea");
        click(home.findViewById(R.id.ivSearch));
        Intent search = awaitStarted(dash, SearchProductUser.class);
        assertEquals("tea", search.getStringExtra("search_perameter"));
        assertEquals("", text(home, R.id.etSearch));
        // The search for "tea" yields 2 matches. The second, Darjeeling Tea, binds an empty item
        // code.
        SearchProductUser results = start(SearchProductUser.class, search);
        await(() -> count(root(results), R.id.rvProduct) == 2);
        assertEquals("Darjeeling Tea", text(row(root(results), R.id.rvProduct, 1), R.id.tvProductName));
        assertEquals("", text(row(root(results), R.id.rvProduct, 1), R.id.tvItemCode));
        // Adding product 8 puts it in the cart at quantity 1 and shows the stepper. Because each
        // row call binds a new view, deleting the cart row straight from the database makes the
        // next bound row hide the stepper.
        click(row(root(results), R.id.rvProduct, 1).findViewById(R.id.tvAddCart));
        assertEquals("1", cartQty("8"));
        assertEquals(View.VISIBLE, row(root(results), R.id.rvProduct, 1).findViewById(R.id.layoutIncDecProductItem).getVisibility());
        new DbHelper(RuntimeEnvironment.getApplication()).removefromCart("8");
        assertEquals(View.GONE, row(root(results), R.id.rvProduct, 1).findViewById(R.id.layoutIncDecProductItem).getVisibility());
    }

    @Test
    public void categoryGridFiltersAndOpensProductsBySubcategory() {
        Dashboard dash = DashboardTest.dashboard();
        // The Category tab shows the grid. The dashboard's etSearch filters it without regard to
        // case ("SPI" keeps only Spices), and clearing the box brings back all 3.
        click(dash.findViewById(R.id.llCategory));
        View grid = dash.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        await(() -> count(grid, R.id.rvCate) == 3);
        setText(dash, R.id.etSearch, "SPI");
        assertEquals(1, count(grid, R.id.rvCate));
        assertEquals("Spices", text(row(grid, R.id.rvCate, 0), R.id.tvCateName));
        setText(dash, R.id.etSearch, "");
        assertEquals(3, count(grid, R.id.rvCate));

        // The first category opens AllProduct with its name as the header. It lists 4 products and
        // 2 subcategories, and tapping the second subcategory, Flour, narrows the list to 2
        // products.
        click(row(grid, R.id.rvCate, 0).findViewById(R.id.llClick));
        AllProduct all = start(AllProduct.class, awaitStarted(dash, AllProduct.class));
        assertEquals("Grains & Flour", text(root(all), R.id.tvHeader));
        await(() -> count(root(all), R.id.rvProduct) == 4 && count(root(all), R.id.rvSubCate) == 2);
        View flour = row(root(all), R.id.rvSubCate, 1);
        assertEquals("Flour", text(flour, R.id.tvSubCate));
        click(flour.findViewById(R.id.llone));
        await(() -> count(root(all), R.id.rvProduct) == 2);
        assertEquals("Besan Gram Flour", text(row(root(all), R.id.rvProduct, 1), R.id.tvProductName));
    }

    /** Adds copies of a Tea product with ids from to to - 1 to the server's catalogue. */
    private void addTea(int from, int to) throws Exception {
        // Reaches ShopServer's private store field and that store's private seed JSON by
        // reflection, then appends deep copies of the product at index 6 under new ids. deepCopy
        // keeps each copy separate, so setting product_id does not change the original. For
        // example, addTea(10, 40) adds 30 products with ids 10 to 39.
        Field storeField = ShopServer.class.getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(server);
        Field seedField = store.getClass().getDeclaredField("seed");
        seedField.setAccessible(true);
        JsonArray products = ((JsonObject) seedField.get(store)).getAsJsonArray("products");
        for (int i = from; i < to; i++) {
            JsonObject p = products.get(6).getAsJsonObject().deepCopy();
            p.addProperty("product_id", "" + i);
            products.add(p);
        }
    }

    /** Rests the list on its last row, as a user's scroll to the end does. */
    private static void scrollToEnd(AllProduct all, ListView list) {
        // Selecting the last row does not lay the list out by itself. Measuring and laying out at
        // 480 by 800 pixels gives the list its children, so the visible range can reach the last
        // row before the idle scroll state is delivered straight to the activity's listener.
        list.setSelection(list.getAdapter().getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        all.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOnce() throws Exception {
        // Thirty extra Tea products make the category hold 32. The first page shows 25, and one
        // scroll to the end loads the other 7.
        addTea(10, 40);
        signIn(CUSTOMER, CUSTOMER_PASSWORD);
        AllProduct all = start(AllProduct.class, categoryIntent("3", "Tea"));
        ListView list = all.findViewById(R.id.rvProduct);
        // count works on the list itself because findViewById on a view returns that view when its
        // own id matches.
        await(() -> count(list, R.id.rvProduct) == 25);

        scrollToEnd(all, list);
        await(() -> count(list, R.id.rvProduct) > 25);
        // Putting the ids into a set shows that no product appears twice, so the second page was
        // appended once and not repeated or overlapped.
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((ProductDTO) list.getAdapter().getItem(i)).getProduct_id());
        }
        assertEquals(32, list.getAdapter().getCount());
        assertEquals(32, ids.size());
    }

    /** A refused later page is asked for again on the next scroll to the end. */
    @Test
    public void aRefusedPageIsAskedForAgain() throws Exception {
        // With 23 extra products the category holds exactly 25, one full page, so the request for
        // a second page gets nothing back. Once the dialog shown for that request closes, the list
        // still has 25 rows.
        addTea(10, 33);
        signIn(CUSTOMER, CUSTOMER_PASSWORD);
        AllProduct all = start(AllProduct.class, categoryIntent("3", "Tea"));
        ListView list = all.findViewById(R.id.rvProduct);
        await(() -> count(list, R.id.rvProduct) == 25);
        scrollToEnd(all, list);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(25, count(list, R.id.rvProduct));

        // Five more products now lie past the first page. The next scroll to the end asks again
        // and appends them, giving 30.
        addTea(40, 45);
        scrollToEnd(all, list);
        await(() -> count(list, R.id.rvProduct) == 30);
    }

    @Test
    public void productDetailsAddsAndSetsQuantityWithinMinimumAndStock() {
        signIn(CUSTOMER, CUSTOMER_PASSWORD);
        AllProduct all = start(AllProduct.class, categoryIntent("1", "Grains & Flour"));
        await(() -> count(root(all), R.id.rvProduct) == 4);
        // Position 3 is Besan Gram Flour, product 4. The intent its card starts is kept, so the
        // same details screen can be opened again later.
        click(row(root(all), R.id.rvProduct, 3).findViewById(R.id.card));
        Intent besan = awaitStarted(all, ProductDetails.class);
        ProductDetails details = start(ProductDetails.class, besan);
        assertEquals("Besan Gram Flour", text(root(details), R.id.tvProductName));

        click(details.findViewById(R.id.tvAddCart));
        assertEquals(View.VISIBLE, details.findViewById(R.id.layoutIncDecProductItem).getVisibility());
        assertEquals("1", cartQty("4"));
        // Each try sets the quantity box, presses tvAddQt, and checks the toast and the cart. 3 is
        // below the minimum of 5, 61 exceeds the 60 in stock, and "-" is no number, so each of
        // these leaves the cart at 1. Only 60 passes and updates it.
        String[][] tries = {{"3", "Please Selecet minimum 5 1 kg", "1"}, {"61", "Only 60 available", "1"}, {"-", "please enter quantity", "1"}, {"60", "cart updated", "60"}};
        for (String[] t : tries) {
            setText(details, R.id.txtQuantityProduct, t[0]);
            click(details.findViewById(R.id.tvAddQt));
            assertEquals(t[1], ShadowToast.getTextOfLatestToast());
            assertEquals(t[2], cartQty("4"));
        }
        // A details screen started anew for the same product takes its quantity from the cart and
        // shows 60.
        assertEquals("60", text(root(start(ProductDetails.class, besan)), R.id.txtQuantityProduct));

        // A product flagged OUTOFSTOCK with 0 units is refused with a toast. The stepper stays
        // hidden and no cart row is written.
        ProductDetails none = start(ProductDetails.class, new Intent(RuntimeEnvironment.getApplication(), ProductDetails.class)
                .putExtra("product_dto", product("6", "OUTOFSTOCK", "1", "0")));
        click(none.findViewById(R.id.tvAddCart));
        assertEquals("Product out of stock", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, none.findViewById(R.id.layoutIncDecProductItem).getVisibility());
        assertNull(cartQty("6"));
    }

    /** The stepper of a row for product 91 (minimum 2, stock 3): add, plus to stock, minus to removal; rebinding follows the cart. */
    private static void stepperRules(Supplier<View> freshRow, int addId) {
        // freshRow must return a row bound to product 91 at each call, either a new view or the
        // same holder rebound. The row from the first call checks live updates, while later calls
        // check what binding reads from the cart.
        View row = freshRow.get();
        View add = row.findViewById(addId), stepper = row.findViewById(R.id.layoutIncDecProductItem);
        click(add);
        assertEquals("2", cartQty("91"));
        assertEquals(View.VISIBLE, stepper.getVisibility());
        // Starting from the minimum of 2, the first plus reaches the stock of 3. The second plus
        // is refused with a toast, and the quantity stays 3.
        click(row.findViewById(R.id.txtIncrement));
        click(row.findViewById(R.id.txtIncrement));
        assertEquals("Only 3 available", ShadowToast.getTextOfLatestToast());
        assertEquals("3", cartQty("91"));
        assertEquals("3", text(row, R.id.txtQuantityProduct));
        // A freshly bound row reads 3 as well, so the quantity shown comes from the cart and not
        // only from the clicked view.
        assertEquals("3", text(freshRow.get(), R.id.txtQuantityProduct));
        click(row.findViewById(R.id.txtDecrement));
        assertEquals("2", cartQty("91"));
        // At the minimum of 2, minus removes the product from the cart instead of going to 1, and
        // the row swaps the stepper back for the add button.
        click(row.findViewById(R.id.txtDecrement));
        assertNull(cartQty("91"));
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals(View.GONE, stepper.getVisibility());

        // Re-adding the product and then deleting it directly in the database shows that binding,
        // not the click handlers, decides whether the stepper shows.
        click(add);
        assertEquals(View.VISIBLE, freshRow.get().findViewById(R.id.layoutIncDecProductItem).getVisibility());
        new DbHelper(RuntimeEnvironment.getApplication()).removefromCart("91");
        View rebound = freshRow.get();
        assertEquals(View.GONE, rebound.findViewById(R.id.layoutIncDecProductItem).getVisibility());
        assertEquals(View.VISIBLE, rebound.findViewById(addId).getVisibility());
    }

    @Test
    public void categoryListRowsKeepCartQuantityWithinRules() {
        signIn(CUSTOMER, CUSTOMER_PASSWORD);
        AllProduct all = start(AllProduct.class, categoryIntent("1", "Grains & Flour"));
        ListView list = all.findViewById(R.id.rvProduct);
        // The adapter is built over hand-made products rather than the server's, and inflates its
        // rows with the activity. Product 92 is out of stock, and 93 has an empty rating.
        AllProductAdapter adapter = new AllProductAdapter(new ArrayList<>(Arrays.asList(
                product("91", "INSTOCK", "2", "3"), product("92", "OUTOFSTOCK", "1", "0"), unrated())), all, LayoutInflater.from(all));
        stepperRules(() -> adapter.getView(0, null, list), R.id.tvAddCart);
        // The unrated row still binds its name. Adding the out-of-stock row is refused with a
        // toast and creates no cart entry.
        assertEquals("Test 93", text(adapter.getView(2, null, list), R.id.tvProductName));
        click(adapter.getView(1, null, list).findViewById(R.id.tvAddCart));
        assertEquals("Product out of stock", ShadowToast.getTextOfLatestToast());
        assertNull(cartQty("92"));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void homeRowsKeepCartQuantityWithinRulesAndForgetRemovedProducts() {
        Dashboard dash = DashboardTest.dashboard();
        HomeFrag home = (HomeFrag) dash.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        RecyclerView rv = home.getView().findViewById(R.id.rvFeatured);
        // The same stepper rules are run for the home fragment's ProductAdapter, whose add button
        // is tvAdd. Its rows are created with the featured RecyclerView as parent.
        ArrayList<ProductDTO> products = new ArrayList<>(Arrays.asList(product("91", "INSTOCK", "2", "3"), unrated()));
        ProductAdapter adapter = new ProductAdapter(products, home, LayoutInflater.from(dash));
        stepperRules(() -> {
            ProductAdapter.MyViewHolder h = adapter.createViewHolder(rv, 0);
            adapter.bindViewHolder(h, 0);
            return h.itemView;
        }, R.id.tvAdd);
        // A recycled row follows the cart too, in both home lists.
        for (RecyclerView.Adapter a : new RecyclerView.Adapter[]{adapter, new RecentProductAdapter(products, home, LayoutInflater.from(dash))}) {
            // Each adapter's holder is created once and rebound at position 0 on every freshRow
            // call. Binding it afterwards to position 1 must replace the row's name with product
            // 93's.
            RecyclerView.ViewHolder h = a.createViewHolder(rv, 0);
            stepperRules(() -> {
                a.bindViewHolder(h, 0);
                return h.itemView;
            }, R.id.tvAdd);
            a.bindViewHolder(h, 1);
            assertEquals("Test 93", text(h.itemView, R.id.tvProName));
        }
    }
}
