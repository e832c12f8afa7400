/*
 * Shows one order passed in by the opening screen, and lets the user cancel it or confirm its
 * delivery by scanning a code. onCreate reads the order and its items from the intent extras and
 * binds the views in getIDS. setOrderData then fills the texts, parses the shipping address and
 * picks the status layout. Cancelling and delivery each show a progress dialog, call OrderServices
 * on a background thread and handle the reply with runOnUiThread, where a JSON STATUS_CODE of
 * "200" means success. A successful cancel also writes a copy of the order into the opening
 * screen's static list at the given position, so that list shows the new status.
 */
package com.garreza.rajkalyani.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.garreza.rajkalyani.R;
import com.garreza.rajkalyani.adapters.OrderProductAdapter;
import com.garreza.rajkalyani.fragments.MyOrdersFragment;
import com.garreza.rajkalyani.parsers.OrderListObject;
import com.garreza.rajkalyani.parsers.OrderProductListObject;
import com.garreza.rajkalyani.parsers.OrderedItemListObject;
import com.garreza.rajkalyani.utils.CommonMethod;
import com.garreza.rajkalyani.views.MyTextView;
import com.garreza.rajkalyani.views.MyTextViewBold;
import com.garreza.rajkalyani.views.NonScrollListView;
import com.garreza.rajkalyani.webCalls.OrderServices;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the deliver button and the two tab headers wired in getIDS. The
 * cancel link gets its own listener in setOrderData.
 */
public class OrderDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Built anew on each setOrderData call, over order_items_list.
     */
    private OrderProductAdapter pAdapter;
    /**
     * The order being shown. setOrderData reads it, and a successful cancel sets its status to "5"
     * in place before redrawing.
     */
    private OrderListObject orderObject;
    /**
     * Loaded once in onCreate and started on the three progress icons each time setOrderData runs.
     */
    private Animation animSideDown;
    /**
     * Replaced by each cancel or delivery request and dismissed in that request's finally block.
     */
    private ProgressDialog pDialog;
    private int position;
    /**
     * Launches the ZXing scanner; the scanned code comes back through onActivityResult.
     */
    private IntentIntegrator qrScan;
    private Button btnOrderDelivered;
    /**
     * Copied from the order in setOrderData and later sent with the scanned id by
     * updateOrderStatus.
     */
    private String orderId;

    /**
     * Status texts and amounts filled by setOrderData; tvForCancelRowMyOrdersList acts as the
     * cancel link.
     */
    private MyTextView
            tvForOrderIdRowMyOrderList,
            tvForTimeRowMyOrdersList,
            tvForCancelRowMyOrdersList,
            tvForStatus,
            txtSubTotal,
            tvForDeliveryChargesCheckout,
            tvForPaymentTypeOrderDetails,
            tvOrderStatusFinal;
    private MyTextViewBold
            txtPaybleAmount;
    /**
     * The first three icons show how far a live order has gone. ivForOrderCancelledMyOrdersList
     * shows the success or fail icon for a finished order.
     */
    private ImageView
            ivForStartRowMyOrdersList,
            ivForMiddleRowMyOrdersList,
            ivForEndRowMyOrdersList,
            ivForOrderCancelledMyOrdersList,
            ivForPaymentTypeOrderDetails;
    /**
     * The cancelled row and the status row are shown one at a time: the first for statuses "4" and
     * "5", the second for any other status.
     */
    private LinearLayout
            llForOrderCancelledRowMyOrdersList,
            llForOrderStatusRowMyOrdersList,orderDetailLoading;
    private ScrollView orderDetailScroll;

    private List<OrderProductListObject> productList;

    private NonScrollListView lvProduct;
    private MyTextView txtDiscountAmount, txtTxnCharges, txtOrderDetails, txtOrderItems, txtStoreName, txtStoreAddress;
    /**
     * Content panes for the two tabs; onClick shows one and hides the other.
     */
    private LinearLayout lyt_orderDetail, lyt_orderItems;
    private MyTextViewBold txtOrderItemsAmount;
    private MyTextView txtCustomerName, txt_addressType;
    private MyTextView txtAddress1, txtAddress2, txtAddress3;
    /**
     * Items from the "Order_items" extra, shown in lvProduct and attached to the copy written back
     * on cancel.
     */
    private List<OrderedItemListObject> order_items_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);

        // getSupportActionBar on the next lines relies on this toolbar having been set as the
        // action bar.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        getSupportActionBar().setTitle("Order Details");
        // The Up arrow enabled here is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        animSideDown = AnimationUtils.loadAnimation(this, R.anim.scale);

        // Views must be bound before the tab styling below and before setOrderData touches them.
        getIDS();

        // The screen starts with the details tab selected: a dark details header with white text
        // and a light items header with black text.
        txtOrderDetails.setBackgroundResource(R.drawable.upcomming_black_rect_bg);
        txtOrderDetails.setTextColor(getResources().getColor(R.color.white));
        txtOrderItems.setBackgroundResource(R.drawable.complete_white_items_bg);
        txtOrderItems.setTextColor(getResources().getColor(R.color.black));
        txtOrderDetails.setBackgroundResource(R.drawable.upcomming_black_rect_bg);
        txtOrderDetails.setTextColor(getResources().getColor(R.color.white));
        txtOrderItems.setBackgroundResource(R.drawable.complete_white_items_bg);
        txtOrderItems.setTextColor(getResources().getColor(R.color.black));

        // Both extras must be present, because the size log below and setOrderData dereference
        // them without a null check.
        orderObject = (OrderListObject) getIntent().getSerializableExtra("OrderDetails");

        order_items_list = (List<OrderedItemListObject>) getIntent().getSerializableExtra("Order_items");

        System.out.println("Order_items.size: " + order_items_list.size());

        // Index of this order in the opening screen's list (OrderListActivity.list, or
        // MyOrdersFragment.list with "fromOrdersTab"). It defaults to 0 when the extra is absent,
        // and cancelling writes into the list at this index.
        position = getIntent().getIntExtra("position", 0);

        // Fills the whole screen; CancelOrder calls it again after a successful cancel.
        setOrderData(orderObject);
    }

    /**
     * Binds every view field and wires the click handlers. It runs once from onCreate, before any
     * view field is read.
     */
    private void getIDS() {

        // Created with this activity, so the scan result is delivered to this activity's
        // onActivityResult.
        qrScan = new IntentIntegrator(this);
        btnOrderDelivered = (Button)findViewById(R.id.btnOrderDelivered);

        btnOrderDelivered.setOnClickListener(this);
        tvForTimeRowMyOrdersList = (MyTextView) findViewById(R.id.tvForTimeRowMyOrdersList);
        tvForCancelRowMyOrdersList = (MyTextView) findViewById(R.id.tvForCancelRowMyOrdersList);
        tvForOrderIdRowMyOrderList = (MyTextView) findViewById(R.id.tvForOrderIdRowMyOrderList);
        txtSubTotal = (MyTextView) findViewById(R.id.txtSubTotal);
        tvForDeliveryChargesCheckout = (MyTextView) findViewById(R.id.tvForDeliveryChargesCheckout);
        tvForStatus = (MyTextView) findViewById(R.id.tvForStatus);
        tvOrderStatusFinal = (MyTextView) findViewById(R.id.tvOrderStatusFinal);
        txtPaybleAmount = (MyTextViewBold) findViewById(R.id.txtPaybleAmount);
        tvForPaymentTypeOrderDetails = (MyTextView) findViewById(R.id.tvForPaymentTypeOrderDetails);

        ivForStartRowMyOrdersList = (ImageView) findViewById(R.id.ivForStartRowMyOrdersList);
        ivForMiddleRowMyOrdersList = (ImageView) findViewById(R.id.ivForMiddleRowMyOrdersList);
        ivForEndRowMyOrdersList = (ImageView) findViewById(R.id.ivForEndRowMyOrdersList);
        ivForOrderCancelledMyOrdersList = (ImageView) findViewById(R.id.ivForOrderCancelledMyOrdersList);
        ivForPaymentTypeOrderDetails = (ImageView) findViewById(R.id.ivForPaymentTypeOrderDetails);

        llForOrderCancelledRowMyOrdersList = (LinearLayout) findViewById(R.id.llForOrderCancelledRowMyOrdersList);
        llForOrderStatusRowMyOrdersList = (LinearLayout) findViewById(R.id.llForOrderStatusRowMyOrdersList);

        lvProduct = (NonScrollListView) findViewById(R.id.lvProduct);
        orderDetailLoading = (LinearLayout) findViewById(R.id.loadingOrderDetailsLayout);
        orderDetailScroll = (ScrollView) findViewById(R.id.orderDetailScroll);

        txtDiscountAmount = (MyTextView) findViewById(R.id.txtDiscountAmount);
        txtTxnCharges = (MyTextView) findViewById(R.id.txtTxnCharges);
        txtOrderDetails = (MyTextView) findViewById(R.id.txtOrderDetails);
        txtOrderDetails.setOnClickListener(this);
        txtOrderItems = (MyTextView) findViewById(R.id.txtOrderItems);
        txtOrderItems.setOnClickListener(this);
        lyt_orderDetail = (LinearLayout) findViewById(R.id.lyt_orderDetail);
        lyt_orderItems = (LinearLayout) findViewById(R.id.lyt_orderItems);
        txtOrderItemsAmount = (MyTextViewBold) findViewById(R.id.txtOrderItemsAmount);
        txtCustomerName = (MyTextView) findViewById(R.id.txtCustomerName);
        txt_addressType = (MyTextView) findViewById(R.id.txt_addressType);
        txtAddress1 = (MyTextView) findViewById(R.id.txtAddress1);
        txtAddress2 = (MyTextView) findViewById(R.id.txtAddress2);
        txtAddress3 = (MyTextView) findViewById(R.id.txtAddress3);
        txtStoreName = (MyTextView) findViewById(R.id.txtStoreName);
        txtStoreAddress = (MyTextView) findViewById(R.id.txtStoreAddress);
    }


    /**
     * Handles the deliver button and the two tab headers; any other id matches no case and does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOrderDelivered:
                // Opens the scanner; nothing more happens until onActivityResult receives the
                // code.
                qrScan.initiateScan();
                break;
            case R.id.txtOrderDetails:
                // Details tab: show its pane, hide the items pane and give the details header the
                // dark, selected style.
                lyt_orderDetail.setVisibility(View.VISIBLE);
                lyt_orderItems.setVisibility(View.GONE);
                txtOrderDetails.setBackgroundResource(R.drawable.upcomming_black_rect_bg);
                txtOrderDetails.setTextColor(getResources().getColor(R.color.white));
                txtOrderItems.setBackgroundResource(R.drawable.complete_white_items_bg);
                txtOrderItems.setTextColor(getResources().getColor(R.color.black));
                break;


            case R.id.txtOrderItems:
                // Items tab: the mirror of the details case, with the items header dark and the
                // details header light.
                lyt_orderDetail.setVisibility(View.GONE);
                lyt_orderItems.setVisibility(View.VISIBLE);
                txtOrderItems.setBackgroundResource(R.drawable.complete_black_rect_bg);
                txtOrderItems.setTextColor(getResources().getColor(R.color.white));
                txtOrderDetails.setBackgroundResource(R.drawable.complete_white_rect_bg);
                txtOrderDetails.setTextColor(getResources().getColor(R.color.black));
                break;
        }
    }

    /**
     * Runs from onCreate and again after a cancel. Each run replaces the cancel listener and the
     * list adapter.
     */
    private void setOrderData(final OrderListObject orderObject) {
        tvForTimeRowMyOrdersList.setText(orderObject.OrderDate);

        // Kept in a field for updateOrderStatus, which runs later from the scan result.
        orderId = orderObject.OrderId;

        // The scan-to-deliver button is hidden for status "4" and "5".
        if(orderObject.OrderStatus.equals("4") || orderObject.OrderStatus.equals("5")){ //if order is delivered or cancelled
            btnOrderDelivered.setVisibility(View.GONE);
        }else{
            btnOrderDelivered.setVisibility(View.VISIBLE);
        }
        // The network is checked before the request is sent. OrderId must parse as an int, or
        // parseInt throws here on the UI thread.
        tvForCancelRowMyOrdersList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (CommonMethod.isOnline(OrderDetailsActivity.this)) {
                    CancelOrder(Integer.parseInt(orderObject.OrderId));
                } else {
                    CommonMethod.showAlert(getString(R.string.networkError_Message), OrderDetailsActivity.this);
                }
            }
        });
        // Dashes are removed from the order number, so "ORD-0012" shows as "ORD0012".
        tvForOrderIdRowMyOrderList.setText(orderObject.OrderNumber.replace("-", ""));
        txtSubTotal.setText(getString(R.string.rupee) + orderObject.OrderAmount);

        // OrderAmount must be numeric text. String.valueOf(double) always adds a decimal, so "250"
        // shows as 250.0 in both the payable total and the items total.
        double order_grand_total = Double.parseDouble(orderObject.OrderAmount);

        txtPaybleAmount.setText(getString(R.string.rupee) + String.valueOf(order_grand_total));
        txtOrderItemsAmount.setText(getString(R.string.rupee) + String.valueOf(order_grand_total));
        // Discount and transaction charges show fixed zeros, not values taken from the order.
        txtDiscountAmount.setText(getString(R.string.rupee) + " " + 0.0);
        txtTxnCharges.setText(getString(R.string.rupee) + " " + 0.0);


        // Every call restarts the shared animation on all three icons, whatever the status.
        ivForStartRowMyOrdersList.startAnimation(animSideDown);
        ivForMiddleRowMyOrdersList.startAnimation(animSideDown);
        ivForEndRowMyOrdersList.startAnimation(animSideDown);

        // Shipping address is "flat#street#city-ZIP-Name-AddressType". The flat, street or name may
        // hold a '-' too, so the type is the last part, the ZIP the nearest all-digit part before the
        // name, the name what lies between them and the rest the street block.
        String[] parts = orderObject.ShippingAddress.split("-");
        // Example: "12#Main Rd#Pune-411001-Guest-One-Home" splits into five parts ("12#Main
        // Rd#Pune", "411001", "Guest", "One", "Home"), so last is 4 and the ZIP search starts at
        // index 2.
        int last = parts.length - 1;
        int zip = last - 2;
        while (zip > 1 && !parts[zip].trim().matches("[0-9]+")) zip--;
        // The search loop stops at index 1 at the lowest, so an address with no digit-only part
        // takes parts[1] as the ZIP. In the example, parts[2] is "Guest", so zip drops to 1, where
        // "411001" matches. parts[1] is read here, so the address needs at least one '-'.
        System.out.println("adddress: "+parts[0]);
        System.out.println("adddress_one: "+parts[1]);
        txt_addressType.setText(parts[last].trim());
        // The name is everything between the ZIP and the type, joined again with '-', giving
        // "Guest-One" in the example.
        txtCustomerName.setText(TextUtils.join("-", Arrays.copyOfRange(parts, zip + 1, last)).trim());

        // Parts before the ZIP are joined again so that a '-' inside the street block is kept,
        // giving "12#Main Rd#Pune" here.
        String str_add = TextUtils.join("-", Arrays.copyOfRange(parts, 0, zip));
        // The street block is the address's "flat#street#city".
        String[] add_parts = CommonMethod.splitAddress1(str_add);
        // Three entries of add_parts are read: the first on its own line, and the next two joined
        // by a comma.
        txtAddress1.setText(add_parts[0]);
        txtAddress2.setText(add_parts[1] + ", " + add_parts[2]);


        // The ZIP part alone, "411001" in the example.
        txtAddress3.setText(parts[zip].trim());

        System.out.println("orderedItemListObjects.size: " + order_items_list.size());

        // A fresh adapter on each call, over the same item list.
        pAdapter = new OrderProductAdapter(OrderDetailsActivity.this);
        pAdapter.setList(order_items_list);
        lvProduct.setAdapter(pAdapter);

        // Finished orders are handled first. "5" and "4" swap the progress row for the result row,
        // show a fail or success icon and hide the cancel link.
        if (orderObject.OrderStatus.equals("5")) {
            tvForCancelRowMyOrdersList.setVisibility(View.GONE);
            llForOrderCancelledRowMyOrdersList.setVisibility(View.VISIBLE);
            llForOrderStatusRowMyOrdersList.setVisibility(View.GONE);
            ivForOrderCancelledMyOrdersList.setImageResource(R.drawable.ic_fail);
            tvOrderStatusFinal.setText("Order Cancelled");
            tvForStatus.setText("Order Cancelled");
        } else if (orderObject.OrderStatus.equals("4")) {
            tvForCancelRowMyOrdersList.setVisibility(View.GONE);
            llForOrderCancelledRowMyOrdersList.setVisibility(View.VISIBLE);
            llForOrderStatusRowMyOrdersList.setVisibility(View.GONE);
            ivForOrderCancelledMyOrdersList.setImageResource(R.drawable.ic_sucess);
            tvOrderStatusFinal.setText("Order Delivered");
            tvForStatus.setText("Order Delivered");
        } else {
            // Live orders: "1" shows only the first icon, while "2" and "3" show the first two.
            // The cancel link stays visible for all three. A status outside "1" to "5" matches no
            // branch and leaves the icons and the cancel link as they were.
            llForOrderCancelledRowMyOrdersList.setVisibility(View.GONE);
            llForOrderStatusRowMyOrdersList.setVisibility(View.VISIBLE);
            if (orderObject.OrderStatus.equals("1")) {
                ivForStartRowMyOrdersList.setVisibility(View.VISIBLE);
                ivForMiddleRowMyOrdersList.setVisibility(View.GONE);
                ivForEndRowMyOrdersList.setVisibility(View.GONE);

                tvForCancelRowMyOrdersList.setVisibility(View.VISIBLE);

                tvForStatus.setText("Order Placed");
            }
            if (orderObject.OrderStatus.equals("2")) {
                ivForStartRowMyOrdersList.setVisibility(View.VISIBLE);
                ivForMiddleRowMyOrdersList.setVisibility(View.VISIBLE);
                ivForEndRowMyOrdersList.setVisibility(View.GONE);

                tvForCancelRowMyOrdersList.setVisibility(View.VISIBLE);

                tvForStatus.setText("Order Accepted");
            }
            if (orderObject.OrderStatus.equals("3")) {
                ivForStartRowMyOrdersList.setVisibility(View.VISIBLE);
                ivForMiddleRowMyOrdersList.setVisibility(View.VISIBLE);
                ivForEndRowMyOrdersList.setVisibility(View.GONE);

                tvForCancelRowMyOrdersList.setVisibility(View.VISIBLE);

                tvForStatus.setText("Order In Transit");
            }
            if (orderObject.OrderStatus.equals("4")) {
                ivForStartRowMyOrdersList.setVisibility(View.VISIBLE);
                ivForMiddleRowMyOrdersList.setVisibility(View.VISIBLE);
                ivForEndRowMyOrdersList.setVisibility(View.VISIBLE);

                tvForCancelRowMyOrdersList.setVisibility(View.GONE);

                tvForStatus.setText("Order Delivered");
            }
        }
    }

    /**
     * Calls OrderServices.CancelOrder on a new thread and handles the reply on the UI thread,
     * because only that thread may touch views.
     */
    private void CancelOrder(final int orderId) {
        pDialog = new ProgressDialog(OrderDetailsActivity.this);
        pDialog.setMessage("Loading...");
        pDialog.setIndeterminate(true);
        // The dialog is cancelable, so the user can dismiss it; the request keeps running either
        // way.
        pDialog.setCancelable(true);
        pDialog.show();
        new Thread() {
            public void run() {

                try {
                    final String status = OrderServices.CancelOrder(orderId);
                    // Views and the shared lists are touched only inside this runnable, on the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The reply is JSON, read as the order lists read it: only STATUS_CODE
                            // "200" counts as success. Any other reply shows the error toast.
                            String statusCode = "";
                            try {
                                statusCode = new JSONObject(status).getString("STATUS_CODE");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // A reply that is not JSON leaves statusCode empty and reaches the
                            // error toast.
                            if (statusCode.equals("200")) {
                                Toast.makeText(OrderDetailsActivity.this, "Order cancel successfully", Toast.LENGTH_LONG).show();
                                // The order takes the cancelled status "5" that the screens show,
                                // and the copy also sets isCanceled.
                                orderObject.OrderStatus = "5";
                                // A field-by-field copy of the order, with isCanceled set and the
                                // item list attached. This copy, not orderObject, goes into the
                                // opening screen's list.
                                OrderListObject ObjectTemp = new OrderListObject();
                                ObjectTemp.OrderId = orderObject.OrderId;
                                ObjectTemp.CustomerId = orderObject.CustomerId;
                                ObjectTemp.OrderNumber = orderObject.OrderNumber;
                                ObjectTemp.isPaid = orderObject.isPaid;
                                ObjectTemp.OrderAmount = orderObject.OrderAmount;
                                ObjectTemp.DeliveryCharges = orderObject.DeliveryCharges;
                                ObjectTemp.OrderGrossTotal = orderObject.OrderGrossTotal;
                                ObjectTemp.OrderDate = orderObject.OrderDate;
                                ObjectTemp.OrderStatus = orderObject.OrderStatus;
                                ObjectTemp.OrderTrackingNumber = orderObject.OrderTrackingNumber;
                                ObjectTemp.isCanceled = true;
                                ObjectTemp.isDelevered = orderObject.isDelevered;
                                ObjectTemp.isCompleted = orderObject.isCompleted;
                                ObjectTemp.CancelDate = orderObject.CancelDate;
                                ObjectTemp.PaymentId = orderObject.PaymentId;
                                ObjectTemp.PaymentType = orderObject.PaymentType;
                                ObjectTemp.Invoice = orderObject.Invoice;
                                ObjectTemp.ShippingAddress = orderObject.ShippingAddress;
                                ObjectTemp.StoreMobile = orderObject.StoreMobile;
                                ObjectTemp.orderedItemListObjects = order_items_list;
                                // position indexes the list of the screen that opened this one:
                                // the Orders tab marks its intent with "fromOrdersTab".
                                if (getIntent().getBooleanExtra("fromOrdersTab", false)) {
                                    // These static lists are shared with the opening screen. The
                                    // entry is replaced and its adapter refreshed, so the cancel
                                    // shows when the user returns.
                                    MyOrdersFragment.list.set(position, ObjectTemp);
                                    MyOrdersFragment.pAdapter.notifyDataSetChanged();
                                } else {
                                    OrderListActivity.list.set(position, ObjectTemp);
                                    OrderListActivity.pAdapter.notifyDataSetChanged();
                                }
                                // setOrderData then redraws with status "5", which hides both the
                                // cancel link and the deliver button.
                                orderObject.isCanceled = true;
                                setOrderData(orderObject);
                            } else if (status.replace("\"", "").equals("false")) {
                                Toast.makeText(OrderDetailsActivity.this, "Something went wrong !", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(OrderDetailsActivity.this, "Something went wrong !", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    // If the call itself throws before the runnable is posted, no message is
                    // shown; only the dialog is dismissed.
                    e.printStackTrace();
                } finally {
                    // Runs on the background thread once the runnable has been posted or the call
                    // has thrown, so it may run before the reply is handled.
                    pDialog.dismiss();
                }
            }
        }.start();
    }

    /**
     * Receives the result of initiateScan. parseActivityResult gives null for request codes that
     * are not the scanner's.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode,resultCode, intent);

        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);


        if(result!=null){
            // Null contents means the scan returned no code, for example when the user backs out
            // of the scanner.
            if(result.getContents()==null){
                Toast.makeText(this,"Result Not Found",Toast.LENGTH_LONG).show();
            }else{

                // The scanned text is used as is, as the id sent with the delivery update.
                final String deliveryBoyId = result.getContents();

                updateOrderStatus(deliveryBoyId);
            }
        }else{
            super.onActivityResult(requestCode,resultCode,intent);
        }
    }

    /**
     * Confirms delivery by sending the order's id and the scanned id on a background thread, then
     * updates the screen on the UI thread.
     */
    private void updateOrderStatus(final String deliveryBoyId) {

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setIndeterminate(true);
        pDialog.setCancelable(true);
        pDialog.show();
        new Thread() {
            public void run() {

                try {
                    // The reply is read as the cancel reads it: only STATUS_CODE "200" switches the
                    // screen to delivered; any other reply shows the error toast.
                    final String status = OrderServices.updateOrderStatus(orderId, deliveryBoyId);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String statusCode = "";
                            try {
                                statusCode = new JSONObject(status).getString("STATUS_CODE");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // A reply that is not JSON leaves statusCode empty and lands in this
                            // error branch.
                            if (!statusCode.equals("200")) {
                                Toast.makeText(OrderDetailsActivity.this, "Something went wrong !", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // Only the views switch to delivered here; orderObject.OrderStatus and
                            // the opening screen's list keep their old values.
                            btnOrderDelivered.setVisibility(View.GONE);

                            tvForCancelRowMyOrdersList.setVisibility(View.GONE);
                            llForOrderCancelledRowMyOrdersList.setVisibility(View.VISIBLE);
                            llForOrderStatusRowMyOrdersList.setVisibility(View.GONE);
                            ivForOrderCancelledMyOrdersList.setImageResource(R.drawable.ic_sucess);
                            tvOrderStatusFinal.setText("Order Delivered");
                            tvForStatus.setText("Order Delivered");

                        }
                    });
                } catch (Exception e) {
                    // A scanned code that is not a number throws here: the user is told, as for a
                    // rejected reply.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(OrderDetailsActivity.this, "Something went wrong !", Toast.LENGTH_LONG).show();
                        }
                    });
                } finally {
                    // Runs whether a success or failure was posted or an exception was caught.
                    pDialog.dismiss();
                }
            }
        }.start();
    }

    /**
     * The home id is the Up arrow enabled in onCreate. It behaves like Back, closing this screen
     * and returning to the one that opened it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
