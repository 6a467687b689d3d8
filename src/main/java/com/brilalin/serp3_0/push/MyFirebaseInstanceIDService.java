/*
 * Receives token-refresh callbacks and deliberately does nothing with them.
 */
package com.brilalin.serp3_0.push;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
    }
}
