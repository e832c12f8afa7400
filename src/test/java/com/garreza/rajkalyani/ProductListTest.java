/*
 * Robolectric tests of the subcategory grid and the product grid it opens. Small helpers build
 * each screen from an Intent, wait until its grid has an adapter, and read the product IDs that
 * adapter currently holds, so tests can check paging, filtering and sorting by ID alone. The tests
 * follow a subcategory tap into the product list, then cover paging, search mode, the filter and
 * sort menus, the endless-scroll page counter, failed network calls and the wishlist heart.
 */
package com.garreza.rajkalyani;

import static com.garreza.rajkalyani.DashboardStoreTest.laidOut;
import static com.garreza.rajkalyani.DashboardStoreTest.searchBoxSearches;
import static com.garreza.rajkalyani.DashboardStoreTest.showsNetworkError;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.garreza.rajkalyani.activities.*;
import com.garreza.rajkalyani.adapters.SubProductAdapter;
import com.garreza.rajkalyani.parsers.ProductsDataObjects;
import com.garreza.rajkalyani.webCalls.ProductServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** The subcategory grid and the product list. */
@RunWith(RobolectricTestRunner.class)
public class ProductListTest extends AppTestBase {

    /**
     * Opens the subcategory screen with the keys it reads, "categoryID" and "categoryName"; these
     * differ in case from the keys it passes on to the product screen (checked below), so the two
     * helpers cannot share an Intent.
     */
    private static SubCategoryActivity subCategories(String id, String name) {
        Intent intent = new Intent().putExtra("categoryID", id).putExtra("categoryName", name);
        return Robolectric.buildActivity(SubCategoryActivity.class, intent).setup().get();
    }

    /**
     * Builds the Intent a subcategory tap sends to SubProductActivity; the "Sub " prefix lets a
     * test tell the passed title apart from the ID, as in "Sub 22".
     */
    static Intent category(String id) {
        return new Intent().putExtra("categoryId", id).putExtra("CategoryName", "Sub " + id);
    }

    /**
     * The grid gets its adapter only after the first page arrives, so waiting here lets callers
     * read page 0 right away.
     */
    static SubProductActivity products(Intent intent) {
        SubProductActivity activity = Robolectric.buildActivity(SubProductActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.gvProducts);
        until(() -> grid.getAdapter() != null);
        return activity;
    }

    private static SubProductAdapter adapter(SubProductActivity activity) {
        return (SubProductAdapter) ((GridView) activity.findViewById(R.id.gvProducts)).getAdapter();
    }

    /**
     * Reads the adapter's current list, so after a filter or sort it gives only the products now
     * shown, in their shown order.
     */
    private static List<String> ids(SubProductActivity activity) {
        return adapter(activity).getList().stream().map(p -> p.ProductId).collect(Collectors.toList());
    }

    @Test
    public void subcategoryGridOpensItsProductsAndSearchBoxSearches() throws Exception {
        newCustomer();
        SubCategoryActivity activity = subCategories("2", "Groceries");
        GridView grid = activity.findViewById(R.id.grid);
        laidOut(() -> grid.getChildCount() == 2);
        assertEquals("Groceries", activity.getSupportActionBar().getTitle());
        grid.getChildAt(1).findViewById(R.id.cv).performClick();
        Intent intent = started(activity, SubProductActivity.class);
        assertEquals("22", intent.getStringExtra("categoryId"));
        assertEquals("Spices & Masala", intent.getStringExtra("CategoryName"));

        // Category 9 has no subcategories, so the screen swaps the grid for its no-product text.
        SubCategoryActivity none = subCategories("9", "Nothing");
        until(() -> none.findViewById(R.id.txtNoProduct).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.grid).getVisibility());
        searchBoxSearches(activity);
    }

    @Test
    public void productListPagesAndOpensAProduct() throws Exception {
        newCustomer();
        SubProductActivity activity = products(category("22"));
        assertEquals("Sub 22", activity.getSupportActionBar().getTitle());
        SubProductAdapter adapter = adapter(activity);
        List<ProductsDataObjects> shown = adapter.getList();
        // Laying the grid out reaches its end, which fetches page 1 into the same list.
        laidOut(() -> shown.size() == 24);
        // Paging appends to the existing adapter instead of setting a new one, which is why the
        // list read before layout now holds both pages.
        assertSame(adapter, adapter(activity));
        // IDs run on without a gap across the page break: i = 0 gives "221", i = 11 gives "232", i
        // = 12 gives "233", i = 23 gives "244".
        for (int i = 0; i < 24; i++) {
            assertEquals(String.valueOf(221 + i), shown.get(i).ProductId);
        }

        GridView grid = activity.findViewById(R.id.gvProducts);
        laidOut(() -> grid.getChildCount() > 0);
        // A card (49% of the screen wide) fits its column whole.
        View card = grid.getChildAt(4).findViewById(R.id.cv);
        assertTrue(card.getLeft() >= 0 && card.getRight() <= grid.getChildAt(4).getWidth());
        card.performClick();
        Intent detail = started(activity, ProductDetailNewActivity.class);
        assertEquals("225", detail.getStringExtra("product_id"));
        assertEquals("Garam Masala 100 g", detail.getStringExtra("product_name"));
        assertEquals("78", detail.getStringExtra("product_wholesale"));
    }

    @Test
    public void searchListPagesThroughTheSearch() throws Exception {
        newCustomer();
        // "isFrom" set to true makes the screen search for "search_key" instead of loading a
        // category, and the key becomes the title.
        SubProductActivity activity = products(new Intent().putExtra("search_key", "0 g").putExtra("isFrom", true));
        assertEquals("0 g", activity.getSupportActionBar().getTitle());
        List<ProductsDataObjects> shown = adapter(activity).getList();
        // 23 hits span more than one page, so the last one, index 22, comes only after layout
        // triggers the next search page.
        laidOut(() -> shown.size() == 23);
        assertEquals("Dry Ginger Powder 100 g", shown.get(22).ProductName);
    }

    @Test
    public void filterAndSortOrderTheShownProducts() throws Exception {
        newCustomer();
        SubProductActivity activity = products(category("21"));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView filter = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        filter.setQuery("RICEX", false);
        // A query matching nothing empties the list, and a shorter query then matches again, so
        // each query filters the full list and not the last result.
        assertEquals(0, ids(activity).size());
        filter.setQuery("RICE", false);
        assertEquals(Arrays.asList("201", "203"), ids(activity));
        filter.setQuery("", false);
        assertEquals(3, ids(activity).size());

        // By name (Basmati, Sona Masoori, Whole Wheat), by price up (380, 420, 650) and down.
        String[][] orders = {{"201", "203", "202"}, {"203", "202", "201"}, {"201", "202", "203"}};
        // Each pass reopens the sort dialog; its checked row is the last choice, -1 (none) on the
        // first pass, so which = 1 expects 0 and which = 2 expects 1.
        for (int which = 0; which < 3; which++) {
            shadowOf(activity).clickMenuItem(R.id.action_sort);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(which - 1, dialog.getListView().getCheckedItemPosition());
            dialog.getListView().performItemClick(null, which, which);
            // Sorting hides the main layout until the reordered list is shown, so the IDs are read
            // only once it is visible again.
            until(() -> activity.findViewById(R.id.lyt_main).getVisibility() == View.VISIBLE);
            assertEquals(Arrays.asList(orders[which]), ids(activity));
        }

        // Both pages of Spices & Masala loaded: the filter knows the second page too.
        SubProductActivity spices = products(category("22"));
        laidOut(() -> ids(spices).size() == 24);
        SearchView spiceFilter = (SearchView) ((Toolbar) spices.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        List<String> masala = Arrays.asList("225", "226", "227", "228", "229", "230", "231", "242", "243");
        // Going through "zzz" (no hits) and back to "masala" checks that an empty result does not
        // lose the products the filter works from.
        for (String text : new String[] {"masala", "zzz", "masala"}) {
            spiceFilter.setQuery(text, false);
            laidOut(() -> !spices.findViewById(R.id.gvProducts).isLayoutRequested());
            assertEquals(text.equals("zzz") ? Arrays.asList() : masala, ids(spices));
        }
        spiceFilter.setQuery("", false);
        laidOut(() -> !spices.findViewById(R.id.gvProducts).isLayoutRequested());
        // Clearing the filter must give back exactly the 24 loaded products, with no page added
        // twice.
        assertEquals(24, ids(spices).stream().distinct().count());
        assertEquals(24, ids(spices).size());

        // The scroll listener asks for each page once, also when a filter shrinks the shown count.
        List<Integer> pages = new ArrayList<>();
        // EndlessScrollListener is an inner class of the activity, so it is made through the
        // spices instance; only onLoadMore is overridden, to record the page numbers.
        AbsListView.OnScrollListener listener = spices.new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                pages.add(page);
            }
        };
        // Visible 6 from position 0, with the total growing to 20 and 24, dropping to 9 as a
        // filter would, then back to 24: the four reports must ask for pages 2, 3 and 4 once each.
        for (int count : new int[] {20, 24, 9, 24}) {
            listener.onScroll(null, 0, 6, count);
        }
        assertEquals(Arrays.asList(2, 3, 4), pages);
    }

    @Test
    public void failedCallsTellTheUserAndSortWorksOffline() throws Exception {
        newCustomer();
        // Each of the three loading paths (subcategories, category products, search) must show the
        // network error while the service cannot be reached.
        unreachable(() -> {
            showsNetworkError(subCategories("2", "Groceries"));
            showsNetworkError(Robolectric.buildActivity(SubProductActivity.class, category("22")).setup().get());
            showsNetworkError(Robolectric.buildActivity(SubProductActivity.class,
                    new Intent().putExtra("search_key", "rice").putExtra("isFrom", true)).setup().get());
        });
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network, picking a sort option must still close the dialog, since the
        // products are already loaded and sorting needs no call.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SubProductActivity offline = Robolectric.buildActivity(SubProductActivity.class, category("21")).setup().get();
        shadowOf(offline).clickMenuItem(R.id.action_sort);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void heartAddsToAndRemovesFromTheWishlist() throws Exception {
        int custId = newCustomer();
        SubProductActivity activity = products(category("21"));
        GridView grid = activity.findViewById(R.id.gvProducts);
        laidOut(() -> grid.getChildCount() == 3);
        // The first card in category 21 is product 201, the one expected in the customer's
        // favourites.
        View heart = grid.getChildAt(0).findViewById(R.id.imgFav);
        heart.performClick();
        until(() -> ProductServices.getFavProducts(custId).size() == 1);
        assertEquals("201", ProductServices.getFavProducts(custId).get(0).ProductId);
        // A second tap on the same heart removes the product, leaving the customer's favourites
        // empty.
        heart.performClick();
        until(() -> ProductServices.getFavProducts(custId).isEmpty());
    }
}
