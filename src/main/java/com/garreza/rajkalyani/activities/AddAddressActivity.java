/*
 * Collects a customer's address in a form and sends it to the address web service, either as a new
 * entry or as an update of an AddressObject passed in the starting intent. onCreate reads the
 * customer id from prefManager, sets up the spinners and, in update mode, fills the form from that
 * object. Saving validates the fields, joins flat, street and city with '#', and hands them to
 * addAddressCall, which runs the request on a worker thread and finishes with result code 1 on
 * success. fetchStates and fetchCity load spinner lists on worker threads and show them through
 * the two prepare methods on the UI thread. setAddress fills the street and pin fields from a
 * reverse geocode of the latitude and longitude fields.
 */
package com.garreza.rajkalyani.activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.garreza.rajkalyani.R;
import com.garreza.rajkalyani.parsers.AddressObject;
import com.garreza.rajkalyani.utils.CommonMethod;
import com.garreza.rajkalyani.views.MyEditView;
import com.garreza.rajkalyani.views.MyRadioButton;
import com.garreza.rajkalyani.views.MyTextViewBold;
import com.garreza.rajkalyani.webCalls.AddressServices;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener{

    MyTextViewBold btnSave, btnLocation;
    RadioGroup radioGroupLabel;
    MyRadioButton radioButtonHome, radioButtonOffice, radioButtonOther;
    MyEditView edtUserName, edtFlatNo, edtStreetNo, edtZip, edtCity, edtEmailID;
    /**
     * Label sent to the service, set in onClick from the position of the checked radio button.
     */
    String addressType;
    /**
     * Both lists are replaced by service results; cityList starts with a single placeholder entry
     * so the city spinner is never empty before a fetch.
     */
    private List<String> stateList, cityList;
    private Spinner spinnerState, spinnerCity;
    /**
     * Read from the "isFromUpdate" extra; it makes addAddressCall send the stored address id with
     * method type 1, and makes fetchStates and fetchCity preselect the stored state and city.
     */
    private boolean isFromupdate;
    /**
     * Address being edited in update mode; setAddress replaces it with a fresh object that carries
     * only the geocoded city.
     */
    private AddressObject addressObj;
    private int Cust_id;
    /**
     * Written on the worker thread in addAddressCall and read by the UI runnable, which is posted
     * only after the write.
     */
    private boolean response = false;
    private TextInputLayout TLName, TLOfficeNo, TLStreetNo, TLZip;
    private Location mLastLocation;

    /**
     * Coordinates that setAddress reverse-geocodes; both start at 0.
     */
    private double latitude = 0, longitude = 0;
    List<Address> addresses;
    /**
     * Set by setAddress when the geocoded state is found in stateList; it makes fetchCity select
     * addressObj.City once the cities arrive.
     */
    private boolean isCity = false;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Add Address");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must run after setContentView, because it looks up views in the inflated layout, and
        // before any view field below is used.
        getIDS();

        // prefManager reads are bracketed by connectDB and closeDB, the same order used for every
        // read in these activities.
        prefManager.connectDB();
        Cust_id = prefManager.getInt("Cust_id");
        prefManager.closeDB();
        stateList = new ArrayList<>();
        cityList = new ArrayList<>();
        cityList.add("Select City");
        prepareCitySpinner(cityList);
        // Being offline only warns here; the form still opens, and save checks connectivity again
        // before sending.
        if (!CommonMethod.isOnline(this)) {
            CommonMethod.showAlert(getString(R.string.networkError_Message), this);

        }

        spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only selections past the first entry show the offline warning; picking a state
                // does not load its cities here.
                if (i > 0) {
                    if (!CommonMethod.isOnline(AddAddressActivity.this)) {
                        CommonMethod.showAlert(getString(R.string.networkError_Message), AddAddressActivity.this);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Update mode requires an "AddressObj" extra; the casts and field reads below assume it is
        // present.
        isFromupdate = getIntent().getBooleanExtra("isFromUpdate", false);
        if (isFromupdate) {
            addressObj = (AddressObject) getIntent().getSerializableExtra("AddressObj");

            edtUserName.setText(addressObj.Name);
            // Address1 holds "flat#street#city", the same layout onClick builds.
            String[] addressParts = CommonMethod.splitAddress1(addressObj.Address1);
            edtFlatNo.setText(addressParts[0]);

            edtStreetNo.setText(addressParts[1]);

            edtCity.setText(addressParts[2]);

            edtZip.setText(addressObj.ZIP);
            // AddressType is compared exactly and case-sensitively; a value matching none of the
            // three leaves every button unchecked, so a later save sends "Other" (see onClick).
            if (addressObj.AddressType.equals("Home")) {
                radioButtonHome.setChecked(true);
            } else if (addressObj.AddressType.equals("Office")) {
                radioButtonOffice.setChecked(true);
            } else if (addressObj.AddressType.equals("Other")) {
                radioButtonOther.setChecked(true);
            }
        }
    }

    /**
     * Binds the layout views to fields; only btnLocation and btnSave get this activity as click
     * listener.
     */
    private void getIDS() {
        btnLocation = findViewById(R.id.btnLocation);
        btnLocation.setOnClickListener(this);
        radioGroupLabel = findViewById(R.id.radioLabelGroup);
        radioButtonHome = findViewById(R.id.radioButtonHome);
        radioButtonOffice = findViewById(R.id.radioButtonOffice);
        radioButtonOther = findViewById(R.id.radioButtonOther);
        edtUserName = findViewById(R.id.edtUserName);
        edtFlatNo = findViewById(R.id.edtFlatNo);
        edtStreetNo = findViewById(R.id.edtStreetNo);
        edtZip = findViewById(R.id.edtZip);
        edtCity = findViewById(R.id.edtCity);
        edtEmailID = findViewById(R.id.edtEmailID);
        spinnerState = findViewById(R.id.spinnerState);
        spinnerCity = findViewById(R.id.spinnerCity);
        btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnSave:
                if (checkValidation()) {
                    if (CommonMethod.isOnline(AddAddressActivity.this)) {
                        // The label comes from the checked button's position among the group's
                        // children, so it follows the layout order: the second child gives 1 and
                        // "Office". With nothing checked the id is -1, findViewById returns null,
                        // indexOfChild gives -1 and the label falls through to "Other".
                        int SelectedId = radioGroupLabel.getCheckedRadioButtonId();
                        int pos = radioGroupLabel.indexOfChild(findViewById(SelectedId));
                        if (pos == 0) {
                            addressType = "Home";
                        } else if (pos == 1) {
                            addressType = "Office";
                        } else {
                            addressType = "Other";
                        }

                        // '#' joins the three parts so the update path in onCreate can split them
                        // back. A '#' in the flat number stays in it there; one typed into the
                        // street or city would shift the parts on the next edit.
                        String addressStr = edtFlatNo.getText().toString() + "#" + edtStreetNo.getText().toString() + "#" + edtCity.getText().toString();
                        // Address id 0 and method type 0 are the new-address values; in update
                        // mode addAddressCall ignores them and sends the stored id with method
                        // type 1.
                        addAddressCall(Cust_id, edtUserName.getText().toString(), addressStr, edtZip.getText().toString(), addressType, 0, 0);
                    } else {
                        CommonMethod.showAlert(getString(R.string.networkError_Message), AddAddressActivity.this);
                    }
                }
                break;
        }
    }

    /**
     * Sends the address on a worker thread and closes the screen with result code 1 when the
     * service returns true; a false result shows a toast and keeps the form open for another try.
     */
    private void addAddressCall(final int cust_id, final String userName, final String addressStr, final String pincode, final String addressType, final int addressID, final int methodType) {

        final ProgressDialog pDialog = new ProgressDialog(AddAddressActivity.this);
        pDialog.setMessage("Loading...");
        pDialog.setIndeterminate(true
        );
        // The user can close the dialog, but the request keeps running and its result is still
        // handled.
        pDialog.setCancelable(

                true);

        pDialog.show();

        new Thread() {
            public

            void run() {
                try {
                    prefManager.

                            connectDB();

                    prefManager.getString("MobileNumber");
                    prefManager.

                            closeDB();

                    // New addresses use the passed id and method type; updates parse
                    // addressObj.AddressId as an int, so a non-numeric id throws and ends up in
                    // the catch below.
                    if (!isFromupdate) {
                        response = AddressServices.AddAdrress(cust_id, userName, addressType, addressStr, pincode, addressID, methodType);
                    } else {
                        response = AddressServices.AddAdrress(cust_id, userName, addressType, addressStr, pincode, Integer.
                                parseInt(

                                        addressObj.AddressId), 1);
                    }
                    // Activity state and dialogs must be touched on the UI thread, so the outcome
                    // is handled in a posted runnable.
                    runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    pDialog.dismiss();
                                    if (response) {

                                        // Result code 1 is the value
                                        // AddressListActivity.onActivityResult checks before
                                        // reloading its list.
                                        AddAddressActivity.this.

                                                setResult(1);
                                        AddAddressActivity.this.

                                                finish();
                                    } else {
                                        Toast.makeText(AddAddressActivity.this, "Something went wrong!", Toast.LENGTH_LONG).

                                                show();
                                    }

                                }
                            });

                } catch (
                        Exception e)

                {
                    // Any failure, including a failed id parse, is only logged; the finally block
                    // still closes the dialog, but no message is shown.
                    e.printStackTrace();
                } finally {
                    // Runs on success too, so a second dismiss is posted after the one above and
                    // finds the dialog already closed.
                    runOnUiThread(
                            new Runnable() {
                                @Override

                                public void run() {
                                    pDialog.dismiss();
                                }
                            });
                }
            }
        }.

                start();

    }


    /**
     * Checks fields in a fixed order (name, flat, street, city, pin) and shows the alert for the
     * first empty one, returning false; the email field is not checked here.
     */
    private boolean checkValidation() {
        if (edtUserName.getText().toString().equals("")) {
            CommonMethod.showAlert("Please enter Name", this);
            return false;
        } else if (edtFlatNo.getText().toString().equals("")) {
            CommonMethod.showAlert("Please enter Flat/Home/Office Number", this);
            return false;
        } else if (edtStreetNo.getText().toString().equals("")) {
            CommonMethod.showAlert("Please enter Street Name", this);
            return false;
        } else if (edtCity.getText().toString().equals("")) {
            CommonMethod.showAlert("Please enter City Name", this);
            return false;
        } else if (edtZip.getText().toString().equals("")) {
            CommonMethod.showAlert("Please enter Pin Code", this);
            return false;
        } else if (edtZip.getText().toString().length() < 6) {
            CommonMethod.showAlert("Please enter Valid Pin Code", this);
            return false;
        } else {
            return true;
        }
    }

    public boolean isEmailValid(String email) {
        Pattern pattern;
        Matcher matcher;
        final String EMAIL_PATTERN = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Reverse-geocodes latitude and longitude, then selects the matching state, starts a city
     * fetch and fills the street and pin fields.
     */
    private void setAddress() {
        Geocoder geocoder;
        geocoder = new Geocoder(this, Locale.getDefault());
        try {
            // Asks for at most one result; the lines below read only its first entry and assume
            // the lookup returned at least one.
            this.addresses = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        System.out.println("latitude :" + latitude + ",longitude: " + longitude);

        String address = addresses.get(0).getAddressLine(0);
        String city = addresses.get(0).getLocality();
        String state = addresses.get(0).getAdminArea();
        String country = addresses.get(0).getCountryName();
        String postalCode = addresses.get(0).getPostalCode();
        String knownName = addresses.get(0).getFeatureName();

        System.out.println("myaddress::: " + address + ",city: " + city + ",state: " + state + ",country: " + country + ",postalCode: " + postalCode + ",knownName: " + knownName);
        // Street text is built from parts 1 and 2, so the address line needs at least three
        // comma-separated parts. "12, MG Road, Indiranagar, City" gives " MG Road, Indiranagar",
        // leading space included.
        String[] addressParts = address.split(",");

        // The geocoder's admin area must equal a stateList entry exactly; with no match, neither
        // spinner changes and only street and pin are filled.
        for (int i = 0; i < stateList.size(); i++) {
            if (stateList.get(i).equals(state)) {
                spinnerState.setSelection(i);
                isCity = true;
                // A fresh object holding just the city gives fetchCity's isCity branch a name to
                // select once the list arrives.
                addressObj = new AddressObject();
                addressObj.City = city;
                fetchCity(state);
                break;
            }
        }
        edtStreetNo.setText(addressParts[1] + "," + addressParts[2]);
        edtZip.setText(postalCode);
    }

    /**
     * Loads every state into the state spinner behind a transparent, non-cancelable progress
     * dialog.
     */
    private void fetchStates() {
        final ProgressDialog pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(

                R.layout.progress_dialog);
        pDialog.getWindow().

                setBackgroundDrawable(new

                                              ColorDrawable(Color.TRANSPARENT));

        new Thread() {
            public

            void run() {
                try {
                    // If getAllStates throws, stateList stays this empty list.
                    stateList = new ArrayList<>();
                    stateList = AddressServices.getAllStates();
                    runOnUiThread(
                            new Runnable() {
                                @Override

                                public void run() {

                                    prepareStateSpinner(stateList);
                                    if (isFromupdate) {
                                        spinnerState.setSelection(stateList.indexOf(addressObj.State));
                                    }
                                }
                            });

                } catch (
                        Exception e)

                {
                    e.printStackTrace();
                } finally {
                    // Dismissal sits in finally, so the dialog also closes when the fetch fails.
                    runOnUiThread(
                            new Runnable() {
                                @Override

                                public void run() {
                                    pDialog.dismiss();
                                }
                            });
                }
            }
        }.

                start();

    }

    /**
     * Each row is inflated from spinnertext_white with its text placed in txtSpinnerText; the
     * adapter wraps the given list.
     */
    private void prepareStateSpinner(List<String> stateList) {
        ArrayAdapter dataAdapter = new ArrayAdapter(this, R.layout.spinnertext_white, R.id.txtSpinnerText, stateList);
        spinnerState.setAdapter(dataAdapter);
    }

    /**
     * Loads the cities of the named state and selects the stored or geocoded city once they are
     * shown.
     */
    private void fetchCity(final String stateName) {
        final ProgressDialog pDialog = new ProgressDialog(AddAddressActivity.this);
        pDialog.setMessage("Loading city...");
        pDialog.setIndeterminate(true
        );
        pDialog.setCancelable(

                true);

        pDialog.show();

        new Thread() {
            public

            void run() {
                try {

                    // The service list replaces cityList, so the "Select City" placeholder is gone
                    // after a successful fetch.
                    cityList = AddressServices.getAllCity(stateName);
                    runOnUiThread(
                            new Runnable() {
                                @Override

                                public void run() {

                                    prepareCitySpinner(cityList);
                                    // In update mode this selects the edited address's city; the
                                    // isCity check below can select the same entry again.
                                    if (isFromupdate) {
                                        spinnerCity.setSelection(cityList.indexOf(addressObj.City));
                                    }
                                    if (isCity) {
                                        spinnerCity.setSelection(cityList.indexOf(addressObj.City));
                                    }
                                }
                            });

                } catch (
                        Exception e)

                {
                    // On failure the city spinner keeps its previous list and the user gets a
                    // toast.
                    e.printStackTrace();
                    // Toasts need the UI thread
                    runOnUiThread(
                            new Runnable() {
                                @Override

                                public void run() {
                                    Toast.makeText(AddAddressActivity.this, "Something went wrong!", Toast.LENGTH_LONG).

                                            show();
                                }
                            });
                } finally {
                    pDialog.dismiss();
                }
            }
        }.

                start();

    }

    /**
     * Also called from onCreate with the single placeholder list, before any cities are fetched.
     */
    private void prepareCitySpinner(List<String> cityList) {
        ArrayAdapter dataAdapter = new ArrayAdapter(this, R.layout.spinnertext_white, R.id.txtSpinnerText, cityList);
        spinnerCity.setAdapter(dataAdapter);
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
