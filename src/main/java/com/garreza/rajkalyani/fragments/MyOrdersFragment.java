/*
 * Lists the signed-in customer's orders fetched from the server and lets the user cancel one.
 * onCreateView reads Cust_id from preferences and, when the device is online, calls fetchOrders.
 * fetchOrders downloads on a worker thread and switches between the loading, empty and list
 * layouts on the UI thread. cancelOrder sends the cancel request on another thread and reloads the
 * orders when the reply's STATUS_CODE is "200". When offline, both paths show the network-error
 * alert instead.
 */
package com.garreza.rajkalyani.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.garreza.rajkalyani.R;
import com.garreza.rajkalyani.activities.DashboardActivity;
import com.garreza.rajkalyani.adapters.MyOrdersFragmentAdapter;
import com.garreza.rajkalyani.interfaces.OnOrderCanceledClickListener;
import com.garreza.rajkalyani.parsers.OrderListObject;
import com.garreza.rajkalyani.utils.CommonMethod;
import com.garreza.rajkalyani.views.MyTextView;
import com.garreza.rajkalyani.webCalls.OrderServices;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrdersFragment extends Fragment {

    View root;
    private DashboardActivity dashboardActivity;
    private ListView listViewOrders;
    private MyTextView txtEmpty;
    private ProgressBar progress;
    private LinearLayout ordersLoadingLayout, noOrdersLayout;
    private String MobileNumber;
    /**
     * Read from preferences in onCreateView and reused by cancelOrder's reload; fetchOrders takes
     * its own copy as a parameter.
     */
    private int Cust_id;

    public MyOrdersFragment() {

    }

    @SuppressLint("ValidFragment")
    public MyOrdersFragment(DashboardActivity dashboardActivity) {
        this.dashboardActivity = dashboardActivity;
    }

    /**
     * Static, so the list and the adapter are shared by every instance of this fragment and are
     * replaced each time one is created or loads orders.
     */
    public static List<OrderListObject> list;
    public static MyOrdersFragmentAdapter pAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed when the fragment was built with the no-argument constructor, which leaves
        // dashboardActivity null.
        if (dashboardActivity == null) dashboardActivity = (DashboardActivity) getActivity();
        root = inflater.inflate(R.layout.fragment_my_orders, container, false);
        getIDS();
        dashboardActivity.prefManager.connectDB();
        // getInt reads the customer id stored under "Cust_id"; the preference store is opened only
        // for this read.
        Cust_id = dashboardActivity.prefManager.getInt("Cust_id");
        dashboardActivity.prefManager.closeDB();
        pAdapter = new MyOrdersFragmentAdapter(getActivity(), new OnOrderCanceledClickListener() {
            @Override
            public void onClick(int orderId) {
                // The adapter's order id is passed on unchanged as cancelOrder's orderID.
                // Without a network, only an alert is shown.
                if(CommonMethod.isOnline(getActivity()))
                    cancelOrder(orderId);
                else
                    CommonMethod.showAlert(getString(R.string.networkError_Message), getActivity());
            }
        });
        // The online check happens once here; when no fetch starts, the layouts stay as they were
        // inflated.
        if(CommonMethod.isOnline(getActivity()))
            fetchOrders(Cust_id);
        else
            CommonMethod.showAlert(getString(R.string.networkError_Message), getActivity());
        return root;
    }

    private void getIDS() {
        listViewOrders = root.findViewById(R.id.listViewOrders);
        txtEmpty = root.findViewById(R.id.txtEmpty);
        progress = root.findViewById(R.id.loading_spinner);

        ordersLoadingLayout = root.findViewById(R.id.loadingOrdersLayout);
        noOrdersLayout = root.findViewById(R.id.noOrdersLayout);
    }

    private void fetchOrders(final int Cust_id) {
        // Shows only the loading layout until the worker thread posts a result.
        ordersLoadingLayout.setVisibility(View.VISIBLE);
        noOrdersLayout.setVisibility(View.GONE);
        listViewOrders.setVisibility(View.GONE);

        final Thread thread=new Thread() {
            @Override
            public void run() {
                try {
                    // Blocking network call. It runs on this background thread, and each fetch
                    // hands its own result to its own UI runnable.
                    final List<OrderListObject> orders = OrderServices.getMyOrderList(Cust_id);
                    System.out.println("orders " + orders.size());
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Assigned on the UI thread, the same thread on which the adapter
                            // reads it.
                            list = orders;
                            // An empty list shows the no-orders layout; otherwise the adapter gets
                            // the new list and is attached to the ListView.
                            if (list.isEmpty()) {
                                ordersLoadingLayout.setVisibility(View.GONE);
                                noOrdersLayout.setVisibility(View.VISIBLE);
                                listViewOrders.setVisibility(View.GONE);
                            } else {

                                ordersLoadingLayout.setVisibility(View.GONE);
                                noOrdersLayout.setVisibility(View.GONE);
                                listViewOrders.setVisibility(View.VISIBLE);

                                pAdapter.setList(list);
                                listViewOrders.setAdapter(pAdapter);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Posted through the view: the views may only change on the UI thread.
                    root.post(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the loading layout is hidden and the list is shown with
                            // whatever adapter it already had, not with the empty-state layout.
                            ordersLoadingLayout.setVisibility(View.GONE);
                            noOrdersLayout.setVisibility(View.GONE);
                            listViewOrders.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        };
        thread.start();
    }

    private void cancelOrder(final int orderID) {
        final ProgressDialog pDialog;
        // The dialog is cancelable, so the user can hide it while the request continues; it is
        // dismissed in the finally block either way.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");
        pDialog.setIndeterminate(true);
        pDialog.setCancelable(true);
        pDialog.show();

        Thread thread=new Thread() {
            @Override
            public void run() {
                try {
                    // Blocks this worker thread until the server replies; the reply is parsed on
                    // the UI thread.
                    final String response = OrderServices.CancelOrder(orderID);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject object = new JSONObject(response);
                                // Only a STATUS_CODE of "200" reloads the orders. Other codes
                                // leave the list as it is. A failed request gives no JSON, and
                                // that JSONException shows the network error.
                                if (object.getString("STATUS_CODE").equals("200")) {
                                    // Uses the Cust_id field read in onCreateView, so the reload
                                    // is for the same customer.
                                    fetchOrders(Cust_id);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                CommonMethod.showAlert(dashboardActivity.getString(R.string.networkError_Message), dashboardActivity);
                            }
                        }
                    });
                } catch (Exception e) {
                    // A failure of the request itself is only printed, and no alert is shown on
                    // this path.
                    e.printStackTrace();
                }
                finally {
                    pDialog.dismiss();
                }
            }
        };
        thread.start();
    }
}
