package com.garreza.rajkalyani;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.garreza.rajkalyani.activities.CartProductsActivity;
import com.garreza.rajkalyani.activities.CheckoutActivity;
import com.garreza.rajkalyani.activities.DashboardActivity;
import com.garreza.rajkalyani.auth.LoginActivity;
import com.garreza.rajkalyani.data.DataManager;
import com.garreza.rajkalyani.parsers.CartData;
import com.garreza.rajkalyani.webCalls.LoginServices;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.concurrent.atomic.AtomicLong;

/** Job 11: the cart screen and the Cart tab. Its static helpers serve the other checkout/order tests. */
@RunWith(RobolectricTestRunner.class)
public class CartTest extends AppTestBase {

    private static final AtomicLong MOBILE = new AtomicLong(7000000000L + System.nanoTime() % 900000000L);

    /** Signs up a fresh customer on the stand-in and saves the login; gives the customer id. */
    static int newCustomer(String name) throws Exception {
        String mobile = String.valueOf(MOBILE.incrementAndGet());
        JSONObject reply = new JSONObject(LoginServices.SignUpunction(name, mobile, "a@b.in", "tok", "01-01-1990"));
        int custId = reply.getJSONObject("DATA").getJSONObject("objCustomer").getInt("Cust_ID");
        saveLogin(custId, name, mobile);
        return custId;
    }

    /** Stores a cart row the way ProductDetailNewActivity does ("PD_"+detail id for sized products). */
    static void putInCart(String key, String productId, String name, String price, int qty, String size, String color) {
        CartData c = new CartData();
        c.CartId = "1";
        c.ProductId = key;
        c.productIdNew = productId;
        c.ProductName = name;
        c.UnitPrice = price;
        c.Quantity = qty;
        c.Size = size;
        c._color = color;
        c.ProductThumb = "";
        DataManager dm = new DataManager(RuntimeEnvironment.getApplication());
        dm.open();
        dm.insertProductToCart(c);
        dm.close();
    }

    static int cartSize() {
        DataManager dm = new DataManager(RuntimeEnvironment.getApplication());
        dm.open();
        int n = dm.getCartItems().size();
        dm.close();
        return n;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    static void putTwoRows() {
        putInCart("PD_1011", "101", "Cotton Kurti", "399", 2, "S", "Red");
        putInCart("225", "225", "Garam Masala 100 g", "78", 1, "", "");
    }

    @Test
    public void cartScreenShowsRowsChangesQuantityRemovesAndChecksOut() throws Exception {
        newCustomer("Cart One");
        putTwoRows();
        CartProductsActivity cart = Robolectric.buildActivity(CartProductsActivity.class).setup().get();
        ListView list = cart.findViewById(R.id.listViewProducts);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Total: ₹ 876.0", text(cart, R.id.cartCheckoutAmount));
        View sized = row(list, 0), plain = row(list, 1);
        assertEquals("Sub Total: ₹798", text(sized, R.id.txtSubTotal));
        assertEquals("Size: S , Red", text(sized, R.id.txtProductSize));
        assertEquals(View.GONE, plain.findViewById(R.id.txtProductSize).getVisibility());

        // quantity from the popup is saved and the total follows
        plain.findViewById(R.id.rlQty).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.qty_3));
        until(() -> text(cart, R.id.cartCheckoutAmount).equals("Total: ₹ 1032.0"));
        assertEquals("Sub Total: ₹234", text(row(list, 1), R.id.txtSubTotal));

        // remove asks first
        row(list, 0).findViewById(R.id.imgRemove).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to remove this item?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> text(cart, R.id.cartCheckoutAmount).equals("Total: ₹ 234.0"));
        assertEquals(1, cartSize());

        cart.findViewById(R.id.cartCheckoutNext).performClick();
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(CheckoutActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(234.0, next.getDoubleExtra("amount", 0), 0);

        row(list, 0).findViewById(R.id.imgRemove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> cart.findViewById(R.id.noCartItemLayout).getVisibility() == View.VISIBLE);
        assertEquals("Shop Something", text(cart, R.id.cartCheckoutAmount));
        assertEquals(View.GONE, cart.findViewById(R.id.cartCheckoutNext).getVisibility());
    }

    @Test
    public void cartTabShowsTotalAndChecksOut() throws Exception {
        newCustomer("Cart Two");
        putTwoRows();
        DashboardActivity dash = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dash.findViewById(R.id.tabCart).performClick();
        until(() -> dash.findViewById(R.id.listViewProducts) != null
                && ((ListView) dash.findViewById(R.id.listViewProducts)).getAdapter() != null);
        ListView list = dash.findViewById(R.id.listViewProducts);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Sub Total: ₹798", text(row(list, 0), R.id.txtSubTotal));
        assertEquals("Total: ₹ 876.0", text(dash, R.id.cartCheckoutAmount));
        dash.findViewById(R.id.cartCheckoutNext).performClick();
        Intent next = shadowOf(dash).getNextStartedActivity();
        assertEquals(CheckoutActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(876.0, next.getDoubleExtra("amount", 0), 0);
    }

    @Test
    public void checkoutWithoutLoginOpensLogin() {
        putTwoRows();
        CartProductsActivity cart = Robolectric.buildActivity(CartProductsActivity.class).setup().get();
        until(() -> cart.findViewById(R.id.cartCheckoutNext).getVisibility() == View.VISIBLE
                && text(cart, R.id.cartCheckoutAmount).startsWith("Total"));
        cart.findViewById(R.id.cartCheckoutNext).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }
}
