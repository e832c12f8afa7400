// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceIdService: an Android Service whose onTokenRefresh() hook is called when the token changes; nothing calls it on its own here.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
