/*
 * Runs the registration form: name, mobile number, email and a date of birth chosen with a
 * DatePickerDialog. `checkValidation` shows the first failing rule as an alert. When every rule
 * passes and the device is online, `signUpCall` sends the fields and the stored FCM token through
 * LoginServices on a worker thread. A STATUS_CODE of "200" leads to VerifyOTPActivity, and any
 * other code shows the server's MESSAGE. `dateCalendar` is shared by the picker listener and the
 * dialog, so each new dialog opens on the last chosen date.
 */
package com.garreza.rajkalyani.auth;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.garreza.rajkalyani.R;
import com.garreza.rajkalyani.activities.BaseActivity;
import com.garreza.rajkalyani.utils.CommonMethod;
import com.garreza.rajkalyani.views.MyEditView;
import com.garreza.rajkalyani.views.MyTextView;
import com.garreza.rajkalyani.views.MyTextViewBold;
import com.garreza.rajkalyani.webCalls.LoginServices;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends BaseActivity implements View.OnClickListener {

    private MyEditView edtUserName;
    private MyEditView edtPhone;
    private MyEditView edtEmailID;
    private Button btnSignUp,btnlogin;
    private String FCM_TOKEN;
    private MyTextViewBold termsText;
    private DatePickerDialog dateDialog;
    private  MyTextView txtDOB;
    /**
     * Starts at the current time in `onCreate`. The listener updates it, and it supplies the
     * picker's initial year, month and day.
     */
    private Calendar dateCalendar;


    /**
     * The picker's month is zero-based, as `Calendar.MONTH` is, so it is stored unchanged; month 0
     * is shown as "01".
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            dateCalendar.set(Calendar.YEAR, year);
            dateCalendar.set(Calendar.MONTH, month);
            dateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // The millisecond value is turned into a String and parsed back, because `getDateText`
            // takes a String.
            txtDOB.setText(getDateText(String.valueOf(dateCalendar.getTimeInMillis())));
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        getIDS();
        // Created after `getIDS`, but before any click can read it.
        dateCalendar = Calendar.getInstance();
        prefManager.connectDB();
        FCM_TOKEN = prefManager.getString("FCM_TOKEN");
        prefManager.closeDB();
    }

    private void getIDS() {
        edtUserName = findViewById(R.id.edtUserName);
        edtPhone = findViewById(R.id.edtPhone);
        edtEmailID = findViewById(R.id.edtEmailID);

        btnSignUp = findViewById(R.id.btnSignUp);
        btnSignUp.setOnClickListener(this);

        btnlogin = findViewById(R.id.btnlogin);
        btnlogin.setOnClickListener(this);

        termsText = findViewById(R.id.termsText);
        termsText.setOnClickListener(this);

        txtDOB = findViewById(R.id.txtDOB);
        txtDOB.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId())
        {
            // Validation runs first and the network check second, so input errors are reported
            // even when offline.
            case R.id.btnSignUp:
                    if (checkValidation())
                    {
                        if (CommonMethod.isOnline(this))
                        {
                            signUpCall(edtUserName.getText().toString(),edtPhone.getText().toString(),edtEmailID.getText().toString(),txtDOB.getText().toString());
                        }
                        else
                        {
                            CommonMethod.showAlert(getString(R.string.networkError_Message), this);
                        }
                    }
            break;

            case R.id.btnlogin:
                // Closes this screen and returns to the activity beneath it on the stack.
                finish();

            break;

            case R.id.txtDOB:
                dateDialog = new DatePickerDialog(this, dateSetListener, dateCalendar.get(Calendar.YEAR), dateCalendar.get(Calendar.MONTH), dateCalendar.get(Calendar.DAY_OF_MONTH));
                dateDialog.show();
                // Fills the field with the calendar's current date as soon as the dialog opens,
                // before any pick. From then on the DOB check in `checkValidation` passes, even if
                // the picker is dismissed.
                txtDOB.setText(getDateText(String.valueOf(dateCalendar.getTimeInMillis())));
                break;
        }

    }

    /**
     * Parses the millisecond string to a long and formats it as dd-MM-yyyy in the default locale.
     * Callers always pass `getTimeInMillis` output, so the parse has a number to work with.
     */
    private static String getDateText(String date) {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date(Long.parseLong(date)));
    }

    /**
     * Checks the fields in screen order and stops at the first failure, so only one alert is shown
     * per tap.
     */
    private boolean checkValidation() {
        if(edtUserName.getText().toString().equals(""))
        {
            CommonMethod.showAlert("Please enter Name",this);
            return false;
        }

        else if(edtPhone.getText().toString().equals(""))
        {
            CommonMethod.showAlert("Please enter Mobile Number",this);
            return false;
        }
        else if(edtPhone.getText().toString().length()<10)
        {
            CommonMethod.showAlert("Please enter valid Mobile Number",this);
            return false;
        }
        else if(edtEmailID.getText().toString().equals(""))
        {
            CommonMethod.showAlert("Please enter Email Id",this);
            return false;
        }
        else if(!CommonMethod.isEmailValid(edtEmailID.getText().toString()))
        {
            CommonMethod.showAlert("Please enter Valid Email Id",this);
            return false;
        }


       else if(txtDOB.getText().toString().equals("")) {
            CommonMethod.showAlert("Please select DOB", this);
            return false;
        }




        return true;
    }

    /**
     * Keeps the dialog in a final local so the posted runnables can dismiss the same instance. A
     * second dismiss is also posted from `finally`, which covers the path where the service call
     * throws.
     */
    private void signUpCall(final String userName,final String mobileNo,final String emailId,final String DOB)
    {

        final ProgressDialog pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Thread thread = new Thread() {
            @Override
            public void run() {

                try {
                    // A blocking call made on this worker thread; the token is the one read in
                    // `onCreate`.
                    final String response = LoginServices.SignUpFunction(userName,mobileNo,emailId,FCM_TOKEN,DOB);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.dismiss();

                            try
                            {
                                // Malformed JSON, or a missing STATUS_CODE, DATA, objCustomer,
                                // OTP, Cust_ID or Cust_Name, ends in the network-error alert.
                                final JSONObject jsonObject= new JSONObject(response);

                                // Only the exact string "200" counts as success, as on the login
                                // screen.
                                if(jsonObject.getString("STATUS_CODE").equals("200"))
                                {
                                    JSONObject dataObject= jsonObject.getJSONObject("DATA");
                                    JSONObject customerObject= dataObject.getJSONObject("objCustomer");

                                    Intent details = new Intent(SignUpActivity.this, VerifyOTPActivity.class);
                                    details.putExtra("OTP", dataObject.getString("OTP"));
                                    details.putExtra("Cust_ID", customerObject.getInt("Cust_ID"));
                                    details.putExtra("Cust_Name", customerObject.getString("Cust_Name"));
                                    details.putExtra("mobile", mobileNo);
                                    startActivity(details);

                                }
                                else
                                {
                                    CommonMethod.showAlert(jsonObject.getString("MESSAGE"),SignUpActivity.this);

                                }

                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                                CommonMethod.showAlert(getString(R.string.networkError_Message), SignUpActivity.this);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonMethod.showAlert(getString(R.string.networkError_Message), SignUpActivity.this);
                        }
                    });
                } finally {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.dismiss();
                        }
                    });
                }
            }
        };
        thread.start();
    }

}
