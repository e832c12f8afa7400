/*
 * Lets the customer pick a payment mode and then places the order. onCreate reads the amount,
 * address, charges and delivery time from the intent and fills the list from two string-array
 * resources paired by index. A confirmed tap posts the order on a background thread, and addOrder
 * packs the cart into one string for that request. A "200" reply clears the cart and opens the
 * order-complete screen with the returned order code. When that screen returns a "finish" result,
 * this screen passes it back to its caller and closes, so the whole checkout chain can unwind.
 */
package com.garreza.rajkalyani.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.garreza.rajkalyani.R;
import com.garreza.rajkalyani.adapters.PaymentModeAdapter;
import com.garreza.rajkalyani.parsers.AddOrderObject;
import com.garreza.rajkalyani.parsers.CartData;
import com.garreza.rajkalyani.parsers.PaymentModeObject;
import com.garreza.rajkalyani.utils.CommonMethod;
import com.garreza.rajkalyani.views.MyTextView;
import com.garreza.rajkalyani.webCalls.OrderServices;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentModeActivity extends BaseActivity {
    private ListView listViewPaymentMode;
    /**
     * Request code for the order-complete screen, checked in onActivityResult.
     */
    private static final int TO_COMPLETE = 2458;
    private PaymentModeAdapter pAdapter;
    private List<PaymentModeObject> paymentModeList;
    /**
     * onCreate overwrites addressId and deliveryCharges from the intent, so the "" defaults become
     * null when those extras are absent.
     */
    private String amount, addressId = "", deliveryCharges = "";
    private String paymentMode;
    private MyTextView txtPayableAmount;
    private String MobileNumber, prefferedDeliveryTime;
    /**
     * Both default to 0 when their extras are missing.
     */
    private double netAmt, womenCharityCharges;
    private List<CartData> list;
    private AddOrderObject orderObject;
    private ProgressDialog pDialog;
    private int Cust_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_mode);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Payment options");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getIDS();
        Intent in = getIntent();
        amount = in.getStringExtra("paybleAmount");
        addressId = in.getStringExtra("addressId");
        deliveryCharges = in.getStringExtra("deliveryCharges");
        prefferedDeliveryTime = in.getStringExtra("prefferedDeliveryTime");
        netAmt = in.getDoubleExtra("netAmt", 0);
        womenCharityCharges = in.getDoubleExtra("womenCharityCharges", 0);

        prefManager.connectDB();
        MobileNumber = prefManager.getString("MobileNumber");
        prefManager.closeDB();

        // The payable text must contain a colon, or indexing [1] throws. The part after the first
        // colon is shown, so "Total:250" gives "250".
        String[] splitedAmount = amount.split(":");
        System.out.println("asmount: " + splitedAmount[1]);
        txtPayableAmount.setText(splitedAmount[1]);
        setPaymentAdapter();
        listViewPaymentMode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                String msg = null;
                // Only the first row gets confirmation text, and the other rows open the dialog
                // with no message.
                if (position == 0) {
                    msg = "Proceed with cash on delivery";
                }
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        PaymentModeActivity.this, R.style.AppCompatAlertDialogStyle);
                alertDialogBuilder.setTitle("Place Order");
                alertDialogBuilder.setMessage(msg);
                alertDialogBuilder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                prefManager.connectDB();
                                // The customer id is read fresh on each confirmation rather than
                                // kept from onCreate.
                                Cust_id = prefManager.getInt("Cust_id");
                                prefManager.closeDB();
                                // The cast truncates toward zero, so a net amount of 249.75 is
                                // sent as 249.
                                int finalAmt = (int) netAmt;
                                // The mode sent is the row's display name from paymet_name, not
                                // its id from payment_id.
                                paymentMode = paymentModeList
                                        .get(position).name;
                                AddOrderToServer(Cust_id, finalAmt,
                                        deliveryCharges, womenCharityCharges,
                                        prefferedDeliveryTime, paymentMode);
                            }
                        });
                alertDialogBuilder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                alertDialogBuilder.show();
            }
        });
    }

    private void getIDS() {
        txtPayableAmount = (MyTextView) findViewById(R.id.txt_amount);
        listViewPaymentMode = (ListView) findViewById(R.id.listViewPaymentOption);

    }

    /**
     * The two arrays are paired by index. payment_id needs at least as many entries as
     * paymet_name, or the loop throws.
     */
    private void setPaymentAdapter() {
        paymentModeList = new ArrayList<>();
        String[] stringArray = getResources().getStringArray(
                R.array.paymet_name);
        String[] idArray = getResources().getStringArray(R.array.payment_id);
        for (int i = 0; i < stringArray.length; i++) {
            PaymentModeObject obj = new PaymentModeObject();
            obj.id = idArray[i];
            obj.name = stringArray[i];
            paymentModeList.add(obj);
        }
        pAdapter = new PaymentModeAdapter(this);
        pAdapter.setList(paymentModeList);
        listViewPaymentMode.setAdapter(pAdapter);

    }

    public void AddOrderToServer(final int cust_id, final int finalAmt,
                                 final String deliveryCharges,
                                 final double womenCharityCharges,
                                 final String prefferedDeliveryTime,
                                 final String paymentMode) {
        pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        pDialog.setMessage("Placing your order...");
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
        new Thread() {
            public void run() {
                final String response;
                try {
                    // addOrder runs on this background thread and reads the cart from dataManager
                    // before the request goes out.
                    response = OrderServices.AddOrderToServer(addOrder("1#FALSE"),
                            cust_id, finalAmt, deliveryCharges,
                            womenCharityCharges, prefferedDeliveryTime,
                            paymentMode);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            System.out.println("order_placed:" + response);
                            JSONObject mainObject;
                            try {
                                mainObject = new JSONObject(response);
                                if (mainObject.getString("STATUS_CODE").equals("200")) {

                                    // The cart is emptied only after the server answers "200", so
                                    // a rejected order keeps the items for another try.
                                    dataManager.open();

                                    dataManager.deleteProductsFromCart();
                                    dataManager.close();

                                    JSONObject dataObject = mainObject
                                            .getJSONObject("DATA");

                                    Intent i = new Intent(
                                            PaymentModeActivity.this,
                                            OrderCompleteActivity.class);
                                    // Dashes are stripped from the returned OrderCode, so
                                    // "AB-12-34" becomes "AB1234".
                                    i.putExtra("orderid", dataObject.getString("OrderCode").replaceAll("-", ""));
                                    startActivityForResult(i, TO_COMPLETE);

                                } else {
                                    // Other status codes show a toast. A reply that is not JSON
                                    // ("-1" when the request fails) shows the network alert.
                                    Toast.makeText(PaymentModeActivity.this, "Order Not place, try again", Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                CommonMethod.showAlert(getString(R.string.networkError_Message), PaymentModeActivity.this);
                            }

                        }
                    });

                } catch (Exception e) {
                    // Failures of the request itself are only logged, and the finally block still
                    // dismisses the dialog.
                    e.printStackTrace();
                } finally {
                    pDialog.dismiss();
                }

            }

        }.start();

    }

    /**
     * Builds the order payload from the cart, the stored mobile number, the address id and the
     * given payment parameters. The result is also kept in orderObject.
     */
    private AddOrderObject addOrder(String paymentParams) {
        orderObject = new AddOrderObject();
        // This empty list is replaced at once by the list getCartItems returns.
        list = new ArrayList<CartData>();
        dataManager.open();
        list = dataManager.getCartItems();
        dataManager.close();

        // Each cart item becomes "productIdNew,suffix of ProductId (or 0),quantity"; items are joined by '$'.
        String orderDetailString = "";
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                String productID = "0";
                // When productIdNew differs from ProductId, the text after the first underscore of
                // ProductId is sent. For example, productIdNew "12", ProductId "12_3" and Quantity
                // 2 give "12,3,2", while identical ids of "12" give "12,0,2". Two such items join
                // as "12,3,2$12,0,2" with no '$' after the last one, and an empty cart gives "". A
                // differing ProductId with no underscore throws.
                if (!list.get(i).productIdNew.equals(list.get(i).ProductId)) {
                    productID = list.get(i).ProductId.split("_")[1];
                }
                orderDetailString = orderDetailString + list.get(i).productIdNew + ","
                        + productID + "," + list.get(i).Quantity;
            } else {
                String productID = "0";
                if (!list.get(i).productIdNew.equals(list.get(i).ProductId)) {
                    productID = list.get(i).ProductId.split("_")[1];
                }
                orderDetailString = orderDetailString + list.get(i).productIdNew + ","
                        + productID + "," + list.get(i).Quantity + "$";
            }
        }

        orderObject.Mobile = MobileNumber;
        orderObject.AddressId = addressId;
        orderObject.PaymentParams = paymentParams;
        orderObject.OrderDetailString = orderDetailString;
        System.out.println("orderDetailString:" + orderDetailString);
        System.out.println("orderDetailString:" + orderObject.PaymentParams);
        return orderObject;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == TO_COMPLETE) {
                if (data != null) {
                    if (data.getBooleanExtra("finish", false)) {
                        // Passes the order-complete screen's intent back unchanged, so this
                        // screen's caller also sees "finish" = true and can close in turn.
                        setResult(RESULT_OK, data);
                        finish();

                    }
                }

            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Up behaves like back and closes this screen without placing anything.
                onBackPressed();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
