// Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage: a push message carrying a data map; only the members this app calls, plus a constructor so a message can be made.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
