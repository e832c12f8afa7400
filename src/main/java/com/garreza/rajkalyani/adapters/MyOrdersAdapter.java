/*
 * Shows the user's orders as cards. Each card shows the date, the order number without hyphens,
 * the amounts, and a status area chosen from the OrderStatus string. setList swaps in a new list
 * and redraws, and getList returns that same reference. Tapping the cancel text opens a
 * confirmation dialog; on "Yes", if a network connection is available, the order id goes to the
 * OnOrderCanceledClickListener given at construction. CancelOrder sends the cancel request on a
 * background thread and, on a "true" reply, replaces the row with a copy flagged isCanceled and
 * refreshes the list.
 */
package com.garreza.rajkalyani.adapters;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garreza.rajkalyani.R;
import com.garreza.rajkalyani.activities.OrderListActivity;
import com.garreza.rajkalyani.interfaces.OnOrderCanceledClickListener;
import com.garreza.rajkalyani.parsers.OrderListObject;
import com.garreza.rajkalyani.utils.CommonMethod;
import com.garreza.rajkalyani.views.MyTextView;
import com.garreza.rajkalyani.views.MyTextViewBold;
import com.garreza.rajkalyani.webCalls.OrderServices;
import com.hsalf.smilerating.SmileRating;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 
 *         Adapter for OrderList
 * 
 */
public class MyOrdersAdapter extends BaseAdapter {

    /**
     * Receives the parsed order id once the user confirms a cancellation while online.
     */
    private OnOrderCanceledClickListener onOrderCanceledClickListener;

    /**
     * 
     * 
     *         A Holder class for setting id of widgets of each row of
     *         AdapterView
     * 
     */
    static class ViewHolder {
        MyTextView tvForCancelRowMyOrdersList, tvForStatus, txtSubTotal, txtDiscountAmount, txtTxnCharges, tvForTotalAmountRowMyOrdersList,
                tvForDeliveryChargesCheckout, tvForTimeRowMyOrdersList, tvOrderStatusFinal;
        MyTextViewBold tvForOrderIdRowMyOrderList, txtPaybleAmount, txtRate;
        LinearLayout llForOrderStatusRowMyOrdersList, llForOrderCancelledRowMyOrdersList;
        CardView card_view;
        ImageView ivForStartRowMyOrdersList, ivForMiddleRowMyOrdersList, ivForEndRowMyOrdersList, ivForOrderCancelledMyOrdersList,
                ivForTimeArrowRowMyOrdersList;
    }

    private OrderListActivity context;
    /**
     * setList replaces this. The initial empty list makes getCount return 0 until data arrives.
     */
    private List<OrderListObject> list = new ArrayList<>();
    private TextView txtOrderId, txtOrderDate;
    private String orderID;
    private String orderdate;
    private EditText feedbackText;
    private String HotelRating;
    private String DeliveryRating;
    private String feedbackcomment;
    private SmileRating mSmileRatingOne, mSmileRatingTwo;
    //Progress Dialog Object
    private ProgressDialog pDialog;
    /**
     *
     *
     * Animation Object
     */
    private Animation animSideDown;

    /**
     * Constructor Initialized object references
     *
     * @param context Activity context
     */
    public MyOrdersAdapter(OrderListActivity context, OnOrderCanceledClickListener onOrderCanceledClickListener) {
        this.context = context;
        this.onOrderCanceledClickListener = onOrderCanceledClickListener;
        // The animation is loaded once and shared by every row, and getView restarts it on the
        // three step icons at each bind.
        animSideDown = AnimationUtils.loadAnimation(context, R.anim.scale);
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to it show up on the
     * next refresh.
     */
    public void setList(List<OrderListObject> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<OrderListObject> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when rows move.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View rowView = convertView;

        // A new row inflates row_my_orders and caches each child view in the holder stored as the
        // tag. A recycled row reuses its holder, so every field below must be set again on each
        // bind.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.row_my_orders, parent, false);
            holder.tvForTimeRowMyOrdersList = rowView.findViewById(R.id.tvForTimeRowMyOrdersList);
            holder.tvForCancelRowMyOrdersList = rowView.findViewById(R.id.tvForCancelRowMyOrdersList);
            holder.tvForOrderIdRowMyOrderList = rowView.findViewById(R.id.tvForOrderIdRowMyOrderList);
            holder.tvForDeliveryChargesCheckout = rowView.findViewById(R.id.tvForDeliveryChargesCheckout);
            holder.tvForStatus = rowView.findViewById(R.id.tvForStatus);
            holder.tvOrderStatusFinal = rowView.findViewById(R.id.tvOrderStatusFinal);
            holder.ivForStartRowMyOrdersList = rowView.findViewById(R.id.ivForStartRowMyOrdersList);
            holder.ivForMiddleRowMyOrdersList = rowView.findViewById(R.id.ivForMiddleRowMyOrdersList);
            holder.ivForEndRowMyOrdersList = rowView.findViewById(R.id.ivForEndRowMyOrdersList);
            holder.ivForOrderCancelledMyOrdersList = rowView.findViewById(R.id.ivForOrderCancelledMyOrdersList);
            holder.ivForTimeArrowRowMyOrdersList = rowView.findViewById(R.id.ivForTimeArrowRowMyOrdersList);
            holder.llForOrderCancelledRowMyOrdersList = rowView.findViewById(R.id.llForOrderCancelledRowMyOrdersList);
            holder.llForOrderStatusRowMyOrdersList = rowView.findViewById(R.id.llForOrderStatusRowMyOrdersList);
            holder.card_view = rowView.findViewById(R.id.card_view);
            holder.txtSubTotal = rowView.findViewById(R.id.txtSubTotal);
            holder.txtDiscountAmount = rowView.findViewById(R.id.txtDiscountAmount);
            holder.txtTxnCharges = rowView.findViewById(R.id.txtTxnCharges);
            holder.txtPaybleAmount = rowView.findViewById(R.id.txtPaybleAmount);
            holder.txtRate = rowView.findViewById(R.id.txtRate);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvForTimeRowMyOrdersList.setText(list.get(position).OrderDate);

        // The listener is replaced on every bind so that a recycled row cancels the order now at
        // this position and not the one it showed before.
        holder.tvForCancelRowMyOrdersList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelOrderDialog(position);
            }
        });
        // Hyphens are removed from the order number, so "AB-12-34" is shown as "AB1234".
        holder.tvForOrderIdRowMyOrderList.setText(list.get(position).OrderNumber.replace("-",""));

        holder.txtSubTotal.setText(context.getString(R.string.rupee)+list.get(position).OrderAmount);
        // The subtotal shows the raw OrderAmount string, while the payable amount is parsed first.
        // For example, "250" shows as "250" in the subtotal and as "250.0" in the payable amount.
        // A non-numeric OrderAmount throws NumberFormatException here.
        double payAmt = Double.parseDouble(list.get(position).OrderAmount);
        holder.txtPaybleAmount.setText(context.getString(R.string.rupee)+String.valueOf(payAmt));

        // The discount and transaction charge lines show a fixed 0 for every order.
        holder.txtDiscountAmount.setText(context.getString(R.string.rupee)+"0");

        holder.txtTxnCharges.setText(context.getString(R.string.rupee)+"0");


        // The same animation instance is started on all three step icons each time a row is bound.
        holder.ivForStartRowMyOrdersList.startAnimation(animSideDown);
        holder.ivForMiddleRowMyOrdersList.startAnimation(animSideDown);
        holder.ivForEndRowMyOrdersList.startAnimation(animSideDown);

        // "5" and "4" both show the final-status panel and hide the step panel and the cancel
        // text. "5" adds the failure icon and hides the rate text; "4" adds the success icon and
        // shows the rate text. Because rows are recycled, each branch sets the visibility of both
        // panels.
        if (list.get(position).OrderStatus.equals("5")) {
            holder.tvForCancelRowMyOrdersList.setVisibility(View.GONE);

            holder.llForOrderCancelledRowMyOrdersList.setVisibility(View.VISIBLE);
            holder.llForOrderStatusRowMyOrdersList.setVisibility(View.GONE);

            holder.ivForOrderCancelledMyOrdersList.setImageResource(R.drawable.ic_fail);
            holder.tvOrderStatusFinal.setText("Order Cancelled");
            holder.txtRate.setVisibility(View.GONE);
            holder.tvForStatus.setText("Order Canceled");
        } else if (list.get(position).OrderStatus.equals("4")) {
            holder.tvForCancelRowMyOrdersList.setVisibility(View.GONE);
            holder.llForOrderCancelledRowMyOrdersList.setVisibility(View.VISIBLE);
            holder.llForOrderStatusRowMyOrdersList.setVisibility(View.GONE);
            holder.ivForOrderCancelledMyOrdersList.setImageResource(R.drawable.ic_sucess);
            holder.txtRate.setVisibility(View.VISIBLE);
            holder.tvOrderStatusFinal.setText("Order Completed");
            holder.tvForStatus.setText("Order Completed");
        } else {
            // Any other status shows the step panel. The icons and the cancel text then depend on
            // the exact value tested below.
            holder.llForOrderCancelledRowMyOrdersList.setVisibility(View.GONE);
            holder.llForOrderStatusRowMyOrdersList.setVisibility(View.VISIBLE);
            holder.txtRate.setVisibility(View.GONE);

            // "1" shows only the first step icon and leaves cancelling available.
            if (list.get(position).OrderStatus.equals("1")) {
                holder.ivForStartRowMyOrdersList.setVisibility(View.VISIBLE);
                holder.ivForMiddleRowMyOrdersList.setVisibility(View.GONE);
                holder.ivForEndRowMyOrdersList.setVisibility(View.GONE);
                holder.tvForCancelRowMyOrdersList.setVisibility(View.VISIBLE);
                holder.tvForStatus.setText("Order Placed");
            }
            // "2" shows the first two step icons and hides the cancel text.
            if (list.get(position).OrderStatus.equals("2")) {
                System.out.println("intransit: " + list.get(position).OrderId);
                holder.ivForStartRowMyOrdersList.setVisibility(View.VISIBLE);
                holder.ivForMiddleRowMyOrdersList.setVisibility(View.VISIBLE);
                holder.ivForEndRowMyOrdersList.setVisibility(View.GONE);
                holder.tvForCancelRowMyOrdersList.setVisibility(View.GONE);
                holder.tvForStatus.setText("Order Accepted");
            }

            // "3" also shows two step icons, but keeps the cancel text visible.
            if (list.get(position).OrderStatus.equals("3")) {
                holder.ivForStartRowMyOrdersList.setVisibility(View.VISIBLE);
                holder.ivForMiddleRowMyOrdersList.setVisibility(View.VISIBLE);
                holder.ivForEndRowMyOrdersList.setVisibility(View.GONE);
                holder.tvForCancelRowMyOrdersList.setVisibility(View.VISIBLE);
                holder.tvForStatus.setText("Order In Transit");
            }

            if (list.get(position).OrderStatus.equals("4")) {
                holder.ivForStartRowMyOrdersList.setVisibility(View.VISIBLE);
                holder.ivForMiddleRowMyOrdersList.setVisibility(View.VISIBLE);
                holder.ivForEndRowMyOrdersList.setVisibility(View.VISIBLE);
                holder.tvForCancelRowMyOrdersList.setVisibility(View.GONE);
                holder.tvForStatus.setText("Order Delivered");
            }

        }

        return rowView;
    }

    /**
     * This method will show a dialog box with message "Are you sure you want to
     * Cancel this order?"
     *
     * @param position position of that object in a adapter
     */
    private void cancelOrderDialog(final int position) {
        // The dialog is built on the activity. The "No" button has a null listener, so it only
        // dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle("Cancel Order")
                .setMessage("Are you sure you want to Cancel this order?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // hand the order id to the listener when online

                        if (CommonMethod.isOnline(context)) {
                            // OrderId must parse as an int, or parseInt throws inside the click
                            // handler. The listener receives only the id, not the row position.
                            onOrderCanceledClickListener.onClick(Integer.parseInt(list.get(position).OrderId));
                        } else {
                            // When offline, only the network error alert is shown and no
                            // cancellation is sent.
                            CommonMethod.showAlert(
                                    context.getString(R.string.networkError_Message),
                                    context
                            );
                        }
                    }
                }).setNegativeButton("No", null).show();
    }

    /**
     * Cancel order.
     *
     * @param orderId  the order id
     * @param position the position of order
     */
    private void CancelOrder(final int orderId, final int position) {
        // The dialog stays up until the worker thread's finally block dismisses it.
        // setCancelable(true) lets the user close it early, but that does not stop the request.
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Loading...");
        pDialog.setIndeterminate(true);
        pDialog.setCancelable(true);
        pDialog.show();


        // The network call runs on a plain background thread. The reply is handled through
        // runOnUiThread because the list, the toasts and notifyDataSetChanged must be touched on
        // the UI thread.
        new Thread() {
            public void run() {
                try {
                    final String status = OrderServices.CancelOrder(orderId);
                    context.runOnUiThread(new Runnable() {
                        public void run() {

                            // The reply is expected to carry one wrapping character at each end.
                            // For example, a quoted true of 6 characters, cut with substring(1,
                            // 5), gives "true".
                            if (status.substring(1, status.length() - 1).equals("true")) {
                                Toast.makeText(context, "Order cancel successfully",
                                        Toast.LENGTH_LONG).show();
                                // The new row copies every field of the old one except isCanceled,
                                // which is forced to true. OrderStatus is copied unchanged, so
                                // getView still picks its branch from the old status.
                                OrderListObject objOrderListData = new OrderListObject();
                                objOrderListData.OrderId = list.get(position).OrderId;
                                objOrderListData.CustomerId = list.get(position).CustomerId;
                                objOrderListData.OrderNumber = list.get(position).OrderNumber;
                                objOrderListData.isPaid = list.get(position).isPaid;
                                objOrderListData.OrderAmount = list.get(position).OrderAmount;
                                objOrderListData.DeliveryCharges = list.get(position).DeliveryCharges;
                                objOrderListData.OrderGrossTotal = list.get(position).OrderGrossTotal;
                                objOrderListData.OrderDate = list.get(position).OrderDate;
                                objOrderListData.OrderStatus = list.get(position).OrderStatus;
                                objOrderListData.OrderTrackingNumber = list.get(position).OrderTrackingNumber;
                                objOrderListData.isCanceled = true;
                                objOrderListData.isDelevered = list.get(position).isDelevered;
                                objOrderListData.isCompleted = list.get(position).isCompleted;
                                objOrderListData.CancelDate = list.get(position).CancelDate;
                                objOrderListData.PaymentId = list.get(position).PaymentId;
                                objOrderListData.PaymentType = list.get(position).PaymentType;
                                objOrderListData.Invoice = list.get(position).Invoice;
                                objOrderListData.ShippingAddress = list.get(position).ShippingAddress;
                                objOrderListData.StoreMobile = list.get(position).StoreMobile;
                                // The copy is written back at the same position, and
                                // notifyDataSetChanged redraws the visible rows.
                                list.set(position, objOrderListData);
                                notifyDataSetChanged();
                            } else if (status.substring(1, status.length() - 1).equals("false")) {
                                Toast.makeText(context,
                                        "Something went wrong !", Toast.LENGTH_LONG)
                                        .show();
                            } else {
                                Toast.makeText(context,
                                        "Something went wrong !", Toast.LENGTH_LONG)
                                        .show();
                            }

                        }

                    });
                } catch (Exception e) {
                    // If the service call throws, no UI runnable is posted, so the user sees no
                    // toast and only the dialog closes.
                    e.printStackTrace();
                } finally {
                    // Runs whether the call succeeded or threw, and may run before the posted UI
                    // runnable has executed.
                    pDialog.dismiss();
                }
            }
        }.start();
    }


}
