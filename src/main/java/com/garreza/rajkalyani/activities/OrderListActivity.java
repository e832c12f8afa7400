/*
 * Shows the signed-in customer's orders, which are loaded on a background thread and swapped into
 * the list on the UI thread. onCreate reads the customer id, builds the adapter whose cancel
 * callback calls cancelOrder, and starts a fetch. onResume fetches again each time the screen
 * returns. A successful cancel runs fetchOrders again, so the rows follow the server after a
 * change. Tapping a row opens the details screen with that order, its items and its position.
 */
package com.garreza.rajkalyani.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.garreza.rajkalyani.R;
import com.garreza.rajkalyani.adapters.MyOrdersAdapter;
import com.garreza.rajkalyani.interfaces.OnOrderCanceledClickListener;
import com.garreza.rajkalyani.parsers.OrderListObject;
import com.garreza.rajkalyani.utils.CommonMethod;
import com.garreza.rajkalyani.views.MyTextView;
import com.garreza.rajkalyani.webCalls.OrderServices;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends BaseActivity implements View.OnClickListener {
    private ListView listViewOrders;
    /**
     * Static, so it is shared by every instance of this screen. Each fetch replaces it as a whole
     * on the UI thread, together with the adapter's list, so item clicks index into the rows shown.
     */
    public static List<OrderListObject> list;
    /**
     * Static like list. Each onCreate replaces it with an adapter bound to the new activity, and
     * each fetch sets the list on it before attaching it to the ListView.
     */
    public static MyOrdersAdapter pAdapter;
    private MyTextView txtEmpty;
    private ProgressBar progress;
    /**
     * Read once in onCreate and reused by every fetch, including the reload after a cancel.
     */
    private int Cust_id;
    private LinearLayout ordersLoadingLayout, noOrdersLayout;
    private Button btnStartShopping;
    /**
     * Set from the "fromMe" extra. When true, back and up only close this screen and skip the
     * result and the dashboard launch.
     */
    private boolean fromMe = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("My Orders");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Views must be looked up before any fetch, because fetchOrders changes their visibility
        // straight away.
        getIDS();
        fromMe = getIntent().getBooleanExtra("fromMe", false);

        // The preference read sits between connectDB and closeDB, the same pairing used wherever
        // prefManager is read in these screens.
        prefManager.connectDB();
        Cust_id = prefManager.getInt("Cust_id");
        prefManager.closeDB();

        // The adapter hands this callback an order id. An offline device gets the network alert
        // instead of a request.
        pAdapter = new MyOrdersAdapter(this, new OnOrderCanceledClickListener() {
            @Override
            public void onClick(int id) {
                if (CommonMethod.isOnline(OrderListActivity.this)) {
                    cancelOrder(id);
                } else {
                    CommonMethod.showAlert(getString(R.string.networkError_Message), OrderListActivity.this);
                }
            }
        });
        // onResume runs after onCreate and fetches as well, so a first launch starts two fetches.
        // Each shows its own result; whichever finishes last sets the list.
        if (CommonMethod.isOnline(this)) {
            fetchOrders(Cust_id);
        } else {
            CommonMethod.showAlert(getString(R.string.networkError_Message), this);
        }

        listViewOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OrderListActivity.this, OrderDetailsActivity.class);
                // position indexes the static list, which is the list last handed to the adapter,
                // so the tapped row and the order sent match. The order and its items go as
                // separate extras, and the item list is cast to Serializable so putExtra accepts
                // it.
                intent.putExtra("OrderDetails", list.get(position));
                intent.putExtra("Order_items", (Serializable) list.get(position).orderedItemListObjects);
                intent.putExtra("position", position);
                startActivity(intent);


            }
        });

    }

    private void getIDS() {
        listViewOrders = (ListView) findViewById(R.id.listViewOrders);
        txtEmpty = (MyTextView) findViewById(R.id.txtEmpty);
        progress = (ProgressBar) findViewById(R.id.loading_spinner);
        ordersLoadingLayout = (LinearLayout) findViewById(R.id.loadingOrdersLayout);
        noOrdersLayout = (LinearLayout) findViewById(R.id.noOrdersLayout);
        btnStartShopping = (Button) findViewById(R.id.btnStartShopping);
        btnStartShopping.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnStartShopping:
                // Start shopping just closes this screen and returns to whichever screen opened
                // it.
                finish();
                break;
        }
    }

    /**
     * Three layouts take turns: the loading layout while the request runs, then the empty layout
     * when no orders come back, or the list otherwise.
     */
    private void fetchOrders(final int Cust_Id) {
        ordersLoadingLayout.setVisibility(View.VISIBLE);
        noOrdersLayout.setVisibility(View.GONE);
        listViewOrders.setVisibility(View.GONE);
        new Thread() {

            public void run() {
                try {
                    // Each fetch hands its own result to its own UI runnable.
                    final List<OrderListObject> orders = OrderServices.getMyOrderList(Cust_Id);
                    // A null result throws here and takes the catch path below.
                    System.out.println("orders " + orders.size());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            list = orders;
                            if (list.isEmpty()) {
                                ordersLoadingLayout.setVisibility(View.GONE);
                                noOrdersLayout.setVisibility(View.VISIBLE);
                                listViewOrders.setVisibility(View.GONE);

                            } else {
                                ordersLoadingLayout.setVisibility(View.GONE);
                                noOrdersLayout.setVisibility(View.GONE);
                                listViewOrders.setVisibility(View.VISIBLE);

                                pAdapter.setList(list);
                                // Setting the adapter again after setList makes the ListView
                                // redraw with the new rows.
                                listViewOrders.setAdapter(pAdapter);
                            }
                        }
                    });

                } catch (Exception e) {
                    // Any failure hides both the spinner and the empty layout and shows the
                    // ListView as it stood, with no alert.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ordersLoadingLayout.setVisibility(View.GONE);
                            noOrdersLayout.setVisibility(View.GONE);
                            listViewOrders.setVisibility(View.VISIBLE);
                        }
                    });

                }
            }
        }.start();
    }

    private void cancelOrder(final int orderID) {


        // Cancelable, so the user can dismiss the spinner with back while the request keeps
        // running.
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setIndeterminate(true);
        pDialog.setCancelable(true);
        pDialog.show();

        new Thread() {
            public void run() {
                try {
                    final String response = OrderServices.CancelOrder(orderID);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject object = new JSONObject(response);
                                // STATUS_CODE is compared as a string. Only "200" triggers a
                                // reload; any other code leaves the list unchanged, and
                                // unparsable JSON also shows the network error.
                                if (object.getString("STATUS_CODE").equals("200")) {
                                    fetchOrders(Cust_id);
                                }
                            } catch (JSONException e) {
                                // A failed request gives no JSON: the order stays as it was.
                                e.printStackTrace();
                                CommonMethod.showAlert(getString(R.string.networkError_Message), OrderListActivity.this);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Errors from the cancel request itself are only logged, and the finally block
                    // still dismisses the dialog.
                    e.printStackTrace();
                } finally {
                    pDialog.dismiss();
                }
            }
        }.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // With fromMe set, the screen only closes. Otherwise the result carries "finish" = true
        // for the caller, and DashboardActivity is started with CLEAR_TOP and SINGLE_TOP, so an
        // existing dashboard in the task comes forward and the screens above it are removed.
        if (fromMe) {
            finish();
        } else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("finish", true);
            setResult(RESULT_OK, returnIntent);
            finish();
            Intent intent = new Intent(this, DashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:

                // The up arrow repeats the back logic but does not call super.onBackPressed first.
                if (fromMe) {
                    finish();
                } else {

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("finish", true);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                    Intent intent = new Intent(this, DashboardActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, such as coming back from the details screen, so
        // changes made elsewhere are picked up.
        if (CommonMethod.isOnline(this)) {
            fetchOrders(Cust_id);
        } else {
            CommonMethod.showAlert(getString(R.string.networkError_Message), this);
        }

    }
}
