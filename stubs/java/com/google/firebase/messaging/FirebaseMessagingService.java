// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService: an Android Service whose onMessageReceived(RemoteMessage) hook gets each push message; nothing calls it on its own here.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
