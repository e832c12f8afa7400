package com.garreza.rajkalyani;

import static com.garreza.rajkalyani.CartTest.cartSize;
import static com.garreza.rajkalyani.CartTest.newCustomer;
import static com.garreza.rajkalyani.CartTest.putTwoRows;
import static com.garreza.rajkalyani.CartTest.row;
import static com.garreza.rajkalyani.CartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garreza.rajkalyani.activities.AddressListActivity;
import com.garreza.rajkalyani.activities.CartProductsActivity;
import com.garreza.rajkalyani.activities.CheckoutActivity;
import com.garreza.rajkalyani.activities.OrderCompleteActivity;
import com.garreza.rajkalyani.activities.PaymentModeActivity;
import com.garreza.rajkalyani.webCalls.AddressServices;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12 and 13: checkout, payment by cash on delivery and the way back through the chain. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends AppTestBase {

    /** The stand-in's raw JSON for one operation with one parameter. */
    static String call(String op, String name, Object value) throws Exception {
        SoapObject request = new SoapObject("http://tempuri.org/", op);
        PropertyInfo p = new PropertyInfo();
        p.setName(name);
        p.setValue(value);
        p.setType(String.class);
        request.addProperty(p);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        new HttpTransportSE("http://ws.shopapi.example/AppAPI/Login.asmx").call("http://tempuri.org/" + op, envelope);
        return envelope.getResponse().toString();
    }

    /** Lays a RecyclerView out so that its rows exist (and ItemClickSupport attaches to them). */
    static View rvRow(RecyclerView rv, int i) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.getChildAt(i);
    }

    static CheckoutActivity checkout(double amount) {
        CheckoutActivity c = Robolectric.buildActivity(CheckoutActivity.class,
                new Intent().putExtra("amount", amount)).setup().get();
        until(() -> c.findViewById(R.id.checkout_layout).getVisibility() == View.VISIBLE);
        return c;
    }

    static String dialogMessage(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void checkoutShowsAddressChargesTabsAndChangesAddress() throws Exception {
        int cust = newCustomer("Check One");
        putTwoRows();
        AddressServices.AddAdrress(cust, "Asha", "Home", "Flat 4#MG Road#Pune", "411001", 0, 0);
        AddressServices.AddAdrress(cust, "Asha K", "Office", "Plot 9#Janpath#Delhi", "110001", 0, 0);
        CheckoutActivity c = checkout(876.0);
        assertEquals("Asha", text(c, R.id.txtCustomerName));
        assertEquals("Home", text(c, R.id.txt_addressType));
        assertEquals("Flat 4", text(c, R.id.txtAddress1));
        assertEquals("MG Road, Pune", text(c, R.id.txtAddress2));
        assertEquals("411001", text(c, R.id.txtAddress3));
        // 411xxx costs 30; charity is 1% of 876 rounded
        assertEquals("₹ 30", text(c, R.id.tvForDeliveryChargesCheckout));
        assertEquals("9.0", text(c, R.id.tvCharity));
        assertEquals("Total: ₹ 915.0", text(c, R.id.tvForAmountPayableCheckout));
        assertEquals("Total: ₹ 915.0", text(c, R.id.txtcheckoutAmount));

        c.findViewById(R.id.txtOrderItems).performClick();
        assertEquals(View.VISIBLE, c.findViewById(R.id.lyt_orderItems).getVisibility());
        assertEquals(View.GONE, c.findViewById(R.id.lyt_orderDetail).getVisibility());
        ListView items = c.findViewById(R.id.nonScrollList);
        assertEquals("₹ 399 X 2", text(row(items, 0), R.id.txtQty));
        assertEquals("₹ 798.0", text(row(items, 0), R.id.txtPrice));
        c.findViewById(R.id.txtOrderDetails).performClick();
        assertEquals(View.VISIBLE, c.findViewById(R.id.lyt_orderDetail).getVisibility());

        // change: pick the second address in the list
        c.findViewById(R.id.txtChangeAddress).performClick();
        Intent pick = shadowOf(c).getNextStartedActivity();
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, pick).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_address);
        until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        rvRow(rv, 1).performClick();
        assertTrue(list.isFinishing());
        shadowOf(c).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("Plot 9", text(c, R.id.txtAddress1));
        assertEquals("Janpath, Delhi", text(c, R.id.txtAddress2));
        until(() -> text(c, R.id.tvForAmountPayableCheckout).equals("Total: ₹ 925.0"));
        assertEquals("₹ 40", text(c, R.id.tvForDeliveryChargesCheckout));

        c.findViewById(R.id.lyt_PlaceOrder).performClick();
        Intent pay = shadowOf(c).getNextStartedActivity();
        assertEquals(PaymentModeActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(925.0, pay.getDoubleExtra("netAmt", 0), 0);
        assertEquals("40", pay.getStringExtra("deliveryCharges"));
        assertEquals(9.0, pay.getDoubleExtra("womenCharityCharges", 0), 0);
        assertEquals(shadowOf(list).getResultIntent().getStringExtra("address_id"), pay.getStringExtra("addressId"));
    }

    @Test
    public void checkoutWithoutAddressRefusesToPlaceOrder() throws Exception {
        newCustomer("Check Two");
        putTwoRows();
        CheckoutActivity c = checkout(876.0);
        assertEquals("No address available", text(c, R.id.txtCustomerName));
        assertEquals("Add Address", text(c, R.id.txtChangeAddress));
        c.findViewById(R.id.lyt_PlaceOrder).performClick();
        assertEquals("Please add address to continue.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(c).getNextStartedActivity());
    }

    @Test
    public void cashOnDeliveryPlacesOrderEmptiesCartAndClosesTheChain() throws Exception {
        int cust = newCustomer("Pay One");
        putTwoRows();
        AddressServices.AddAdrress(cust, "Asha", "Home", "Flat 4#MG Road#Pune", "400001", 0, 0);
        CartProductsActivity cart = Robolectric.buildActivity(CartProductsActivity.class).setup().get();
        until(() -> cart.findViewById(R.id.cartCheckoutNext).getVisibility() == View.VISIBLE);
        cart.findViewById(R.id.cartCheckoutNext).performClick();
        Intent toCheckout = shadowOf(cart).getNextStartedActivity();
        CheckoutActivity c = Robolectric.buildActivity(CheckoutActivity.class, toCheckout).setup().get();
        until(() -> c.findViewById(R.id.checkout_layout).getVisibility() == View.VISIBLE);
        assertEquals("Free", text(c, R.id.tvForDeliveryChargesCheckout));
        c.findViewById(R.id.lyt_PlaceOrder).performClick();
        Intent toPay = shadowOf(c).getNextStartedActivity();

        PaymentModeActivity pay = Robolectric.buildActivity(PaymentModeActivity.class, toPay).setup().get();
        assertEquals(" ₹ 885.0", text(pay, R.id.txt_amount));
        ListView modes = pay.findViewById(R.id.listViewPaymentOption);
        modes.performItemClick(row(modes, 0), 0, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Proceed with cash on delivery", dialogMessage(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent done = shadowOf(pay).getNextStartedActivity();
        assertEquals(0, cartSize());

        // the order on the server: the sized row sends its detail id, the plain row 0
        JSONObject order = new JSONArray(new JSONObject(call("GetOrderList", "customerId", cust)).getString("DATA")).getJSONObject(0);
        assertEquals(done.getStringExtra("orderid"), order.getJSONObject("objOrder").getString("OrderCode"));
        assertEquals("885", order.getJSONObject("objOrder").getString("NetAmt"));
        assertEquals("0", order.getJSONObject("objOrder").getString("DeliveryCharges"));
        JSONArray items = order.getJSONArray("itemList");
        assertEquals("101 1011 2", items.getJSONObject(0).getInt("ProductID") + " "
                + items.getJSONObject(0).getInt("ProductDetailID") + " " + items.getJSONObject(0).getInt("Quantity"));
        assertEquals("225 0 1", items.getJSONObject(1).getInt("ProductID") + " "
                + items.getJSONObject(1).getInt("ProductDetailID") + " " + items.getJSONObject(1).getInt("Quantity"));

        OrderCompleteActivity complete = Robolectric.buildActivity(OrderCompleteActivity.class, done).setup().get();
        assertEquals("Order ID: " + order.getJSONObject("objOrder").getString("OrderCode"), text(complete, R.id.txtOrderId));
        complete.findViewById(R.id.btnContinueShopping).performClick();
        Intent result = shadowOf(complete).getResultIntent();
        shadowOf(pay).receiveResult(done, Activity.RESULT_OK, result);
        assertTrue(pay.isFinishing());
        shadowOf(c).receiveResult(toPay, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
        assertTrue(c.isFinishing());
        shadowOf(cart).receiveResult(toCheckout, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        assertTrue(cart.isFinishing());
    }
}
