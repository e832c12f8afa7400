/*
 * Turns incoming FCM data messages into a visible notification and a saved row in the local
 * notification table. onMessageReceived reads the "contentTitle" and "message" keys and hands them
 * to MyNotificationManager with an intent that opens SplashActivity. It then stores the same pair
 * through DataManager, stamped with the current time. sendPushNotification builds the same
 * notification from a JSON object instead of the data map, without the extra and without the
 * database write.
 */
package com.garreza.rajkalyani.fcm;

import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.garreza.rajkalyani.auth.SplashActivity;
import com.garreza.rajkalyani.data.DataManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            System.out.println("Data payload: " + remoteMessage.getData().toString());

            try
            {
                // A missing key gives null here, and that null is passed on unchanged as the
                // notification title or text.
                String title = remoteMessage.getData().get("contentTitle");
                String message = remoteMessage.getData().get("message");

                MyNotificationManager mNotificationManager = new MyNotificationManager(getApplicationContext());

                Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                // Tapping the notification starts SplashActivity with isFromNotification set to
                // true.
                intent.putExtra("isFromNotification", true);
                mNotificationManager.showSmallNotification(title, message, intent);

                DataManager dataManager = new DataManager(getApplicationContext());
                dataManager.open();
                // The row is stored only after the notification has been shown. The time is
                // formatted as day-month-year on a 12-hour clock with an AM/PM marker, in the
                // device locale. If showing the notification throws, the catch below skips this
                // insert.
                dataManager.insertNotification(title, message, new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.getDefault()).format(new Date()));
                dataManager.close();
            }
            catch (Exception e) {
                Log.e(TAG, "Exception_notification: " + e.getMessage());
            }
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void sendPushNotification(JSONObject json) {
        try {

            // getString throws JSONException if either key is absent; the first catch logs it, and
            // no notification is shown.
            String title = json.getString("contentTitle");
            String message = json.getString("message");

            MyNotificationManager mNotificationManager = new MyNotificationManager(getApplicationContext());

            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);

            mNotificationManager.showSmallNotification(title, message, intent);
        } catch (JSONException e) {
            Log.e(TAG, "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }
}
