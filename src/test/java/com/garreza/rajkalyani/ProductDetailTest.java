/*
 * Opens the product details screen from a subcategory's product grid. It checks the text, the
 * image pager, the size and colour spinners and the quantity buttons, then the add to cart, buy
 * now, cart badge and favourite actions. open builds the grid through ProductListTest, taps a
 * card, builds ProductDetailNewActivity from the started intent, and waits for its main layout.
 * cart reads the activity's own DataManager. The last test checks that the banners stop turning
 * while paused and that going offline raises one alert from this screen.
 */
package com.garreza.rajkalyani;

import static com.garreza.rajkalyani.DashboardStoreTest.alertMessage;
import static com.garreza.rajkalyani.DashboardStoreTest.laidOut;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.garreza.rajkalyani.activities.*;
import com.garreza.rajkalyani.parsers.CartData;
import com.garreza.rajkalyani.parsers.ProductsDataObjects;
import com.garreza.rajkalyani.webCalls.ProductServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.Supplier;

/** The product details screen. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest extends AppTestBase {

    /** Opens the product list of the subcategory and taps its product at the index. */
    private static ProductDetailNewActivity open(String subCategoryId, int index) {
        SubProductActivity list = ProductListTest.products(ProductListTest.category(subCategoryId));
        GridView grid = list.findViewById(R.id.gvProducts);
        // Waits for at least index + 1 laid out children, so getChildAt(index) is not null.
        laidOut(() -> grid.getChildCount() > index);
        grid.getChildAt(index).findViewById(R.id.cv).performClick();
        Intent detail = started(list, ProductDetailNewActivity.class);
        ProductDetailNewActivity activity = Robolectric.buildActivity(ProductDetailNewActivity.class, detail).setup().get();
        // Every test reads fields only after the main layout has become visible.
        until(() -> activity.findViewById(R.id.lyt_main).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String text(ProductDetailNewActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<CartData> cart(ProductDetailNewActivity activity) {
        // Each call opens and closes the DataManager around the read, so it can be called
        // repeatedly; the buy now test calls it twice in a row.
        activity.dataManager.open();
        List<CartData> rows = activity.dataManager.getCartItems();
        activity.dataManager.close();
        return rows;
    }

    @Test
    public void sizedProductShowsItsDetailsAndGoesToTheCart() throws Exception {
        newCustomer();
        ProductDetailNewActivity activity = open("11", 0);
        assertEquals("Cotton Round Neck T-Shirt", text(activity, R.id.txtProductName));
        assertEquals("Machine wash cold. Do not bleach.", text(activity, R.id.txtProductNote));
        ViewPager images = activity.findViewById(R.id.homeViewPager);
        // Three product images. Tapping the first opens ImageDetailActivity with that image's
        // path, and that activity is then built from the intent.
        assertEquals(3, images.getAdapter().getCount());
        laidOut(() -> images.getChildCount() > 0);
        images.getChildAt(0).findViewById(R.id.ivBanner).performClick();
        Intent full = started(activity, ImageDetailActivity.class);
        assertEquals("images/products/101.jpg", full.getStringExtra("img"));
        Robolectric.buildActivity(ImageDetailActivity.class, full).setup();

        Spinner sizes = activity.findViewById(R.id.sp_size);
        Spinner colours = activity.findViewById(R.id.sp_color);
        assertEquals(3, sizes.getCount());
        // The colour list follows the size. At the first size, colour 1 is Blue; after size 1 is
        // chosen it becomes Black, so the wait lasts until the spinner refills.
        laidOut(() -> colours.getCount() == 2 && "Blue".equals(colours.getItemAtPosition(1)));
        sizes.setSelection(1);
        laidOut(() -> colours.getCount() == 2 && "Black".equals(colours.getItemAtPosition(1)));
        colours.setSelection(1);
        laidOut(() -> "Black".equals(colours.getSelectedItem()));

        activity.findViewById(R.id.imgAdd).performClick();
        activity.findViewById(R.id.imgAdd).performClick();
        activity.findViewById(R.id.imgSubtract).performClick();
        activity.findViewById(R.id.imgAdd).performClick();
        assertEquals("2", text(activity, R.id.txtQty));
        // The total is quantity 2 times unit price 399, which is 798.
        assertEquals("Total : " + activity.getString(R.string.rupee) + " 798", text(activity, R.id.txtTotalAmount));
        activity.findViewById(R.id.txtAddToCart).performClick();
        // Adding to cart finishes the screen. The stored row holds the variant id PD_1022, size M,
        // colour Black, unit price "399" as a string, and quantity 2.
        assertTrue(activity.isFinishing());
        List<CartData> rows = cart(activity);
        assertEquals(1, rows.size());
        assertEquals("PD_1022", rows.get(0).ProductId);
        assertEquals(2, rows.get(0).Quantity);
        assertEquals("M", rows.get(0).Size);
        assertEquals("Black", rows.get(0)._color);
        assertEquals("399", rows.get(0).UnitPrice);
    }

    @Test
    public void quantityZeroIsRefusedAndBuyNowOpensTheCart() throws Exception {
        newCustomer();
        ProductDetailNewActivity activity = open("21", 0);
        // Products of subcategory 21 hide the size and colour row. One subtract brings the
        // quantity to 0.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_size_color).getVisibility());
        activity.findViewById(R.id.imgSubtract).performClick();
        assertEquals("0", text(activity, R.id.txtQty));
        // At quantity 0, both buttons show the same alert, neither finishes the screen, and no
        // cart row is written.
        for (int button : new int[] {R.id.txtAddToCart, R.id.txtBuyNow}) {
            activity.findViewById(button).performClick();
            assertEquals("Please select Quantity", alertMessage());
        }
        assertFalse(activity.isFinishing());
        assertTrue(cart(activity).isEmpty());

        activity.findViewById(R.id.imgAdd).performClick();
        // After the quantity is raised to 1, buy now writes the row for product 201 and opens the
        // cart.
        activity.findViewById(R.id.txtBuyNow).performClick();
        started(activity, CartProductsActivity.class);
        assertEquals("201", cart(activity).get(0).ProductId);
        assertEquals(1, cart(activity).get(0).Quantity);
    }

    @Test
    public void badgeCountsCartRowsAndFavouriteToggles() throws Exception {
        int custId = newCustomer();
        ProductDetailNewActivity first = open("21", 0);
        first.findViewById(R.id.imgAdd).performClick();
        first.findViewById(R.id.txtAddToCart).performClick();

        ProductDetailNewActivity second = open("21", 1);
        // badge1 is read through the class, and on the second screen it counts the one row that
        // the first screen added.
        assertEquals("1", ProductDetailNewActivity.badge1.getText().toString());
        assertTrue(ProductDetailNewActivity.badge1.isShown());
        second.findViewById(R.id.imgCart).performClick();
        started(second, CartProductsActivity.class);

        ImageView heart = second.findViewById(R.id.imgFav);
        heart.performClick();
        // The heart's drawable resource tells the favourite state. After the first tap the
        // server's list holds only product 202, and after the second tap it is empty.
        until(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.ic_heart_filled);
        List<ProductsDataObjects> favourites = ProductServices.getFavProducts(custId);
        assertEquals(1, favourites.size());
        assertEquals("202", favourites.get(0).ProductId);
        heart.performClick();
        until(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.ic_heart_outline);
        assertTrue(ProductServices.getFavProducts(custId).isEmpty());

        // A toggle the server never got leaves the heart as it was.
        unreachable(() -> {
            // Inside unreachable the tap does not change the server. Once the dialog is no longer
            // showing, the heart must still be the outline.
            heart.performClick();
            until(() -> !ShadowDialog.getLatestDialog().isShowing());
        });
        assertEquals(R.drawable.ic_heart_outline, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void bannersStopTurningWhilePausedAndOfflineAlertsOnce() throws Exception {
        newCustomer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailNewActivity.class).putExtra("product_id", "101");
        ActivityController<ProductDetailNewActivity> controller = Robolectric.buildActivity(ProductDetailNewActivity.class, intent).setup();
        ViewPager images = controller.get().findViewById(R.id.homeViewPager);
        // The screen is built directly from product_id 101, without the grid, and waits until the
        // pager has moved to page 1.
        until(() -> images.getAdapter() != null && images.getCurrentItem() == 1);
        controller.pause();
        Thread.sleep(2500);
        ShadowLooper.idleMainLooper();
        // Still page 1 after 2.5 s of pause and idling, so no tick turned it.
        assertEquals(1, images.getCurrentItem());

        controller.resume();
        // With no active network the resumed screen is offline.
        shadowOf((ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Only this screen's alerts count: screens of earlier tests may still be running their timers.
        Supplier<Long> alerts = () -> ShadowDialog.getShownDialogs().stream().filter(d ->
                ((ContextWrapper) ((ContextWrapper) d.getContext()).getBaseContext()).getBaseContext() == controller.get()).count();
        until(() -> alerts.get() > 0);
        Thread.sleep(4500);
        ShadowLooper.idleMainLooper();
        // After a further 4.5 s and idling, the count must still be 1.
        assertEquals(1L, (long) alerts.get());
        controller.pause().stop().destroy();
    }
}
