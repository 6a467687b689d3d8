// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessaging (only what
// the app calls). The registration token is issued locally (see FirebaseInstanceId) and kept until
// deleteToken().
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Task.forResult(FirebaseInstanceId.getInstance().getToken());
    }

    public Task<Void> deleteToken() {
        FirebaseInstanceId.getInstance().deleteToken();
        return Task.forResult(null);
    }
}
