/*
 * Shows the customer's saved addresses in a RecyclerView owned by AddressListActivity, and lets
 * each row be edited or deleted. Binding splits each AddressObject's Address1 into three display
 * parts and shows type, name and ZIP beside them. Edit hands the row's AddressObject to
 * AddAddressActivity for a result. Delete asks for confirmation, then calls AddressServices on a
 * worker thread behind a progress dialog. On success it asks the activity to reload the list on
 * the UI thread. Every preference read goes through the activity's prefManager, opened with
 * connectDB and closed with closeDB around each read.
 */
package com.garreza.rajkalyani.adapters;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garreza.rajkalyani.R;
import com.garreza.rajkalyani.activities.AddAddressActivity;
import com.garreza.rajkalyani.activities.AddressListActivity;
import com.garreza.rajkalyani.parsers.AddressObject;
import com.garreza.rajkalyani.utils.CommonMethod;
import com.garreza.rajkalyani.views.MyTextView;
import com.garreza.rajkalyani.webCalls.AddressServices;

import java.util.List;

public class AdddressListAdapter extends
        RecyclerView.Adapter<AdddressListAdapter.ViewHolder> {

    /**
     * Typed as AddressListActivity rather than Context because the adapter uses its prefManager,
     * fetchAddresses and startActivityForResult.
     */
    private AddressListActivity context;
    /**
     * Held by reference, not copied; adapter positions index straight into this list, so it must
     * not shrink without the adapter being told.
     */
    private List<AddressObject> addressList;
    private boolean isCheckout;
    public DisplayMetrics metrices;
    /**
     * Replaced by a new dialog on each delete, so it refers only to the latest request.
     */
    private ProgressDialog pDialog;
    /**
     * Request code for the edit screen, so the host's result callback sees 1 when an edit
     * finishes.
     */
    private int ADD_ADDRESS=1;
    /**
     * Looks up each row's views once per inflated row, so binding a recycled row only sets text
     * and listeners.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        MyTextView txt_addressType, txt_name, txt_address1;

        MyTextView txt_city_state,txt_zip;
        MyTextView txtEditAddress, txtDeleteAddress;

        public ViewHolder(View convertView) {
            super(convertView);

            txt_addressType = convertView
                    .findViewById(R.id.txt_addressType);

            txt_name = convertView.findViewById(R.id.txt_name);
            txt_address1 = convertView
                    .findViewById(R.id.txt_address1);

            txt_city_state = (MyTextView) convertView
                    .findViewById(R.id.txt_city_state);
            txt_zip = (MyTextView)convertView.findViewById(R.id.txt_zip);

            txtEditAddress = convertView
                    .findViewById(R.id.txtEditAddress);
            txtDeleteAddress = convertView
                    .findViewById(R.id.txtDeleteAddress);
        }
    }

    public AdddressListAdapter(AddressListActivity context,
                               List<AddressObject> list, boolean isCheckout) {
        this.context = context;

        this.addressList = list;
        this.isCheckout = isCheckout;
        // Display metrics are read once, from the activity's resources, when the adapter is built.
        metrices = this.context.getResources().getDisplayMetrics();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_address_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The store is opened and closed around this single read; the value it returns is not
        // used.
        context.prefManager.connectDB();
        context.prefManager.getString("Cust_Name");
        context.prefManager.closeDB();

        holder.txt_addressType.setText(addressList.get(position).AddressType);
        holder.txt_name.setText(addressList.get(position).Name);
        System.out.println("adrr: "+addressList.get(position).Address1);
        // Address1 is printed, then split for display.
        String addrs = addressList.get(position).Address1;
        // Address1 holds flat, street and city separated by '#'
        String[] str_addrs = CommonMethod.splitAddress1(addrs);

        // The flat is the first line, and street and city are joined as "street, city".
        holder.txt_address1.setText(str_addrs[0]);
        // Indexes 0 to 2 are read, so splitAddress1 must return at least three parts for every
        // address, e.g. "12B#Park Road#Pune" shows "12B" and "Park Road, Pune".
        holder.txt_city_state.setText(str_addrs[1] +", "+str_addrs[2]);
        holder.txt_zip.setText(addressList.get(position).ZIP);


        // The position is captured when the row is bound; a new listener is set on each bind, so a
        // recycled row acts on its current address.
        holder.txtEditAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdddressListAdapter.this.updateAddress(position);
            }
        });

        holder.txtDeleteAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on the activity, since a dialog needs an activity window.
                AlertDialog.Builder dialog = new AlertDialog.Builder((context));
                dialog.setTitle("Delete Address");
                dialog.setMessage("Are you sure you want to delete the selected address?");
                dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        context.prefManager.connectDB();
                        // The customer id is read from preferences when Yes is tapped, not when
                        // the row is bound.
                        int cust_ID = context.prefManager.getInt("Cust_id");
                        context.prefManager.closeDB();
                        // AddressId is stored as text and must be a decimal integer for parseInt
                        // to accept it.
                        int addressId = Integer.parseInt(addressList.get(position).AddressId);

                        AdddressListAdapter.this.deleteAddress(addressId,cust_ID);

                    }
                });
                // No does nothing more; the dialog closes itself when either button is tapped.
                dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });

                dialog.show();
            }
        });

    }


    @Override
    public int getItemCount() {
        return addressList.size();
    }

    /**
     * Ids are plain positions.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Sends the whole AddressObject with isFromUpdate set to true, and waits for a result under
     * ADD_ADDRESS.
     */
    private void updateAddress(int position) {

        Intent mIntent = new Intent(context, AddAddressActivity.class);
        mIntent.putExtra("AddressObj", addressList.get(position));
        mIntent.putExtra("isFromUpdate", true);
        context.startActivityForResult(mIntent, ADD_ADDRESS);
    }

    /**
     * Shows an indeterminate progress dialog, then does the network delete away from the UI
     * thread.
     */
    private void deleteAddress(final int addressId, final int cust_ID){
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Loading...");
        pDialog.setIndeterminate(true);
        // Back can close the dialog, but the worker thread keeps running.
        pDialog.setCancelable(true);
        pDialog.show();

        // Network calls are not allowed on the Android main thread, so the request runs on a plain
        // thread.
        new Thread() {

            @Override
            public void run() {
                try {
                    // Passes the customer id, the address id, four empty text fields and the value
                    // 2.
                    boolean deleted = AddressServices.AddAdrress(cust_ID , "", "", "", "", addressId, 2) ;
                    // Only a true result has the host re-fetch this customer's addresses, so that its
                    // list (which a checkout tap reads), the rows and the empty layout all match the
                    // server. On false (the service's answer to a failed request) the adapter keeps
                    // its old list and the network alert is shown.
                    if ( deleted == true) {
                            context.prefManager.connectDB();
                        // The customer id is read again from preferences inside the worker thread
                        // before the reload is posted.
                        final int cust_Id = context.prefManager.getInt("Cust_id");
                        context.prefManager.closeDB();
                        // fetchAddresses changes views, so it must run on the UI thread; it is
                        // posted from the worker thread.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                context.fetchAddresses(cust_Id);
                            }
                        });
                    } else {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommonMethod.showAlert(context.getString(R.string.networkError_Message), context);
                            }
                        });
                    }
                } catch (Exception e) {
                    // An exception is only printed; no alert is shown and the list is not
                    // reloaded.
                    e.printStackTrace();
                } finally {
                    // Runs on every path, including exceptions, so the progress dialog never stays
                    // up after the request ends.
                    pDialog.dismiss();
                }
            }
        }.start();

    }
}
