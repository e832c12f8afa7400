/*
 * Binds order records to card rows in a list, showing date, order number, amounts and a layout
 * chosen by the order's status code. Tapping a card opens the order details screen, passing the
 * order and its items as extras. Tapping the cancel link opens a confirmation dialog; if the
 * device is online, the parsed order id goes to the listener given at construction. setList swaps
 * in a new backing list and refreshes the rows. A private method sends a cancel request on a
 * background thread and, when the reply reads true, puts a copy of the order marked canceled into
 * the list.
 */
package com.garreza.rajkalyani.adapters;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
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
import com.garreza.rajkalyani.activities.OrderDetailsActivity;
import com.garreza.rajkalyani.interfaces.OnOrderCanceledClickListener;
import com.garreza.rajkalyani.parsers.OrderListObject;
import com.garreza.rajkalyani.utils.CommonMethod;
import com.garreza.rajkalyani.views.MyTextView;
import com.garreza.rajkalyani.views.MyTextViewBold;
import com.garreza.rajkalyani.webCalls.OrderServices;
import com.hsalf.smilerating.SmileRating;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyOrdersFragmentAdapter extends BaseAdapter
{
    /**
     * Used to inflate rows, read strings, build dialogs, start activities and post work back to
     * the UI thread with runOnUiThread.
     */
    private FragmentActivity context;
    /**
     * Starts as an empty list, so getCount returns 0 before setList is called.
     */
    private List<OrderListObject> list = new ArrayList<OrderListObject>();
    private Animation animSideDown;
    /**
     * Receives the order id, parsed to int, when the user confirms a cancel while online.
     */
    private OnOrderCanceledClickListener onOrderCanceledClickListener;
    private EditText feedbackText;
    private TextView txtOrderId, txtOrderDate;
    private SmileRating mSmileRatingTwo, mSmileRatingOne;
    private String orderID,orderdate, feedbackcomment,HotelRating,DeliveryRating;
    /**
     * Created anew on each CancelOrder call, then dismissed from the worker thread when that call
     * finishes.
     */
    private ProgressDialog pDialog;

    public MyOrdersFragmentAdapter(FragmentActivity context, OnOrderCanceledClickListener onOrderCanceledClickListener)
    {
        this.context = context;
        this.onOrderCanceledClickListener = onOrderCanceledClickListener;
        // A single Animation instance is shared by the three progress icons of every row.
        animSideDown =
                AnimationUtils.loadAnimation(context,
                        R.anim.scale);


    }

    /**
     * Keeps the caller's list reference without copying it, so later changes the caller makes to
     * that list show up after the next refresh.
     */
    public void setList(List<OrderListObject> list)
    {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<OrderListObject> getList()
    {
        return list;
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        final ViewHolder holder;

        // A row is inflated only when no recycled view is given. Its child views are looked up
        // once and cached in a ViewHolder stored as the row's tag.
        if (convertView == null)
        {
            holder = new ViewHolder();
            row = context.getLayoutInflater().inflate(R.layout.row_my_orders, parent, false);

            holder.tvForTimeRowMyOrdersList = (MyTextView) row
                    .findViewById(R.id.tvForTimeRowMyOrdersList);
            holder.tvForCancelRowMyOrdersList = (MyTextView) row
                    .findViewById(R.id.tvForCancelRowMyOrdersList);
            holder.tvForOrderIdRowMyOrderList = (MyTextViewBold) row
                    .findViewById(R.id.tvForOrderIdRowMyOrderList);
            holder.tvForDeliveryChargesCheckout = (MyTextView) row
                    .findViewById(R.id.tvForDeliveryChargesCheckout);
            holder.tvForStatus = (MyTextView) row
                    .findViewById(R.id.tvForStatus);
            holder.tvOrderStatusFinal = (MyTextView) row
                    .findViewById(R.id.tvOrderStatusFinal);

            holder.ivForStartRowMyOrdersList = (ImageView) row
                    .findViewById(R.id.ivForStartRowMyOrdersList);
            holder.ivForMiddleRowMyOrdersList = (ImageView) row
                    .findViewById(R.id.ivForMiddleRowMyOrdersList);
            holder.ivForEndRowMyOrdersList = (ImageView) row
                    .findViewById(R.id.ivForEndRowMyOrdersList);
            holder.ivForOrderCancelledMyOrdersList = (ImageView) row
                    .findViewById(R.id.ivForOrderCancelledMyOrdersList);

            holder.ivForTimeArrowRowMyOrdersList = (ImageView) row
                    .findViewById(R.id.ivForTimeArrowRowMyOrdersList);

            holder.llForOrderCancelledRowMyOrdersList = (LinearLayout) row
                    .findViewById(R.id.llForOrderCancelledRowMyOrdersList);
            holder.llForOrderStatusRowMyOrdersList = (LinearLayout) row
                    .findViewById(R.id.llForOrderStatusRowMyOrdersList);

            holder.card_view = (CardView) row
                    .findViewById(R.id.card_view);

            holder.txtSubTotal = (MyTextView) row
                    .findViewById(R.id.txtSubTotal);

            holder.txtDiscountAmount = (MyTextView) row
                    .findViewById(R.id.txtDiscountAmount);

            holder.txtTxnCharges = (MyTextView) row
                    .findViewById(R.id.txtTxnCharges);

            holder.txtPaybleAmount = (MyTextViewBold) row
                    .findViewById(R.id.txtPaybleAmount);
            holder.txtRate = (MyTextViewBold) row
                    .findViewById(R.id.txtRate);


            row.setTag(holder);
        } else
        {
            holder = (ViewHolder) row.getTag();
        }

        // Every field and listener is set again on each bind, because a recycled row still holds
        // the previous order's values.
        holder.tvForTimeRowMyOrdersList.setText(list.get(position).OrderDate);
        holder.tvForCancelRowMyOrdersList
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {

                        // The captured position is read against the current list when the click
                        // happens.
                        cancelOrderDialog(position);
                    }
                });
        // Dashes are stripped for display, e.g. "AB-12-3" becomes "AB123".
        holder.tvForOrderIdRowMyOrderList.setText(list.get(position).OrderNumber
                .replace("-", ""));

        // The subtotal shows the raw OrderAmount string.
        holder.txtSubTotal.setText(context.getString(R.string.rupee)+list.get(position).OrderAmount);

        // The payable amount is parsed and shown in Double form, e.g. "250" becomes "250.0". Text
        // that is not a number throws NumberFormatException during binding.
        double payAmt=Double.parseDouble(list.get(position).OrderAmount);
        holder.txtPaybleAmount.setText(context.getString(R.string.rupee)+String.valueOf(payAmt));

        // Discount and transaction charges are always shown as zero.
        holder.txtDiscountAmount.setText(context.getString(R.string.rupee)+"0");

        holder.txtTxnCharges.setText(context.getString(R.string.rupee)+"0");

        // The scale animation restarts on the three icons each time the row is bound.
        holder.ivForStartRowMyOrdersList.startAnimation(animSideDown);
        holder.ivForMiddleRowMyOrdersList.startAnimation(animSideDown);
        holder.ivForEndRowMyOrdersList.startAnimation(animSideDown);

        holder.card_view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, OrderDetailsActivity.class);
                // The order and its item list are passed as Serializable extras. The item list's
                // cast throws ClassCastException at click time if that list is not Serializable.
                i.putExtra("OrderDetails",list.get(position));
                i.putExtra("Order_items",(Serializable)list.get(position).orderedItemListObjects);
                i.putExtra("position",position);
                i.putExtra("fromOrdersTab",true);
                context.startActivity(i);

            }
        });

      // Status codes are compared as strings. Code "5" shows the final panel with the fail icon
      // and hides the cancel link and rating. Code "4" shows the same panel with the success icon
      // and shows the rating.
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
            // Any other code shows the step-progress panel instead of the final panel.
            holder.llForOrderCancelledRowMyOrdersList.setVisibility(View.GONE);
            holder.llForOrderStatusRowMyOrdersList.setVisibility(View.VISIBLE);
            holder.txtRate.setVisibility(View.GONE);

            // Code "1" shows one step icon plus the cancel link. Code "2" shows two icons without
            // the link. Code "3" shows two icons with the link. Each branch sets all three icons
            // and the link explicitly, so state left over from a recycled row is overwritten.
            if (list.get(position).OrderStatus.equals("1")) {

                holder.ivForStartRowMyOrdersList.setVisibility(View.VISIBLE);
                holder.ivForMiddleRowMyOrdersList.setVisibility(View.GONE);
                holder.ivForEndRowMyOrdersList.setVisibility(View.GONE);
                holder.tvForCancelRowMyOrdersList.setVisibility(View.VISIBLE);
                holder.tvForStatus.setText("Order Placed");
            }
            if (list.get(position).OrderStatus.equals("2")) {

                // Writes the order id to standard output.
                System.out.println("intransit: " + list.get(position).OrderId);

                holder.ivForStartRowMyOrdersList.setVisibility(View.VISIBLE);
                holder.ivForMiddleRowMyOrdersList.setVisibility(View.VISIBLE);
                holder.ivForEndRowMyOrdersList.setVisibility(View.GONE);
                holder.tvForCancelRowMyOrdersList.setVisibility(View.GONE);
                holder.tvForStatus.setText("Order Accepted");
            }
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


        return row;
    }

    /**
     * Shows a Yes/No confirmation dialog. "No" has a null listener, so it only closes the dialog.
     */
    private void cancelOrderDialog(final int position)
    {
        new AlertDialog.Builder(context)
                .setTitle("Cancel Order")
                .setMessage("Are you sure you want to Cancel this order?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Connectivity is checked when "Yes" is tapped, not when the dialog opens.
                        // Offline, a network error alert is shown and the listener is not called.
                        if (CommonMethod.isOnline(context))
                        {
                        // OrderId is parsed with Integer.parseInt, which throws
                        // NumberFormatException for text that is not numeric. The adapter does not
                        // change the list here; the listener handles the cancel.
                        onOrderCanceledClickListener.onClick
                                (Integer.parseInt(list.get(position).OrderId));
                        }
                        else
                        {
                            CommonMethod.showAlert(context.getString(R.string.networkError_Message),context);
                        }
                    }
                })
                .setNegativeButton("No", null).show();
    }

    /**
     * Shows a cancelable, indeterminate progress dialog, then makes the blocking
     * OrderServices.CancelOrder call on a new thread.
     */
    private void CancelOrder(final int orderId, final int position)
    {
        pDialog=new ProgressDialog(context);
        pDialog.setMessage("Loading...");
        pDialog.setIndeterminate(true);
        pDialog.setCancelable(true);
        pDialog.show();

        final Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                try
                {

                    final String status = OrderServices.CancelOrder(orderId);

                    // The toast and the list change run on the UI thread, because the adapter and
                    // its views must be updated there.
                    context.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run() {
                            // The reply is expected to have one wrapper character at each end,
                            // e.g. "\"true\"" gives substring(1, len-1) = "true". Any text other
                            // than true or false gets the same error toast as false.
                            if (status.substring(1, status.length()-1).equals("true"))
                            {
                                Toast.makeText(context,"Order cancel successfully",
                                        Toast.LENGTH_LONG).show();

                                // Builds a new object from the listed fields and sets isCanceled
                                // to true. OrderStatus is copied unchanged. orderedItemListObjects
                                // is not copied, so it keeps whatever the no-argument constructor
                                // gives.
                                OrderListObject order=new OrderListObject();
                                order.OrderId=list.get(position).OrderId;
                                order.CustomerId=list.get(position).CustomerId;
                                order.OrderNumber=list.get(position).OrderNumber;
                                order.isPaid=list.get(position).isPaid;
                                order.OrderAmount=list.get(position).OrderAmount;
                                order.DeliveryCharges=list.get(position).DeliveryCharges;
                                order.OrderGrossTotal=list.get(position).OrderGrossTotal;
                                order.OrderDate=list.get(position).OrderDate;
                                order.OrderStatus=list.get(position).OrderStatus;
                                order.OrderTrackingNumber=list.get(position).OrderTrackingNumber;
                                order.isCanceled=true;
                                order.isDelevered=list.get(position).isDelevered;
                                order.isCompleted=list.get(position).isCompleted;
                                order.CancelDate=list.get(position).CancelDate;
                                order.PaymentId=list.get(position).PaymentId;
                                order.PaymentType=list.get(position).PaymentType;
                                order.Invoice=list.get(position).Invoice;
                                order.ShippingAddress=list.get(position).ShippingAddress;
                                order.StoreMobile=list.get(position).StoreMobile;

                                // Replaces the order at the index captured when the request began.
                                // notifyDataSetChanged then rebinds the visible rows.
                                list.set(position,order);
                                notifyDataSetChanged();
                            }
                            else if (status.substring(1, status.length()-1).equals("false"))
                            {
                                Toast.makeText(context,"Something went wrong !",
                                        Toast.LENGTH_LONG).show();
                            }
                            else
                            {
                                Toast.makeText(context,"Something went wrong !",
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                } catch (Exception e)
                {
                    // A failed service call is printed and no UI runnable is posted, so the user
                    // sees no toast.
                    e.printStackTrace();

                }
                finally
                {
                    // Runs on the worker thread once the call returns or throws, so the dialog
                    // closes whatever the outcome.
                    pDialog.dismiss();
                }
            }
        };
        thread.start();
    }


    // Holder
    static class ViewHolder
    {
        /**
         * Holds each row's child views, looked up once at inflation and reused whenever the row is
         * recycled.
         */
        MyTextView tvForTimeRowMyOrdersList,
                tvForCancelRowMyOrdersList, tvForDeliveryChargesCheckout,
                tvForStatus, tvOrderStatusFinal;
        MyTextViewBold tvForOrderIdRowMyOrderList;
        MyTextView tvForTotalAmountRowMyOrdersList;
        ImageView ivForStartRowMyOrdersList, ivForMiddleRowMyOrdersList,
                ivForEndRowMyOrdersList, ivForOrderCancelledMyOrdersList,
                ivForTimeArrowRowMyOrdersList;

        LinearLayout llForOrderCancelledRowMyOrdersList,
                llForOrderStatusRowMyOrdersList;

        CardView card_view;

        MyTextView txtSubTotal,txtDiscountAmount,txtTxnCharges;

        MyTextViewBold txtPaybleAmount,txtRate;
    }
}
