package com.garreza.rajkalyani;

import static com.garreza.rajkalyani.CartTest.newCustomer;
import static com.garreza.rajkalyani.CartTest.row;
import static com.garreza.rajkalyani.CartTest.text;
import static com.garreza.rajkalyani.CheckoutTest.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.garreza.rajkalyani.activities.DashboardActivity;
import com.garreza.rajkalyani.activities.OrderDetailsActivity;
import com.garreza.rajkalyani.activities.OrderListActivity;
import com.garreza.rajkalyani.parsers.AddOrderObject;
import com.garreza.rajkalyani.parsers.OrderListObject;
import com.garreza.rajkalyani.webCalls.AddressServices;
import com.garreza.rajkalyani.webCalls.OrderServices;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

/** Jobs 15 and 16: the order list screen, the Orders tab and the order details. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends AppTestBase {

    private static final String[] LIST_STATUS = {"Order Placed", "Order Accepted", "Order In Transit", "Order Completed", "Order Canceled"};

    /** A customer with a Pune address and two orders on the stand-in (newest first: 225 x 2, then 201). */
    private static int customerWithTwoOrders() throws Exception {
        int cust = newCustomer("Orders");
        AddressServices.AddAdrress(cust, "Asha", "Home", "Flat 4#MG Road#Pune", "411001", 0, 0);
        order(cust, "201,0,1", 599);
        order(cust, "225,0,2", 195);
        return cust;
    }

    private static void order(int cust, String detail, int net) {
        AddOrderObject o = new AddOrderObject();
        o.AddressId = AddressServices.getAddressByUser(cust).get(0).AddressId;
        o.OrderDetailString = detail;
        OrderServices.AddOrderToServer(o, cust, net, "30", 2.0, "Morning (9 AM - 12 PM)", "Cash On Delivery");
    }

    private static String serverStatus(int cust, int i) {
        return OrderServices.getMyOrderList(cust).get(i).OrderStatus;
    }

    private static void confirmCancel() {
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to Cancel this order?", dialogMessage(ask));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static OrderDetailsActivity details(Intent intent) {
        return Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
    }

    private static Intent detailsIntent(OrderListObject o) {
        return new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("OrderDetails", o)
                .putExtra("Order_items", (Serializable) o.orderedItemListObjects).putExtra("position", 0);
    }

    @Test
    public void orderListShowsStatusesCancelsAndOpensDetails() throws Exception {
        int cust = customerWithTwoOrders();
        OrderListActivity screen = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listViewOrders);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View newest = row(list, 0);
        assertEquals(OrderListActivity.list.get(0).OrderNumber, text(newest, R.id.tvForOrderIdRowMyOrderList));
        assertEquals("₹195.0", text(newest, R.id.txtPaybleAmount));
        assertEquals("Order Placed", text(newest, R.id.tvForStatus));

        row(list, 1).findViewById(R.id.tvForCancelRowMyOrdersList).performClick();
        confirmCancel();
        until(() -> text(row(list, 1), R.id.tvForStatus).equals("Order Canceled"));
        assertEquals("5", serverStatus(cust, 1));
        assertEquals("Order Cancelled", text(row(list, 1), R.id.tvOrderStatusFinal));

        list.performItemClick(row(list, 0), 0, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(OrderListActivity.list.get(0).OrderId, ((OrderListObject) open.getSerializableExtra("OrderDetails")).OrderId);

        // each status a row can show; cancel is offered for placed and in transit
        for (int s = 1; s <= 5; s++) {
            OrderListActivity.list.get(0).OrderStatus = String.valueOf(s);
            View r = row(list, 0);
            assertEquals(LIST_STATUS[s - 1], text(r, R.id.tvForStatus));
            assertEquals(s == 1 || s == 3 ? View.VISIBLE : View.GONE, r.findViewById(R.id.tvForCancelRowMyOrdersList).getVisibility());
        }
    }

    @Test
    public void ordersTabCancelsFromRowAndFromDetails() throws Exception {
        int cust = customerWithTwoOrders();
        DashboardActivity dash = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dash.findViewById(R.id.tabOrders).performClick();
        until(() -> dash.findViewById(R.id.listViewOrders) != null
                && ((ListView) dash.findViewById(R.id.listViewOrders)).getAdapter() != null);
        ListView list = dash.findViewById(R.id.listViewOrders);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Order Placed", text(row(list, 0), R.id.tvForStatus));

        row(list, 0).findViewById(R.id.tvForCancelRowMyOrdersList).performClick();
        confirmCancel();
        until(() -> text(row(list, 0), R.id.tvForStatus).equals("Order Canceled"));
        assertEquals("5", serverStatus(cust, 0));

        // the older order, cancelled from its details opened from the tab
        row(list, 1).findViewById(R.id.card_view).performClick();
        OrderDetailsActivity d = details(shadowOf(dash).getNextStartedActivity());
        assertEquals("Order Placed", text(d, R.id.tvForStatus));
        d.findViewById(R.id.tvForCancelRowMyOrdersList).performClick();
        until(() -> "Order cancel successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Order Cancelled", text(d, R.id.tvForStatus));
        assertEquals(View.GONE, d.findViewById(R.id.tvForCancelRowMyOrdersList).getVisibility());
        assertEquals("5", serverStatus(cust, 1));
        assertEquals("Order Canceled", text(row(list, 1), R.id.tvForStatus));
    }

    @Test
    public void detailsShowOrderAddressItemsAndCancelIntoTheOrderList() throws Exception {
        int cust = customerWithTwoOrders();
        OrderListActivity screen = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listViewOrders);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(row(list, 1), 1, 1);
        OrderDetailsActivity d = details(shadowOf(screen).getNextStartedActivity());
        OrderListObject o = OrderListActivity.list.get(1);
        assertEquals(o.OrderNumber, text(d, R.id.tvForOrderIdRowMyOrderList));
        assertEquals(o.OrderDate, text(d, R.id.tvForTimeRowMyOrdersList));
        assertEquals("₹599", text(d, R.id.txtSubTotal));
        assertEquals("₹599.0", text(d, R.id.txtPaybleAmount));
        // Address "flat#street#city-ZIP-Name-AddressType"
        assertEquals("Flat 4|MG Road, Pune|411001|Asha|Home", text(d, R.id.txtAddress1) + "|" + text(d, R.id.txtAddress2) + "|"
                + text(d, R.id.txtAddress3) + "|" + text(d, R.id.txtCustomerName) + "|" + text(d, R.id.txt_addressType));
        d.findViewById(R.id.txtOrderItems).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.lyt_orderItems).getVisibility());
        View item = row(d.findViewById(R.id.lvProduct), 0);
        assertEquals("₹ 560 x 1", text(item, R.id.txtSize));
        assertEquals("₹ 560", text(item, R.id.tvProductTotalPrice));

        d.findViewById(R.id.tvForCancelRowMyOrdersList).performClick();
        until(() -> "Order cancel successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Order Cancelled", text(d, R.id.tvOrderStatusFinal));
        assertEquals("5", serverStatus(cust, 1));
        assertEquals("5", OrderListActivity.list.get(1).OrderStatus);
    }

    @Test
    public void detailsShowEachStatus() throws Exception {
        int cust = customerWithTwoOrders();
        String[] shown = {"Order Placed", "Order Accepted", "Order In Transit", "Order Delivered", "Order Cancelled"};
        for (int s = 1; s <= 5; s++) {
            OrderListObject o = OrderServices.getMyOrderList(cust).get(0);
            o.OrderStatus = String.valueOf(s);
            OrderDetailsActivity d = details(detailsIntent(o));
            assertEquals(shown[s - 1], text(d, R.id.tvForStatus));
            assertEquals(s <= 3 ? View.VISIBLE : View.GONE, d.findViewById(R.id.tvForCancelRowMyOrdersList).getVisibility());
            assertEquals(s == 4 ? View.GONE : View.VISIBLE, d.findViewById(R.id.btnOrderDelivered).getVisibility());
        }
    }

    @Test
    public void orderDeliveredScansTheCodeAndMarksTheOrder() throws Exception {
        int cust = customerWithTwoOrders();
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), scanner);
        OrderDetailsActivity d = details(detailsIntent(OrderServices.getMyOrderList(cust).get(0)));
        d.findViewById(R.id.btnOrderDelivered).performClick();
        ShadowActivity.IntentForResult started = shadowOf(d).getNextStartedActivityForResult();
        Intent scan = started.intent;
        assertEquals(IntentIntegrator.REQUEST_CODE, started.requestCode);
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        assertEquals("com.google.zxing.client.android", scan.getPackage());

        shadowOf(d).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "77").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        until(() -> "4".equals(serverStatus(cust, 0)));
        until(() -> text(d, R.id.tvForStatus).equals("Order Delivered"));
        assertEquals("Order Delivered", text(d, R.id.tvOrderStatusFinal));
        assertEquals(View.GONE, d.findViewById(R.id.btnOrderDelivered).getVisibility());
    }
}
