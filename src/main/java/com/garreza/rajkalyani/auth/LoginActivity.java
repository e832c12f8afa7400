/*
 * Runs the login screen, which takes a mobile number. The number is validated, and when the device
 * is online it is sent with the stored FCM token through LoginServices on a worker thread. A
 * response whose STATUS_CODE is "200" opens VerifyOTPActivity with the returned OTP, customer id,
 * customer name and the number; any other code shows the server's MESSAGE. Location permissions
 * are requested at start when either one is missing. The sign-up button opens SignUpActivity.
 */
package com.garreza.rajkalyani.auth;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garreza.rajkalyani.R;
import com.garreza.rajkalyani.activities.BaseActivity;
import com.garreza.rajkalyani.utils.CommonMethod;
import com.garreza.rajkalyani.views.MyTextViewBold;
import com.garreza.rajkalyani.webCalls.LoginServices;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private ProgressDialog pDialog;
    private MyTextViewBold termsText;
    private EditText edtPhone;
    private Button btnLogin,btnSign;
    private String mResponce;
    private String FCM_TOKEN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);

        // This dialog is replaced when `LoginCall` assigns the result of `ProgressDialog.show`.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        pDialog.setCancelable(false);

        // The token is read once here and reused for every login attempt from this screen.
        prefManager.connectDB();
        FCM_TOKEN = prefManager.getString("FCM_TOKEN");
        prefManager.closeDB();

        // Requests fine and coarse location together with request code 1 when either one is not
        // granted.
        if (!checkPermission())
            requestPermission();

        getIDS();

    }

    private void getIDS() {
        termsText = findViewById(R.id.termsText);
        edtPhone = findViewById(R.id.edtPhone);
        btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
        btnSign = findViewById(R.id.btnSign);
        btnSign.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnLogin:
                // Checks for an empty field first, then for a minimum of 10 characters. Only the
                // lower bound is checked: "98765" is rejected, while an 11-digit entry passes.
                if (edtPhone.getText().toString().equals("")) {
                    CommonMethod.showAlert("Please enter Mobile Number", this);
                } else if (edtPhone.getText().toString().length() < 10) {
                    CommonMethod.showAlert("Please enter Valid Mobile Number", this);
                } else {
                    if (CommonMethod.isOnline(this)) {
                        LoginCall(edtPhone.getText().toString(),FCM_TOKEN);
                    } else {
                        CommonMethod.showAlert(getString(R.string.networkError_Message), this);
                    }
                }
                break;

            case R.id.btnSign:
                startActivity(new Intent(this,SignUpActivity.class));
                break;
        }
    }

    /**
     * Calls the service off the UI thread and handles the response on it through `runOnUiThread`.
     * The `finally` block also posts a dismiss, so the dialog closes when the call throws as well.
     */
    private void LoginCall(final String mobileNumber,final String FCM_TOKEN)
    {
        // Shows an indeterminate dialog, then swaps in a custom progress layout on a transparent
        // window.
        pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Thread thread = new Thread() {
            @Override
            public void run() {

                try {
                    // A blocking network call, which is why it runs on this worker thread.
                    final String response = LoginServices.LoginFunction(mobileNumber,FCM_TOKEN);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.dismiss();

                            try
                            {
                                // A response that is not JSON, or that lacks any key read below,
                                // raises JSONException and falls through to the network-error
                                // alert.
                                final JSONObject jsonObject= new JSONObject(response);

                                // The status code is compared as a string, so only the exact text
                                // "200" counts as success.
                                if(jsonObject.getString("STATUS_CODE").equals("200"))
                                {
                                    JSONObject dataObject= jsonObject.getJSONObject("DATA");
                                    JSONObject customerObject= dataObject.getJSONObject("objCustomer");

                                    Intent details = new Intent(LoginActivity.this, VerifyOTPActivity.class);
                                    details.putExtra("OTP", dataObject.getString("OTP"));
                                    details.putExtra("Cust_ID", customerObject.getInt("Cust_ID"));
                                    details.putExtra("Cust_Name", customerObject.getString("Cust_Name"));
                                    details.putExtra("mobile", mobileNumber);
                                    startActivity(details);

                                }
                                else
                                {
                                    CommonMethod.showAlert(jsonObject.getString("MESSAGE"),LoginActivity.this);

                                }

                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                                CommonMethod.showAlert(getString(R.string.networkError_Message), LoginActivity.this);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonMethod.showAlert(getString(R.string.networkError_Message), LoginActivity.this);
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

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1 );
    }

    /**
     * Returns true only when both location permissions are granted.
     */
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(),
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        int result2 = ContextCompat.checkSelfPermission(getApplicationContext(),
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED &&
                result2 == PackageManager.PERMISSION_GRANTED;
    }


}
