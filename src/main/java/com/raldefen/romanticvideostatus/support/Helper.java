/*
 * Offers debug logging and a connectivity check through a lazily created single instance.
 */
package com.raldefen.romanticvideostatus.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

/** Logging and network check. */
public class Helper {
    private static Helper instance;

    public static Helper getInstance() {
        if (instance == null) instance = new Helper();
        return instance;
    }

    public void customeLog(String tag, String text) {
        Log.d(tag, text);
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any non-null active network counts as available; its connected state is not read.
        return cm.getActiveNetworkInfo() != null;
    }
}
