/*
 * Tests the cart, both as CartProductsActivity and as the Cart tab on DashboardActivity, with rows
 * written straight into the local cart through DataManager. The static helpers find views in an
 * activity or a row, read texts joined by '|', build list rows through the adapter and press the
 * positive button of the newest dialog; CheckoutTest imports them statically. putTwoRows gives a
 * known cart: 2 × 399 with size S and colour Red, plus 1 × 78 with no size, 876 in all.
 */
package com.garreza.rajkalyani;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.*;

import com.garreza.rajkalyani.activities.*;
import com.garreza.rajkalyani.auth.LoginActivity;
import com.garreza.rajkalyani.data.DataManager;
import com.garreza.rajkalyani.parsers.*;
import com.garreza.rajkalyani.webCalls.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

/** The cart screen and the Cart tab. Its static helpers serve the other checkout and order tests. */
@RunWith(RobolectricTestRunner.class)
public class CartTest extends AppTestBase {

    static DataManager db() {
        // Opens a fresh DataManager on every call.
        return new DataManager(RuntimeEnvironment.getApplication()).open();
    }

    static void putTwoRows() {
        // Columns are ProductId, productIdNew, UnitPrice, Quantity, Size and colour. The first
        // row's ProductId differs from its productIdNew and the second's does not; CheckoutTest
        // checks how each is sent in an order.
        String[][] rows = {{"PD_1011", "101", "399", "2", "S", "Red"}, {"225", "225", "78", "1", "", ""}};
        DataManager dm = db();
        for (String[] r : rows) {
            CartData c = new CartData();
            c.CartId = "1";
            c.ProductId = r[0];
            c.productIdNew = r[1];
            c.ProductName = "P" + r[1];
            c.UnitPrice = r[2];
            c.Quantity = Integer.parseInt(r[3]);
            c.Size = r[4];
            c._color = r[5];
            c.ProductThumb = "";
            dm.insertProductToCart(c);
        }
        dm.close();
    }

    static View find(Object in, int id) {
        // Takes an Activity or a View, so the helpers work both on whole screens and on single
        // list rows.
        return in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
    }

    /** The texts of the views, joined by '|'. */
    static String text(Object in, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            // The separator goes only between texts, giving for example "Sub Total: ₹798|Size: S ,
            // Red" for two views.
            b.append(b.length() == 0 ? "" : "|").append(((TextView) find(in, id)).getText());
        }
        return b.toString();
    }

    static void click(Object in, int id) {
        find(in, id).performClick();
    }

    static View row(Object in, int listId, int i) {
        ListView l = (ListView) find(in, listId);
        // Builds a new row view from the adapter with no view to reuse, so its texts and listeners
        // reflect the adapter's current data.
        return l.getAdapter().getView(i, null, l);
    }

    static boolean listed(Activity a, int listId, int n) {
        ListView l = a.findViewById(listId);
        // True only once the adapter exists and holds n rows, so it can be polled while the cart
        // loads in the background.
        return l != null && l.getAdapter() != null && l.getAdapter().getCount() == n;
    }

    static String confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        String message = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(Dialog.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) d).getButton(Dialog.BUTTON_POSITIVE)).performClick();
        return message;
    }

    @Test
    public void cartScreenShowsRowsChangesQuantityRemovesAndChecksOut() throws Exception {
        putTwoRows();
        CartProductsActivity cart = Robolectric.buildActivity(CartProductsActivity.class).setup().get();
        int list = R.id.listViewProducts;
        until(() -> listed(cart, list, 2));
        click(cart, R.id.cartCheckoutNext); // not logged in
        started(cart, LoginActivity.class);
        // Logs in after the first tap, so the later checkout tap goes ahead.
        newCustomer();
        assertEquals("Total: ₹ 876.0", text(cart, R.id.cartCheckoutAmount));
        // Row 0's sub total is 399 × 2 = 798; its size and colour share one label.
        assertEquals("Sub Total: ₹798|Size: S , Red", text(row(cart, list, 0), R.id.txtSubTotal, R.id.txtProductSize));
        // The row with empty size and colour hides that label.
        assertEquals(View.GONE, find(row(cart, list, 1), R.id.txtProductSize).getVisibility());

        click(row(cart, list, 1), R.id.rlQty);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the qty_3 item, as a tap on that item would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.qty_3));
        until(() -> text(cart, R.id.cartCheckoutAmount).equals("Total: ₹ 1032.0")); // 798 + 3 x 78

        click(row(cart, list, 0), R.id.imgRemove);
        assertEquals("Are you sure you want to remove this item?", confirm());
        // Removing the 798 row leaves 3 × 78 = 234.
        until(() -> text(cart, R.id.cartCheckoutAmount).equals("Total: ₹ 234.0"));
        assertEquals(1, db().getCartItems().size());

        click(cart, R.id.cartCheckoutNext);
        assertEquals(234.0, started(cart, CheckoutActivity.class).getDoubleExtra("amount", 0), 0);

        click(row(cart, list, 0), R.id.imgRemove);
        confirm();
        until(() -> find(cart, R.id.noCartItemLayout).getVisibility() == View.VISIBLE);
        // For an empty cart the amount view reads "Shop Something" and the checkout button is
        // GONE; both are checked in one string.
        assertEquals("Shop Something" + View.GONE, text(cart, R.id.cartCheckoutAmount) + find(cart, R.id.cartCheckoutNext).getVisibility());
    }

    @Test
    public void cartTabShowsTotalAndChecksOut() throws Exception {
        newCustomer();
        putTwoRows();
        DashboardActivity dash = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        click(dash, R.id.tabCart);
        until(() -> listed(dash, R.id.listViewProducts, 2));
        assertEquals("Total: ₹ 876.0", text(dash, R.id.cartCheckoutAmount));
        click(dash, R.id.cartCheckoutNext);
        Intent toCheckout = started(dash, CheckoutActivity.class);
        assertEquals(876.0, toCheckout.getDoubleExtra("amount", 0), 0);

        // An order placed empties the cart and the chain hands back "finish": the tab shows the empty cart.
        db().deleteProductsFromCart();
        // Hands back the result CheckoutActivity would give, with the finish extra, which makes
        // the tab reload the now-empty cart.
        shadowOf(dash).receiveResult(toCheckout, Activity.RESULT_OK, new Intent().putExtra("finish", true));
        until(() -> find(dash, R.id.noCartItemLayout).getVisibility() == View.VISIBLE);
        assertEquals("Shop Something" + View.GONE, text(dash, R.id.cartCheckoutAmount) + find(dash, R.id.cartCheckoutNext).getVisibility());
    }
}
