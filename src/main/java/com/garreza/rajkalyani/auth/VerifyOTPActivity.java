/*
 * Verifies a phone login by comparing the typed code with a code passed in from the previous
 * screen. On a match it saves the login details and opens the dashboard. onCreate reads the mobile
 * number, code, customer name and id from the launching Intent and shows the number. It then
 * starts a 30-second countdown that swaps the countdown label for a resend link when it ends.
 * Tapping resend runs the login request again on a background thread and replaces the stored code
 * with the one in the reply, so later checks compare against the new code.
 */
package com.garreza.rajkalyani.auth;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.garreza.rajkalyani.R;
import com.garreza.rajkalyani.activities.BaseActivity;
import com.garreza.rajkalyani.activities.DashboardActivity;
import com.garreza.rajkalyani.utils.CommonMethod;
import com.garreza.rajkalyani.views.MyEditView;
import com.garreza.rajkalyani.views.MyTextView;
import com.garreza.rajkalyani.views.MyTextViewBold;
import com.garreza.rajkalyani.webCalls.LoginServices;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyOTPActivity extends BaseActivity implements View.OnClickListener{

    private MyEditView edtverifyCode;
    private MyTextViewBold btnDone;
    private MyTextView txtdisplay,txtresend,txtresendSS;
    /**
     * OTP is the code that the btnDone check compares against; it starts as the Intent extra and
     * is overwritten by each successful resend.
     */
    private String MobileNumber,OTP,Cust_Name;
    private int Cust_ID;
    /**
     * Built in onCreate, but ResendCall assigns a new dialog to this field, so after a resend
     * every dismiss acts on that newer dialog.
     */
    private ProgressDialog pDialog;
    private String mResponce;
    public int counter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Verify Mobile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        pDialog.setCancelable(false);

        getIDS();

        MobileNumber = getIntent().getStringExtra("mobile");
        OTP = getIntent().getStringExtra("OTP");
        Cust_Name = getIntent().getStringExtra("Cust_Name");
        // Cust_ID is 0 when the extra is absent, and that 0 is what gets saved as Cust_id on a
        // successful check.
        Cust_ID = getIntent().getIntExtra("Cust_ID",0);

        // The number is shown with the fixed prefix written here; the stored MobileNumber itself
        // has no prefix.
        txtdisplay.setText("+91 "+MobileNumber);
        // Counts down 30000 ms in 1000 ms steps; onTick uses integer division, so 29400 ms left
        // shows as "Resend in 29 Seconds".
        CountDownTimer timer= new CountDownTimer(30 * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                txtresendSS.setText("Resend in " + millisUntilFinished / 1000 + " Seconds");
            }

            // When the count ends, the countdown label is hidden and the resend link is shown in
            // its place.
            public void onFinish() {
                txtresend.setText("Resend");
                txtresendSS.setVisibility(View.GONE);
                txtresend.setVisibility(View.VISIBLE);
            }
        };
        timer.start();
    }

    /**
     * Finds the views and registers this activity as their click listener; it runs before onCreate
     * sets txtdisplay's text, which would otherwise be null.
     */
    private void getIDS() {
        txtdisplay=(MyTextView)findViewById(R.id.txtdisplay);
        txtresend=(MyTextView)findViewById(R.id.txtresend);
        txtresend.setOnClickListener(this);
        txtresendSS=(MyTextView)findViewById(R.id.txtresendSS);
        txtresendSS.setOnClickListener(this);
        edtverifyCode=(MyEditView)findViewById(R.id.edtverifyCode);
        btnDone=(MyTextViewBold)findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only btnDone and txtresend have cases; a click on any other view does nothing.
        switch (v.getId()) {
            case R.id.btnDone:
                // Checks run in order: empty input, then fewer than 4 characters (so "123" gives
                // the Valid OTP alert), and only then an exact string match with OTP.
                if (edtverifyCode.getText().toString().equals(""))
                {
                    CommonMethod.showAlert("Please enter OTP",VerifyOTPActivity.this);
                }else  if (edtverifyCode.getText().toString().length() < 4) {
                    CommonMethod.showAlert("Please enter Valid OTP",VerifyOTPActivity.this);
                }
                else
                {
                    if (edtverifyCode.getText().toString().equals(OTP)) {
                        // Login state is written between connectDB and closeDB, the same pairing
                        // used for every preference access in this class.
                        prefManager.connectDB();
                        prefManager.setBoolean("isLogin", true);
                        prefManager.setString("MobileNumber",MobileNumber);
                        prefManager.setString("Cust_Name",Cust_Name);
                        prefManager.setInt("Cust_id",Cust_ID);
                        prefManager.closeDB();
                        Intent intent = new Intent(VerifyOTPActivity.this, DashboardActivity.class);
                        // These flags start the dashboard in a fresh task, clearing the back stack
                        // so Back cannot return to the login screens; finish() also ends this one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                    else
                    {
                        CommonMethod.showAlert("Please enter correct password",VerifyOTPActivity.this);
                    }
                }
                break;
            case R.id.txtresend:
                // The resend request is made only when CommonMethod reports a connection;
                // otherwise a network alert is shown and the code stays unchanged.
                if (CommonMethod.isOnline(VerifyOTPActivity.this)) {
                    ResendCall(MobileNumber);
                } else {
                    CommonMethod.showAlert(getString(R.string.networkError_Message), this);
                }
                break;
        }
    }

    private void showProgressDialog() {
        pDialog.show();
    }

    private void hideProgressDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
        pDialog.dismiss();
    }

    private void ResendCall(final String mobileNumber) {
        // Replaces pDialog with an indeterminate dialog shown at once, using the custom progress
        // layout over a transparent window background.
        pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        // The saved push token goes with the login again, as LoginActivity sends it.
        prefManager.connectDB();
        // The token is read on the calling thread and captured as a final local so the worker
        // thread can use it.
        final String FCM_TOKEN = prefManager.getString("FCM_TOKEN");
        prefManager.closeDB();
        new Thread() {
            public void run() {
                try {
                    // Blocking network call, so it runs on a new Thread; every view or field
                    // update afterwards is posted back with runOnUiThread.
                    final String response = LoginServices.LoginFunction(mobileNumber, FCM_TOKEN);
                    VerifyOTPActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.dismiss();
                            // An empty reply only shows a toast and leaves OTP unchanged; a reply
                            // without DATA.OTP logs the JSONException and also keeps the old code.
                            if(response.equals("")){
                                Toast.makeText(VerifyOTPActivity.this, "Error in resend", Toast.LENGTH_LONG).show();
                            } else {
                                try {
                                    // OTP is written on the UI thread, the same thread onClick
                                    // reads it on.
                                    OTP = new JSONObject(response).getJSONObject("DATA").getString("OTP");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions thrown by the request become a network alert, posted to the UI
                    // thread.
                    VerifyOTPActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonMethod.showAlert(getString(R.string.networkError_Message), VerifyOTPActivity.this);
                        }
                    });
                } finally {
                    // The finally block dismisses the dialog on every path, so it also closes when
                    // the request throws.
                    VerifyOTPActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            pDialog.dismiss();
                        }
                    });
                }

            }

        }.start();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back key.
            case android.R.id.home:
                onBackPressed();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
