/*
 * Places two orders for a new customer through the services, then checks the order list screen,
 * the dashboard's Orders tab and the order details screen against them. Row 0 holds the newer
 * order, and onServer rereads a status from the server after each cancel or delivery. The tests
 * map status codes 1 to 5 to placed, accepted, in transit, completed or delivered, and cancelled.
 * Several tests rewrite OrderStatus in the static OrderListActivity.list, or in an order object,
 * to see each status rendered. The delivered button starts a scanner through IntentIntegrator, and
 * scan feeds the scanner's result back with receiveResult.
 */
package com.garreza.rajkalyani;

import static com.garreza.rajkalyani.CartTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.*;

import com.garreza.rajkalyani.activities.*;
import com.garreza.rajkalyani.parsers.*;
import com.garreza.rajkalyani.webCalls.*;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.Serializable;

/** The order list screen, the Orders tab and the order details. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends AppTestBase {

    /**
     * Ids used throughout: the order list view, the cancel control in a row or on the details
     * screen, and the status text.
     */
    private static final int LIST = R.id.listViewOrders, CANCEL = R.id.tvForCancelRowMyOrdersList, STATUS = R.id.tvForStatus;

    // newest first: 225 x 2 (195), then 201 x 1 (599)
    private static int twoOrders() throws Exception {
        int cust = newCustomer();
        AddressServices.AddAdrress(cust, "Meera Kulkarni-Patil", "Office", "B-204 Sai Residency#Baner Road#Pune", "411045", 0, 0);
        AddOrderObject o = new AddOrderObject();
        o.AddressId = AddressServices.getAddressByUser(cust).get(0).AddressId;
        // Detail strings have the form product,0,quantity. 201 is sent first with total 599 and
        // 225 second with total 195, so on the newest-first list 225 is row 0 and 201 is row 1.
        for (String detail : new String[] {"201,0,1", "225,0,2"}) {
            o.OrderDetailString = detail;
            OrderServices.AddOrderToServer(o, cust, detail.startsWith("201") ? 599 : 195, "30", 2.0, "Morning", "Cash On Delivery");
        }
        return cust;
    }

    private static String onServer(int cust, int i) {
        return OrderServices.getMyOrderList(cust).get(i).OrderStatus;
    }

    private static OrderDetailsActivity details(Intent intent) {
        return Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
    }

    private static OrderDetailsActivity details(OrderListObject o) {
        // The details screen takes the order under OrderDetails and its items under Order_items.
        // The cast selects the Serializable overload of putExtra.
        return details(new Intent().putExtra("OrderDetails", o).putExtra("Order_items", (Serializable) o.orderedItemListObjects));
    }

    /**
     * The delivered click starts an activity for result. receiveResult returns RESULT_OK with the
     * given code and format QR_CODE, standing in for a scanner's reply.
     */
    private static ShadowActivity.IntentForResult scan(OrderDetailsActivity d, String code) {
        click(d, R.id.btnOrderDelivered);
        ShadowActivity.IntentForResult scan = shadowOf(d).getNextStartedActivityForResult();
        shadowOf(d).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        return scan;
    }

    private static OrderListActivity orderList() {
        OrderListActivity screen = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        until(() -> listed(screen, LIST, 2));
        return screen;
    }

    @Test
    public void orderListShowsStatusesCancelsAndOpensDetails() throws Exception {
        int cust = twoOrders();
        OrderListActivity screen = orderList();
        // Row 0 is the 225 order: ₹195.0, Order Placed.
        assertEquals(OrderListActivity.list.get(0).OrderNumber + "|₹195.0|Order Placed", text(row(screen, LIST, 0), R.id.tvForOrderIdRowMyOrderList, R.id.txtPaybleAmount, STATUS));
        // Cancelling row 1, the 599 order, first asks for confirmation. Afterwards both the row
        // and the server read cancelled, code 5.
        click(row(screen, LIST, 1), CANCEL);
        assertEquals("Are you sure you want to Cancel this order?", confirm());
        until(() -> text(row(screen, LIST, 1), STATUS).equals("Order Canceled"));
        assertEquals("5", onServer(cust, 1));

        ((ListView) find(screen, LIST)).performItemClick(null, 0, 0);
        // Tapping row 0 puts position 0 into the details intent.
        assertEquals(0, started(screen, OrderDetailsActivity.class).getIntExtra("position", -1));

        // each status a row shows, on one recycled row; cancel is offered for placed and in transit, Rate for completed
        String[] shown = {"Order Placed", "Order Accepted", "Order In Transit", "Order Completed", "Order Canceled"};
        ListView l = (ListView) find(screen, LIST);
        View r = null;
        // Each pass hands the previous view back as convertView, so visibility set for one status
        // must be reset for the next. For s = 3 the expected text is "Order In Transit" followed
        // by true and false.
        for (int s = 1; s <= 5; s++) {
            OrderListActivity.list.get(0).OrderStatus = String.valueOf(s);
            r = l.getAdapter().getView(0, r, l);
            assertEquals(shown[s - 1] + (s == 1 || s == 3) + (s == 4), text(r, STATUS) + (find(r, CANCEL).getVisibility() == View.VISIBLE)
                    + (find(r, R.id.txtRate).getVisibility() == View.VISIBLE));
        }
    }

    @Test
    public void rowTappedWhileTheListRefetchesOpensThatRow() throws Exception {
        int cust = twoOrders();
        ActivityController<OrderListActivity> c = Robolectric.buildActivity(OrderListActivity.class).setup();
        until(() -> listed(c.get(), LIST, 2));
        AddOrderObject o = new AddOrderObject();
        o.AddressId = AddressServices.getAddressByUser(cust).get(0).AddressId;
        o.OrderDetailString = "225,0,1";
        OrderServices.AddOrderToServer(o, cust, 108, "30", 2.0, "Morning", "Cash On Delivery");
        c.pause().resume(); // refetches; its result waits for the UI thread
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Joining every thread whose class name begins with OrderListActivity's name waits for
            // the refetch to finish. Its result is then queued for the UI thread but not yet
            // applied when the row is tapped.
            if (t.getClass().getName().startsWith(OrderListActivity.class.getName())) t.join();
        }
        ((ListView) find(c.get(), LIST)).performItemClick(null, 0, 0);
        // Whichever list the row currently shows, the opened order must have the order number
        // shown in row 0.
        OrderListObject opened = (OrderListObject) started(c.get(), OrderDetailsActivity.class).getSerializableExtra("OrderDetails");
        assertEquals(text(row(c.get(), LIST, 0), R.id.tvForOrderIdRowMyOrderList), opened.OrderNumber);
    }

    @Test
    public void ordersTabCancelsFromRowAndFromDetails() throws Exception {
        int cust = twoOrders();
        ActivityController<DashboardActivity> c = Robolectric.buildActivity(DashboardActivity.class).setup();
        click(c.get(), R.id.tabOrders);
        DashboardActivity dash = c.recreate().get(); // the system makes the tab again through its empty constructor
        click(dash, R.id.tabOrders);
        until(() -> listed(dash, LIST, 2));
        // Row 0 of the recreated tab, the newer order, is cancelled, and the server then reads 5.
        click(row(dash, LIST, 0), CANCEL);
        confirm();
        until(() -> text(row(dash, LIST, 0), STATUS).equals("Order Canceled"));
        assertEquals("5", onServer(cust, 0));

        // the older order, cancelled from its details opened from the tab
        click(row(dash, LIST, 1), R.id.card_view);
        // The details screen is built from the intent that the tab's row started.
        OrderDetailsActivity d = details(started(dash, OrderDetailsActivity.class));
        click(d, CANCEL);
        until(() -> "Order cancel successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The details screen says "Order Cancelled", the server reads 5, and the tab's row reads
        // "Order Canceled": the two screens spell the status differently.
        assertEquals("Order Cancelled|5|Order Canceled", text(d, STATUS) + "|" + onServer(cust, 1) + "|" + text(row(dash, LIST, 1), STATUS));
        // reopened from the tab, which doesn't reload: still its items
        click(row(dash, LIST, 1), R.id.card_view);
        OrderDetailsActivity again = details(started(dash, OrderDetailsActivity.class));
        // The reopened details still list the order's item as price 560 times quantity 1.
        assertEquals("Order Cancelled|₹ 560 x 1", text(again, STATUS) + "|" + text(row(again, R.id.lvProduct, 0), R.id.txtSize));

        // a cancelled row recycled for a completed order shows Rate again
        ListView l = (ListView) find(dash, LIST);
        View r = row(dash, LIST, 0);
        ((OrderListObject) l.getAdapter().getItem(0)).OrderStatus = "4";
        assertEquals(View.VISIBLE, find(l.getAdapter().getView(0, r, l), R.id.txtRate).getVisibility());
    }

    @Test
    public void detailsShowOrderAddressItemsEachStatusCancelAndDelivered() throws Exception {
        int cust = twoOrders();
        OrderListActivity screen = orderList();
        ((ListView) find(screen, LIST)).performItemClick(null, 1, 1);
        OrderDetailsActivity d = details(started(screen, OrderDetailsActivity.class));
        OrderListObject o = OrderListActivity.list.get(1);
        // Row 1 is the 599 order. The subtotal reads ₹599 and the payable amount reads ₹599.0.
        assertEquals(o.OrderNumber + "|" + o.OrderDate + "|₹599|₹599.0", text(d, R.id.tvForOrderIdRowMyOrderList, R.id.tvForTimeRowMyOrdersList, R.id.txtSubTotal, R.id.txtPaybleAmount));
        // Address is "flat#street#city-ZIP-Name-AddressType"
        assertEquals("B-204 Sai Residency|Baner Road, Pune|411045|Meera Kulkarni-Patil|Office", text(d, R.id.txtAddress1, R.id.txtAddress2, R.id.txtAddress3, R.id.txtCustomerName, R.id.txt_addressType));
        assertEquals("₹ 560 x 1|₹ 560", text(row(d, R.id.lvProduct, 0), R.id.txtSize, R.id.tvProductTotalPrice));

        click(d, CANCEL);
        until(() -> "Order cancel successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Order Cancelled", text(d, R.id.tvOrderStatusFinal));
        // Cancelling from the details screen sets 5 both on the server and in the static list.
        assertEquals("5 5", onServer(cust, 1) + " " + OrderListActivity.list.get(1).OrderStatus);

        // "order delivered" on the newer order: the scan goes to a scanner app and its code comes back
        String zx = "com.google.zxing.client.android";
        // A ResolveInfo for the scanner's SCAN action makes the package manager report an app that
        // accepts the scan intent. The started intent is later checked to name that package.
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = zx;
        scanner.activityInfo.name = zx + ".CaptureActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(zx + ".SCAN").addCategory(Intent.CATEGORY_DEFAULT), scanner);
        OrderListObject placed = OrderServices.getMyOrderList(cust).get(0);
        String id = placed.OrderId;
        placed.OrderId = "99999"; // an order the server doesn't know: it rejects the delivery
        OrderDetailsActivity rejected = details(placed);
        scan(rejected, "77");
        until(() -> "Something went wrong !".equals(ShadowToast.getTextOfLatestToast()));
        // After the server rejects the delivery, the status still reads Order Placed.
        assertEquals("Order Placed", text(rejected, STATUS));

        placed.OrderId = id;
        OrderDetailsActivity p = details(placed);
        ShadowActivity.IntentForResult scan = scan(p, "77");
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        assertEquals(zx, scan.intent.getPackage());
        until(() -> text(p, STATUS).equals("Order Delivered"));
        // Once the delivery succeeds, the server reads 4 and the delivered button is hidden.
        assertEquals("4" + View.GONE, onServer(cust, 0) + find(p, R.id.btnOrderDelivered).getVisibility());

        String[] shown = {"Order Placed", "Order Accepted", "Order In Transit", "Order Delivered", "Order Cancelled"};
        for (int s = 1; s <= 5; s++) {
            // A new details screen is built for each status. For s = 4 the expected text is "Order
            // Delivered" followed by false and false: cancel and delivered are shown only for
            // codes 1 to 3.
            o.OrderStatus = String.valueOf(s);
            d = details(o);
            assertEquals(shown[s - 1] + (s <= 3) + (s <= 3), text(d, STATUS) + (find(d, CANCEL).getVisibility() == View.VISIBLE)
                    + (find(d, R.id.btnOrderDelivered).getVisibility() == View.VISIBLE));
        }
    }
}
