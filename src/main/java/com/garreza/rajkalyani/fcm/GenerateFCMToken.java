/*
 * When Firebase issues a new instance-ID token, this service fetches it and saves it under the
 * "FCM_TOKEN" preference key, so other code can read the latest token from preferences.
 */
package com.garreza.rajkalyani.fcm;

import android.util.Log;

import com.garreza.rajkalyani.utils.SharedPreferenceManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class GenerateFCMToken extends FirebaseInstanceIdService {

    public String TAG = "GenerateFCMToken";

    public String refreshedToken = "";
    public SharedPreferenceManager preferenceManager;

    @Override
    public void onTokenRefresh() {
        // The preference store is opened, written and closed within this one callback, and
        // connectDB has to come before setString.
        preferenceManager = new SharedPreferenceManager(GenerateFCMToken.this);
        refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.d(TAG, "Refreshed token: " + refreshedToken);
        System.out.println("FCM_TOKEN: "+refreshedToken);

        preferenceManager.connectDB();
        preferenceManager.setString("FCM_TOKEN", refreshedToken);
        preferenceManager.closeDB();
    }
}
