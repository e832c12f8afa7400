/*
 * Exercises the dashboard activity under Robolectric: tab switching, the Store tab's banners,
 * categories and search box, the banner timer across pause and stop, and the Wishlist tab with
 * favourites set through ProductServices. Each test first calls newCustomer and then builds a
 * fresh DashboardActivity, reading its views by id. Small static helpers read the latest alert's
 * message, idle the main looper while waiting for list rows, and check the search box; other test
 * classes import alertMessage and laidOut.
 */
package com.garreza.rajkalyani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static java.util.concurrent.TimeUnit.MILLISECONDS;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.garreza.rajkalyani.activities.*;
import com.garreza.rajkalyani.fragments.*;
import com.garreza.rajkalyani.webCalls.LoginServices;
import com.garreza.rajkalyani.webCalls.ProductServices;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** The dashboard's tabs, the Store tab and the Wishlist tab. */
@RunWith(RobolectricTestRunner.class)
public class DashboardStoreTest extends AppTestBase {

    /**
     * Returns the message only while the latest dialog is showing, else null, so a dismissed alert
     * never matches an expected text. The cast assumes the latest dialog is an AlertDialog.
     */
    static String alertMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    /** Like until, but also lets frames pass so that lists lay out their rows. */
    static void laidOut(BooleanSupplier condition) {
        // Idling the main looper for 10 ms before each check runs queued layout passes, so
        // RecyclerView and GridView children appear; without it an adapter can be set while the
        // list still has no child views.
        until(() -> {
            ShadowLooper.idleMainLooper(10, MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /** The screen tells of the network error and no longer shows its loading layout. */
    static void showsNetworkError(Activity activity) {
        // Waits for an AlertDialog with the network error message. It then checks that the loading
        // layout is gone and dismisses the dialog, so a later alertMessage call does not read this
        // alert again.
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && activity.getString(R.string.networkError_Message).equals(alertMessage()));
        assertEquals(View.GONE, activity.findViewById(R.id.lyt_loading).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();
    }

    /**
     * The fragment in the container view is the content of the selected tab.
     */
    private static Fragment shown(DashboardActivity dashboard) {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void dashboardShowsStoreFirstAndSwitchesTabs() throws Exception {
        newCustomer();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        assertTrue(shown(dashboard) instanceof StoreFragment);
        // The two arrays are parallel: clicking the tab at index i must show the fragment class at
        // index i. Store comes last, so the loop ends back on the first tab.
        int[] tabs = {R.id.tabWishlist, R.id.tabCart, R.id.tabOrders, R.id.tabMe, R.id.tabStore};
        Class<?>[] fragments = {MyWishtListFragment.class, MyCartFragment.class, MyOrdersFragment.class, MeFragment.class, StoreFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            dashboard.findViewById(tabs[i]).performClick();
            // until gets a condition that is always true. It is there only so that whatever until
            // does runs before the container is read; the click's fragment change must be in place
            // by then.
            until(() -> true);
            assertEquals(fragments[i], shown(dashboard).getClass());
            // The label of the selected tab is black.
            assertEquals(Color.BLACK, ((TextView) dashboard.findViewById(tabs[i])).getCurrentTextColor());
        }
    }

    @Test
    public void storeShowsBannersAndCategoriesAndOpensTheirScreensAndSearch() throws Exception {
        newCustomer();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        RecyclerView categories = dashboard.findViewById(R.id.rv_mainCategories);
        // The category adapter is set only after the Store's data is in, so the banners and
        // categories are read after this wait.
        until(() -> categories.getAdapter() != null);
        ViewPager banners = dashboard.findViewById(R.id.homeViewPager);
        assertEquals(3, banners.getAdapter().getCount());
        // The indicator holds one child per banner page: 3 banners, 3 indicator children and 3
        // categories.
        assertEquals(3, ((ViewGroup) dashboard.findViewById(R.id.mIndicator)).getChildCount());
        assertEquals(3, categories.getAdapter().getItemCount());
        laidOut(() -> categories.getChildCount() > 0);
        // The first category card carries id "1" and name "Clothing" into SubCategoryActivity.
        categories.getChildAt(0).findViewById(R.id.card_main).performClick();
        Intent sub = started(dashboard, SubCategoryActivity.class);
        assertEquals("1", sub.getStringExtra("categoryID"));
        assertEquals("Clothing", sub.getStringExtra("categoryName"));

        dashboard.findViewById(R.id.cv_women_safety).performClick();
        started(dashboard, WomenSafetyActivity.class);
        searchBoxSearches(dashboard);
    }

    /** The search box of the activity: empty text refused, else both the keyboard and the icon search. */
    static void searchBoxSearches(Activity activity) {
        // Empty text is refused the same way from the keyboard action and from the icon. With
        // "masala" entered, each path starts SubProductActivity.
        EditText search = activity.findViewById(R.id.edtSearch);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Please enter product name", alertMessage());
        // The dismissal matters: if the first alert stayed showing, the second alertMessage could
        // read it instead of the icon's own alert.
        ShadowDialog.getLatestDialog().dismiss();
        activity.findViewById(R.id.imgSearch).performClick();
        assertEquals("Please enter product name", alertMessage());
        // Neither refused attempt started an activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        search.setText("masala");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent byKey = started(activity, SubProductActivity.class);
        activity.findViewById(R.id.imgSearch).performClick();
        // The keyboard's intent and the icon's intent must both carry search_key "masala" and
        // isFrom true.
        for (Intent intent : new Intent[] {byKey, started(activity, SubProductActivity.class)}) {
            assertEquals("masala", intent.getStringExtra("search_key"));
            assertTrue(intent.getBooleanExtra("isFrom", false));
        }
    }

    @Test
    public void storeComesBackWhenRecreatedAndTellsOfAFailedCall() throws Exception {
        newCustomer();
        // The system makes the Store again through its empty constructor.
        DashboardActivity recreated = Robolectric.buildActivity(DashboardActivity.class).setup().recreate().get();
        // After recreation the Store loads its categories again.
        until(() -> ((RecyclerView) recreated.findViewById(R.id.rv_mainCategories)).getAdapter() != null);
        // A second dashboard is built inside unreachable. showsNetworkError then expects the error
        // alert and a hidden loading layout.
        unreachable(() -> showsNetworkError(Robolectric.buildActivity(DashboardActivity.class).setup().get()));
    }

    @Test
    public void bannerTimerTurnsPagesWhileShownAndStopsWithTheStore() throws Exception {
        newCustomer();
        // The controller is kept so that the same activity can later be paused, stopped and
        // destroyed.
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        ViewPager banners = controller.get().findViewById(R.id.homeViewPager);
        until(() -> banners.getAdapter() != null);
        // While the Store is shown, the timer moves the pager from page 0 to page 1.
        until(() -> banners.getCurrentItem() == 1);
        controller.pause().stop();
        // 2.5 s of real time followed by idling would run any pending timer ticks. The page still
        // reading 1 shows that nothing turned it after pause and stop.
        Thread.sleep(2500);
        ShadowLooper.idleMainLooper();
        assertEquals(1, banners.getCurrentItem());
        controller.destroy();
    }

    @Test
    public void wishlistTabShowsTheCustomersProducts() throws Exception {
        // The customer id is needed to set favourites for this customer.
        int custId = newCustomer();
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        DashboardActivity dashboard = controller.get();
        dashboard.findViewById(R.id.tabWishlist).performClick();
        // A new customer has no favourites, so the tab shows the empty message. The view is null
        // until the fragment inflates, which is why it is checked for null first.
        until(() -> dashboard.findViewById(R.id.txtNoProduct) != null && dashboard.findViewById(R.id.txtNoProduct).isShown());
        assertEquals("No Products Added to Wishlist", ((TextView) dashboard.findViewById(R.id.txtNoProduct)).getText());

        // Two products are made favourites directly on the server. Clicking the tab again reloads
        // it, and the wait lasts until the grid has two children.
        ProductServices.UpdateFavStatus("225", custId, true);
        ProductServices.UpdateFavStatus("101", custId, true);
        dashboard.findViewById(R.id.tabWishlist).performClick();
        laidOut(() -> dashboard.findViewById(R.id.gvProducts).isShown()
                && ((GridView) dashboard.findViewById(R.id.gvProducts)).getChildCount() == 2);
        // Turning the phone keeps the Dashboard and its tab.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // assertSame shows that configurationChange kept the same activity instance, and the
        // Wishlist fragment is still in the container.
        assertSame(dashboard, controller.get());
        assertTrue(shown(dashboard) instanceof MyWishtListFragment);
        // The grid is looked up again after the change and waited on until both rows are laid out.
        GridView grid = dashboard.findViewById(R.id.gvProducts);
        laidOut(() -> grid.isShown() && grid.getChildCount() == 2);
        // Product 225 is the first row. Its card opens the detail screen with product id 225,
        // wholesale price 78 and isFav true.
        assertEquals("GARAM MASALA 100 G", ((TextView) grid.getChildAt(0).findViewById(R.id.txtProductName)).getText().toString());
        grid.getChildAt(0).findViewById(R.id.cv).performClick();
        Intent detail = started(dashboard, ProductDetailNewActivity.class);
        assertEquals("225", detail.getStringExtra("product_id"));
        assertEquals("78", detail.getStringExtra("product_wholesale"));
        assertTrue(detail.getBooleanExtra("isFav", false));

        // A failed fetch is told and leaves the loading layout, not shown as an empty wishlist.
        unreachable(() -> {
            // Inside unreachable the tab is clicked again. The wait lasts until the network error
            // alert shows and the loading layout is hidden.
            dashboard.findViewById(R.id.tabWishlist).performClick();
            until(() -> ShadowDialog.getLatestDialog() != null && dashboard.getString(R.string.networkError_Message).equals(alertMessage())
                    && !dashboard.findViewById(R.id.lyt_loading).isShown());
        });
        // Restored from its saved state, the tab is made again through the empty constructor.
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // The check is that setup from the saved bundle completes without throwing.
        Robolectric.buildActivity(DashboardActivity.class).setup(saved);
    }
}
