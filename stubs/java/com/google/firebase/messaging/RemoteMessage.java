// Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage (only what the app calls): a
// data message with its sender, built with RemoteMessage.Builder (a stand-in message has no
// notification part).
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    private RemoteMessage(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = Collections.unmodifiableMap(data);
        this.notification = notification;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    /** The notification part, or null for a data message. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;
        private final String sound;
        private final String icon;

        Notification(String title, String body, String sound, String icon) {
            this.title = title;
            this.body = body;
            this.sound = sound;
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getSound() {
            return sound;
        }

        public String getIcon() {
            return icon;
        }
    }

    public static class Builder {
        private final String from;
        private final Map<String, String> data = new LinkedHashMap<String, String>();

        /**
         * The argument is kept as the sender that getFrom() returns, but in Firebase the Builder's
         * argument is the message's destination, and getFrom() on the built message does not give
         * it back.
         */
        public Builder(String from) {
            this.from = from;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(from, new LinkedHashMap<String, String>(data), null);
        }
    }
}
