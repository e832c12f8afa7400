/*
 * Drives the address screens under Robolectric. A new customer sees the empty layout, the add form
 * refuses each missing field in turn before saving, and an existing address can be edited,
 * returned for checkout and deleted. Direct AddressServices calls seed and check the server side.
 */
package com.garreza.rajkalyani;

import static com.garreza.rajkalyani.CartTest.*;
import static com.garreza.rajkalyani.CheckoutTest.rvRow;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.garreza.rajkalyani.activities.*;
import com.garreza.rajkalyani.parsers.*;
import com.garreza.rajkalyani.webCalls.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The address list, the add/edit form and delete. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest extends AppTestBase {

    /**
     * Order matters: the save loop expects the refusals in this same field order.
     */
    private static final int[] FIELDS = {R.id.edtUserName, R.id.edtFlatNo, R.id.edtStreetNo, R.id.edtCity, R.id.edtZip};

    private static AddressListActivity openList(Intent intent) {
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, intent).setup().get();
        // The adapter appears only once the list has loaded, so the test waits for it before
        // reading rows.
        until(() -> ((RecyclerView) find(list, R.id.rv_address)).getAdapter() != null);
        return list;
    }

    private static String rowText(AddressListActivity list, int i) {
        return text(rvRow(list, R.id.rv_address, i), R.id.txt_addressType, R.id.txt_address1, R.id.txt_city_state, R.id.txt_zip);
    }

    private static void save(AddressListActivity list, Intent opened, AddAddressActivity form) {
        click(form, R.id.btnSave);
        until(form::isFinishing);
        // Robolectric does not pass results between separately built activities, so the form's
        // result code is handed to the list by hand.
        shadowOf(list).receiveResult(opened, shadowOf(form).getResultCode(), null);
        // The list layout becoming visible marks the end of the reload after the save.
        until(() -> find(list, R.id.listLayout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void addAddressChecksEachFieldThenSavesAndListRefreshes() throws Exception {
        newCustomer();
        AddressListActivity list = openList(new Intent());
        assertEquals(View.VISIBLE, find(list, R.id.noAddressLayout).getVisibility());
        click(list, R.id.add_newAddress);
        started(list, AddAddressActivity.class);
        click(list, R.id.btnAddAddress);
        Intent add = started(list, AddAddressActivity.class);

        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class, add).setup().get();
        String[] refusals = {"Please enter Name", "Please enter Flat/Home/Office Number", "Please enter Street Name",
                "Please enter City Name", "Please enter Pin Code"};
        String[] values = {"Asha", "Flat 4", "MG Road", "Pune", "41100"};
        // Each pass leaves fields i onward empty, so Save must refuse field i. For example, on the
        // first pass all fields are empty and Name is refused, and then "Asha" fills it.
        for (int i = 0; i < FIELDS.length; i++) {
            click(form, R.id.btnSave);
            assertEquals(refusals[i], confirm());
            ((EditText) form.findViewById(FIELDS[i])).setText(values[i]);
        }
        click(form, R.id.btnSave);
        // All fields are filled, but the five-digit "41100" is refused; the six-digit "411001"
        // then passes.
        assertEquals("Please enter Valid Pin Code", confirm());
        ((EditText) find(form, R.id.edtZip)).setText("411001");
        click(form, R.id.radioButtonOffice);
        save(list, add, form);
        // The row shows the radio's type, the flat, the street and city joined by ", ", and the
        // pin.
        assertEquals("Office|Flat 4|MG Road, Pune|411001", rowText(list, 0));
    }

    @Test
    public void editFillsTheFormAndSavesThenDeleteAsksAndRemoves() throws Exception {
        int cust = newCustomer();
        // Two addresses are seeded with methodType 0 and addressID 0, each packing flat, street
        // and city with '#'.
        AddressServices.AddAdrress(cust, "Asha", "Home", "Flat 4#MG Road#Pune", "411001", 0, 0);
        AddressServices.AddAdrress(cust, "Ravi", "Other", "Plot 9#Janpath#Delhi", "110001", 0, 0);
        // isCheckout makes a row tap return the chosen address as the result.
        AddressListActivity list = openList(new Intent().putExtra("isCheckout", true));
        click(rvRow(list, R.id.rv_address, 0), R.id.txtEditAddress);
        Intent edit = started(list, AddAddressActivity.class);
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class, edit).setup().get();
        // The form splits the stored address back into its flat, street and city fields.
        assertEquals("Asha|Flat 4|MG Road|Pune|411001", text(form, FIELDS));
        assertTrue(((RadioButton) find(form, R.id.radioButtonHome)).isChecked());
        ((EditText) find(form, R.id.edtStreetNo)).setText("FC Road");
        save(list, edit, form);
        assertEquals("Home|Flat 4|FC Road, Pune|411001", rowText(list, 0));

        click(rvRow(list, R.id.rv_address, 0), R.id.txtDeleteAddress);
        assertEquals("Are you sure you want to delete the selected address?", confirm());
        // The delete runs after confirmation, so the test waits for the adapter to drop from two
        // rows to one.
        until(() -> ((RecyclerView) find(list, R.id.rv_address)).getAdapter().getItemCount() == 1);
        assertEquals("Other|Plot 9|Janpath, Delhi|110001", rowText(list, 0));
        assertEquals(1, AddressServices.getAddressByUser(cust).size());
        // the checkout tap returns the row shown, and deleting the last one shows the empty layout
        rvRow(list, R.id.rv_address, 0).performClick();
        // The result's address_id must equal the server's AddressId for the one remaining row.
        assertEquals(AddressServices.getAddressByUser(cust).get(0).AddressId, shadowOf(list).getResultIntent().getStringExtra("address_id"));
        click(rvRow(list, R.id.rv_address, 0), R.id.txtDeleteAddress);
        confirm();
        until(() -> find(list, R.id.noAddressLayout).getVisibility() == View.VISIBLE);
    }
}
