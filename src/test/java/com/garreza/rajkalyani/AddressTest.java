package com.garreza.rajkalyani;

import static com.garreza.rajkalyani.CartTest.newCustomer;
import static com.garreza.rajkalyani.CartTest.text;
import static com.garreza.rajkalyani.CheckoutTest.dialogMessage;
import static com.garreza.rajkalyani.CheckoutTest.rvRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.garreza.rajkalyani.activities.AddAddressActivity;
import com.garreza.rajkalyani.activities.AddressListActivity;
import com.garreza.rajkalyani.parsers.AddressObject;
import com.garreza.rajkalyani.webCalls.AddressServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Job 14: the address list, the add/edit form and delete. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest extends AppTestBase {

    private static void type(AddAddressActivity form, int id, String value) {
        ((EditText) form.findViewById(id)).setText(value);
    }

    private static String refusal(AddAddressActivity form) {
        form.findViewById(R.id.btnSave).performClick();
        return dialogMessage(ShadowDialog.getLatestDialog());
    }

    private static AddressListActivity openList() {
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_address);
        until(() -> rv.getAdapter() != null);
        return list;
    }

    @Test
    public void addAddressChecksEachFieldThenSavesAndListRefreshes() throws Exception {
        int cust = newCustomer("Addr One");
        AddressListActivity list = openList();
        assertEquals(View.VISIBLE, list.findViewById(R.id.noAddressLayout).getVisibility());
        list.findViewById(R.id.add_newAddress).performClick();
        assertEquals(AddAddressActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        list.findViewById(R.id.btnAddAddress).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(AddAddressActivity.class.getName(), add.getComponent().getClassName());

        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class, add).setup().get();
        assertEquals("Please enter Name", refusal(form));
        type(form, R.id.edtUserName, "Asha");
        assertEquals("Please enter Flat/Home/Office Number", refusal(form));
        type(form, R.id.edtFlatNo, "Flat 4");
        assertEquals("Please enter Street Name", refusal(form));
        type(form, R.id.edtStreetNo, "MG Road");
        assertEquals("Please enter City Name", refusal(form));
        type(form, R.id.edtCity, "Pune");
        assertEquals("Please enter Pin Code", refusal(form));
        type(form, R.id.edtZip, "41100");
        assertEquals("Please enter Valid Pin Code", refusal(form));
        type(form, R.id.edtZip, "411001");
        form.findViewById(R.id.radioButtonOffice).performClick();
        form.findViewById(R.id.btnSave).performClick();
        until(form::isFinishing);
        assertEquals(1, shadowOf(form).getResultCode());
        AddressObject saved = AddressServices.getAddressByUser(cust).get(0);
        assertEquals("Asha|Office|Flat 4#MG Road#Pune|411001", saved.Name + "|" + saved.AddressType + "|" + saved.Address1 + "|" + saved.ZIP);

        shadowOf(list).receiveResult(add, 1, null);
        RecyclerView rv = list.findViewById(R.id.rv_address);
        until(() -> list.findViewById(R.id.listLayout).getVisibility() == View.VISIBLE);
        View row = rvRow(rv, 0);
        assertEquals("Flat 4", text(row, R.id.txt_address1));
        assertEquals("MG Road, Pune", text(row, R.id.txt_city_state));
        assertEquals("411001", text(row, R.id.txt_zip));
        assertEquals("Office", text(row, R.id.txt_addressType));
    }

    @Test
    public void editFillsTheFormAndSavesThenDeleteAsksAndRemoves() throws Exception {
        int cust = newCustomer("Addr Two");
        AddressServices.AddAdrress(cust, "Asha", "Home", "Flat 4#MG Road#Pune", "411001", 0, 0);
        AddressServices.AddAdrress(cust, "Ravi", "Other", "Plot 9#Janpath#Delhi", "110001", 0, 0);
        AddressListActivity list = openList();
        RecyclerView rv = list.findViewById(R.id.rv_address);
        assertEquals(2, rv.getAdapter().getItemCount());

        rvRow(rv, 0).findViewById(R.id.txtEditAddress).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class, edit).setup().get();
        assertEquals("Asha|Flat 4|MG Road|Pune|411001", text(form, R.id.edtUserName) + "|" + text(form, R.id.edtFlatNo) + "|"
                + text(form, R.id.edtStreetNo) + "|" + text(form, R.id.edtCity) + "|" + text(form, R.id.edtZip));
        assertTrue(((android.widget.RadioButton) form.findViewById(R.id.radioButtonHome)).isChecked());
        type(form, R.id.edtStreetNo, "FC Road");
        form.findViewById(R.id.btnSave).performClick();
        until(form::isFinishing);
        List<AddressObject> now = AddressServices.getAddressByUser(cust);
        assertEquals(2, now.size());
        assertEquals("Flat 4#FC Road#Pune|Home", now.get(0).Address1 + "|" + now.get(0).AddressType);
        shadowOf(list).receiveResult(edit, shadowOf(form).getResultCode(), null);
        until(() -> list.findViewById(R.id.listLayout).getVisibility() == View.VISIBLE);
        assertEquals("FC Road, Pune", text(rvRow(rv, 0), R.id.txt_city_state));

        rvRow(rv, 0).findViewById(R.id.txtDeleteAddress).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete the selected address?", dialogMessage(ask));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("Plot 9", text(rvRow(rv, 0), R.id.txt_address1));
        assertEquals(1, AddressServices.getAddressByUser(cust).size());
    }
}
