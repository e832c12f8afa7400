/*
 * Shows the customer's saved addresses in a RecyclerView and, when opened for checkout, returns
 * the tapped address to the caller. onCreate reads the customer id from prefManager and calls
 * fetchAddresses, which loads the list on a worker thread and switches between loading, empty and
 * list layouts on the UI thread. Both add buttons start AddAddressActivity for a result, and
 * onActivityResult reloads the list when it finishes with result code 1. Outside checkout mode,
 * taps on items do nothing here.
 */
package com.garreza.rajkalyani.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garreza.rajkalyani.R;
import com.garreza.rajkalyani.adapters.AdddressListAdapter;
import com.garreza.rajkalyani.parsers.AddressObject;
import com.garreza.rajkalyani.utils.CommonMethod;
import com.garreza.rajkalyani.views.ItemClickSupport;
import com.garreza.rajkalyani.webCalls.AddressServices;

import java.util.ArrayList;
import java.util.List;

public class AddressListActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Request code for AddAddressActivity; onActivityResult reloads only for this code together
     * with result code 1.
     */
    private int ADD_ADDRESS = 1;
    /**
     * Replaced by the service result in fetchAddresses; the click handler reads it by adapter
     * position.
     */
    private List<AddressObject> addressList;
    private RecyclerView rv_address;
    private AdddressListAdapter adddressListAdapter;
    private FloatingActionButton fab_add_address;
    /**
     * From the "isCheckout" extra; it is passed to the adapter and decides whether a tap returns
     * an address.
     */
    private boolean isCheckout = false;
    private Button btnAddAddress;
    private LinearLayout noAddressLayout, loadingAddressLayout;
    private RelativeLayout listLayout;
    private int Cust_id;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().

                setTitle("Manage Address");

        getSupportActionBar().

                setDisplayHomeAsUpEnabled(true);

        getIDS();
        isCheckout = getIntent().

                getBooleanExtra("isCheckout", false);

        prefManager.connectDB();
        Cust_id = prefManager.getInt("Cust_id");
        prefManager.closeDB();
        rv_address.setLayoutManager(new

                LinearLayoutManager(AddressListActivity.this, LinearLayoutManager.VERTICAL, false));

        rv_address.setHasFixedSize(true);

        rv_address.setNestedScrollingEnabled(false);

        // When offline no fetch starts, so the layouts stay as the layout file set them.
        if (

                CommonMethod.isOnline(AddressListActivity.this)) {
            fetchAddresses(Cust_id);
        } else {
            CommonMethod.showAlert(getString(R.string.networkError_Message), AddressListActivity.this);
        }

        ItemClickSupport.addTo(rv_address).

                setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        // The result carries the fields separately and joined. With Name "X",
                        // Address1 "12#MG Road#Pune", empty Address2, City "Pune", State "MH" and
                        // ZIP "411001", "address" becomes "X, 12#MG Road#Pune, , Pune, MH,
                        // 411001", with Address1 still holding its '#' separators.
                        if (isCheckout) {
                            Intent intent = new Intent();
                            intent.putExtra("address_id", addressList.get(position).AddressId);
                            intent.putExtra("address_type", addressList.get(position).AddressType);
                            intent.putExtra("customer_name", addressList.get(position).Name);
                            intent.putExtra("address_line1", addressList.get(position).Address1);
                            intent.putExtra("address_line2", addressList.get(position).City + ", " + addressList.get(position).State);
                            intent.putExtra("address_line3", addressList.get(position).ZIP);
                            intent.putExtra("address", addressList.get(position).Name + ", " + addressList.get(position).Address1 + ", " + addressList.get(position).Address2 + ", " + addressList.get(position).City + ", " + addressList.get(position).State + ", " + addressList.get(position).ZIP);
                            // RESULT_OK tells the caller a selection was made; finish returns
                            // control to it.
                            setResult(RESULT_OK, intent);
                            AddressListActivity.this.finish();
                        }
                    }
                });


    }

    private void getIDS() {
        listLayout = findViewById(R.id.listLayout);
        fab_add_address = findViewById(R.id.add_newAddress);
        fab_add_address.setOnClickListener(this);
        noAddressLayout = findViewById(R.id.noAddressLayout);
        loadingAddressLayout = findViewById(R.id.loadingAddressLayout);
        rv_address = findViewById(R.id.rv_address);
        btnAddAddress = findViewById(R.id.btnAddAddress);
        btnAddAddress.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // The floating button and the button on the empty-list layout both open the same add
        // screen with the same request code.
        switch (view.getId()) {
            case R.id.add_newAddress:
                startActivityForResult(new Intent(AddressListActivity.this, AddAddressActivity.class), ADD_ADDRESS);
                break;
            case R.id.btnAddAddress:
                startActivityForResult(new Intent(AddressListActivity.this, AddAddressActivity.class), ADD_ADDRESS);
                break;
        }
    }

    /**
     * Loads the customer's addresses on a worker thread and shows the loading layout until the
     * result is applied on the UI thread.
     */
    public void fetchAddresses(final int cust_id) {
        noAddressLayout.setVisibility(View.GONE);
        loadingAddressLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);
        // Reset so a tap during the reload indexes the new list rather than the previous one.
        addressList = new ArrayList<>();
        new Thread() {
            public void run() {
                try {
                    addressList = AddressServices.getAddressByUser(cust_id);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            System.out.println("address_list: " + addressList.size());
                            // A new adapter is built on each fetch, so a reload after adding an
                            // address shows the fresh list.
                            adddressListAdapter = new AdddressListAdapter(AddressListActivity.this, addressList, isCheckout);
                            rv_address.setAdapter(adddressListAdapter);
                            // An empty result shows the no-address layout, whose button starts the
                            // add screen; otherwise the list layout is shown.
                            if (addressList.size() == 0) {
                                noAddressLayout.setVisibility(View.VISIBLE);
                                loadingAddressLayout.setVisibility(View.GONE);
                                listLayout.setVisibility(View.GONE);
                            } else {
                                noAddressLayout.setVisibility(View.GONE);
                                loadingAddressLayout.setVisibility(View.GONE);
                                listLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Failures are only logged; the loading layout stays visible and no adapter is
                    // set.
                    e.printStackTrace();
                }
            }
        }.

                start();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 is what AddAddressActivity sets after a successful save; a back press from
        // that screen returns another code and causes no reload.
        if (requestCode == ADD_ADDRESS && resultCode == 1) {
            prefManager.connectDB();
            prefManager.getString("MobileNumber");
            prefManager.closeDB();
            fetchAddresses(Cust_id);
        }
    }

    /**
     * The toolbar's up arrow acts as a back press; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
