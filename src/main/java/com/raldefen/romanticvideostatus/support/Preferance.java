/*
 * Maps each video id to the download manager's id for that video's running download, kept in the
 * "download_manager" preferences.
 */
package com.raldefen.romanticvideostatus.support;

import android.content.Context;

/** Keeps the running download id of each video. */
public class Preferance {
    private static final String PREFS = "download_manager";

    public static int getDownloadFileValue(Context context, String videoId) {
        // Returns 0 for a video with no entry, the same value written when a download ends or
        // fails.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(videoId, 0);
    }

    public static void setDownloadFileValue(Context context, String videoId, int downloadId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(videoId, downloadId).apply();
    }
}
