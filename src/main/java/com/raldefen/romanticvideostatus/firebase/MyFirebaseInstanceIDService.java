/*
 * Receives each refreshed messaging registration token from Firebase, stores it under "regId" in
 * the "ah_firebase_videostatus" preferences, and only then broadcasts "registrationComplete"
 * locally, so receivers in the app read the new value.
 */
package com.raldefen.romanticvideostatus.firebase;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        getApplicationContext().getSharedPreferences("ah_firebase_videostatus", 0).edit().putString("regId", token).apply();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }
}
