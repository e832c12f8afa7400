/*
 * Tests CheckoutActivity, the address picker, PaymentModeActivity and OrderCompleteActivity
 * against the shop server, reusing CartTest's helpers. Each test makes a logged-in customer with
 * the two known cart rows and some addresses. It then opens the checkout and waits for its layout
 * to show, which happens once the address and charges replies arrive. Each screen is built on its
 * own, so results pass between them by hand with receiveResult. The last test walks the whole
 * chain, cart to checkout to payment to order complete, and back.
 */
package com.garreza.rajkalyani;

import static com.garreza.rajkalyani.CartTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.garreza.rajkalyani.activities.*;
import com.garreza.rajkalyani.webCalls.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.*;
import org.ksoap2.transport.HttpTransportSE;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

/** Checkout, cash on delivery and the way back through the chain. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends AppTestBase {

    static View rvRow(Activity a, int id, int i) {
        RecyclerView rv = a.findViewById(id);
        // A RecyclerView creates no child views until it is measured and laid out; the fixed 1080
        // × 1920 size gives it room for its rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.getChildAt(i);
    }

    static CheckoutActivity checkout(Intent from) {
        CheckoutActivity c = Robolectric.buildActivity(CheckoutActivity.class, from).setup().get();
        // The layout becomes visible only after the checkout's background requests have answered.
        until(() -> find(c, R.id.checkout_layout).getVisibility() == View.VISIBLE);
        return c;
    }

    /** Opens the address picker from the checkout, taps the row and hands its result back; gives that result. */
    static Intent pickAddress(CheckoutActivity c, int row) {
        click(c, R.id.txtChangeAddress);
        Intent pick = started(c, AddressListActivity.class);
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, pick).setup().get();
        // Waits for the address list to load before laying it out.
        until(() -> ((RecyclerView) find(list, R.id.rv_address)).getAdapter() != null);
        rvRow(list, R.id.rv_address, row).performClick();
        // Passes the picker's result to the checkout by hand, since the two activities were built
        // separately.
        shadowOf(c).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        return shadowOf(list).getResultIntent();
    }

    static int withAddresses(String... pins) throws Exception {
        int cust = newCustomer();
        putTwoRows();
        for (int i = 0; i < pins.length; i++) {
            AddressServices.AddAdrress(cust, "Asha" + i, "Home", "Flat " + i + "#MG Road#Pune", pins[i], 0, 0);
        }
        return cust;
    }

    @Test
    public void checkoutShowsAddressChargesTabsAndChangesAddress() throws Exception {
        withAddresses("411001", "110001");
        CheckoutActivity c = checkout(new Intent().putExtra("amount", 876.0));
        // Before any pick, the first address added is shown.
        assertEquals("Asha0|Home|Flat 0|MG Road, Pune|411001", text(c, R.id.txtCustomerName, R.id.txt_addressType, R.id.txtAddress1, R.id.txtAddress2, R.id.txtAddress3));
        // 411xxx costs 30; the charity is 1% of 876, rounded
        assertEquals("₹ 30|9.0|Total: ₹ 915.0|Total: ₹ 915.0",
                text(c, R.id.tvForDeliveryChargesCheckout, R.id.tvCharity, R.id.tvForAmountPayableCheckout, R.id.txtcheckoutAmount));

        click(c, R.id.txtOrderItems);
        // Tapping Order Items hides the detail section and shows the item list, whose first row is
        // 399 × 2.
        assertEquals(View.GONE, find(c, R.id.lyt_orderDetail).getVisibility());
        assertEquals("₹ 399 X 2|₹ 798.0", text(row(c, R.id.nonScrollList, 0), R.id.txtQty, R.id.txtPrice));
        click(c, R.id.txtOrderDetails);

        Intent picked = pickAddress(c, 1);
        // Row 1 is the 110001 address. Its charge of 40 replaces 30, so the total is 876 + 40 + 9
        // = 925.
        until(() -> text(c, R.id.tvForAmountPayableCheckout).equals("Total: ₹ 925.0"));
        assertEquals("Asha1|₹ 40", text(c, R.id.txtCustomerName, R.id.tvForDeliveryChargesCheckout));

        click(c, R.id.lyt_PlaceOrder);
        Intent pay = started(c, PaymentModeActivity.class);
        // The place-order intent carries the net amount, delivery charge, charity and the picked
        // address_id, compared here as one space-joined string.
        assertEquals("925.0 40 9.0 " + picked.getStringExtra("address_id"), pay.getDoubleExtra("netAmt", 0) + " "
                + pay.getStringExtra("deliveryCharges") + " " + pay.getDoubleExtra("womenCharityCharges", 0) + " " + pay.getStringExtra("addressId"));
    }

    @Test
    public void checkoutWithoutAddressRefusesToPlaceOrderThenShowsTheAddressPicked() throws Exception {
        int cust = withAddresses();
        CheckoutActivity c = checkout(new Intent().putExtra("amount", 876.0));
        // With no address, the name view shows a placeholder and the change link offers to add
        // one.
        assertEquals("No address available|Add Address", text(c, R.id.txtCustomerName, R.id.txtChangeAddress));
        click(c, R.id.lyt_PlaceOrder);
        assertEquals("Please add address to continue.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(c).getNextStartedActivity());

        // Added on the server after the checkout has loaded; the picker fetches the list anew.
        AddressServices.AddAdrress(cust, "Meera Kulkarni", "Office", "B-204 Sai Residency#Baner Road#Pune", "411045", 0, 0);
        pickAddress(c, 0);
        until(() -> text(c, R.id.tvForDeliveryChargesCheckout).equals("₹ 30"));
        assertEquals("Meera Kulkarni|Office|B-204 Sai Residency|Baner Road, Pune|411045|Change Address", text(c, R.id.txtCustomerName,
                R.id.txt_addressType, R.id.txtAddress1, R.id.txtAddress2, R.id.txtAddress3, R.id.txtChangeAddress));
        for (int id : new int[] {R.id.txt_addressType, R.id.txtAddress1, R.id.txtAddress2, R.id.txtAddress3}) {
            // isShown is true only if the view and all its ancestors are visible.
            assertTrue(find(c, id).isShown());
        }
    }

    @Test
    public void checkoutWhoseRequestsFailShowsTheNetworkAlert() throws Exception {
        withAddresses("411001");
        unreachable(() -> { // address and charges requests fail
            CheckoutActivity c = checkout(new Intent().putExtra("amount", 876.0));
            // The network error alert is confirmed and the loading view ends up hidden.
            assertEquals(c.getString(R.string.networkError_Message), confirm());
            assertEquals(View.GONE, find(c, R.id.lyt_loading).getVisibility());
        });
    }

    @Test
    public void cashOnDeliveryPlacesOrderEmptiesCartAndClosesTheChain() throws Exception {
        int cust = withAddresses("400001");
        CartProductsActivity cart = Robolectric.buildActivity(CartProductsActivity.class).setup().get();
        until(() -> listed(cart, R.id.listViewProducts, 2));
        click(cart, R.id.cartCheckoutNext);
        Intent toCheckout = started(cart, CheckoutActivity.class);
        CheckoutActivity c = checkout(toCheckout);
        // 400001 has no delivery charge, so the payable amount is 876 + 0 + 9 = 885.
        assertEquals("Free", text(c, R.id.tvForDeliveryChargesCheckout));
        click(c, R.id.lyt_PlaceOrder);
        Intent toPay = started(c, PaymentModeActivity.class);

        PaymentModeActivity pay = Robolectric.buildActivity(PaymentModeActivity.class, toPay).setup().get();
        assertEquals(" ₹ 885.0", text(pay, R.id.txt_amount));
        ((ListView) find(pay, R.id.listViewPaymentOption)).performItemClick(null, 0, 0);
        assertEquals("Proceed with cash on delivery", confirm());
        // The order is placed in the background; peek leaves the intent in place for started to
        // consume.
        until(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent done = started(pay, OrderCompleteActivity.class);
        // The local cart is emptied once the order is placed.
        assertEquals(0, db().getCartItems().size());

        // the order on the server: productId,detailId,qty with detail 0 for the plain row
        PropertyInfo p = new PropertyInfo();
        // Reads the order back with a direct SOAP GetOrderList call for this customer, routed
        // through the proxy like the app's own calls.
        p.setName("customerId");
        p.setValue(cust);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(new SoapObject("http://tempuri.org/", "GetOrderList").addProperty(p));
        new HttpTransportSE("http://ws.shopapi.example/AppAPI/Login.asmx").call("http://tempuri.org/GetOrderList", envelope);
        JSONObject order = new JSONObject(envelope.getResponse().toString()).getJSONArray("DATA").getJSONObject(0);
        JSONObject o = order.getJSONObject("objOrder");
        // The order code matches the orderid the app passed to OrderCompleteActivity, with net 885
        // and delivery 0.
        assertEquals(done.getStringExtra("orderid") + " 885 0", o.getString("OrderCode") + " " + o.getString("NetAmt") + " " + o.getString("DeliveryCharges"));
        String sent = "";
        for (int i = 0; i < 2; i++) {
            JSONObject it = order.getJSONArray("itemList").getJSONObject(i);
            sent += "$" + it.getInt("ProductID") + "," + it.getInt("ProductDetailID") + "," + it.getInt("Quantity");
        }
        // The row "PD_1011"/"101" goes out as product 101 with detail 1011, and the row
        // "225"/"225" as product 225 with detail 0.
        assertEquals("$101,1011,2$225,0,1", sent);

        OrderCompleteActivity complete = Robolectric.buildActivity(OrderCompleteActivity.class, done).setup().get();
        assertEquals("Order ID: " + o.getString("OrderCode"), text(complete, R.id.txtOrderId));
        click(complete, R.id.btnContinueShopping);
        // Passes each result up the chain in turn, from order complete to payment to checkout to
        // cart; every screen is expected to finish on the result it gets.
        shadowOf(pay).receiveResult(done, Activity.RESULT_OK, shadowOf(complete).getResultIntent());
        shadowOf(c).receiveResult(toPay, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
        shadowOf(cart).receiveResult(toCheckout, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        assertTrue(pay.isFinishing() && c.isFinishing() && cart.isFinishing());
    }
}
