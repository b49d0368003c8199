// Stand-in for Firebase Cloud Messaging (firebase-messaging, not served): one data push.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    /** The push's data payload, key to value. */
    public Map<String, String> getData() {
        return data;
    }
}
