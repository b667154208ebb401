/*
 * Sends a downloaded video file through an ACTION_SEND intent, either to one fixed app package or
 * through the system chooser. inilizeOnShare must be called before any share method, because share
 * reads the model's name as the shared text. The file is exposed through a FileProvider with a
 * fixed authority, and read permission is granted to the receiving app.
 */
package com.raldefen.romanticvideostatus.support;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.raldefen.romanticvideostatus.model.ModelVideoList;

import java.io.File;

/** Shares a downloaded video with one app or through the chooser. */
public class SharingImage {
    private Activity activity;
    private ModelVideoList model;

    public SharingImage(Activity activity) {
        this.activity = activity;
    }

    public void inilizeOnShare(ModelVideoList model) {
        this.model = model;
    }

    public void whatsappShare(File file) {
        share(file, "com.whatsapp", "WhatsApp");
    }

    public void instagramShare(File file) {
        share(file, "com.instagram.android", "Instagram");
    }

    public void facebookShare(File file) {
        share(file, "com.facebook.katana", "Facebook");
    }

    public void fbmessagnerShare(File file) {
        share(file, "com.facebook.orca", "Messenger");
    }

    public void hikeShare(File file) {
        share(file, "com.bsb.hike", "Hike");
    }

    public void generalShare(File file) {
        share(file, null, null);
    }

    private void share(File file, String packageName, String appName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        // getUriForFile throws when the file lies outside the paths configured for that authority,
        // so only files in the provider's configured folders can be shared.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "com.videostatus.ajs.provider", file));
        intent.putExtra(Intent.EXTRA_TEXT, model.getName());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A null package means no target app; the chooser lets the user pick one, so no
        // not-installed check is needed on this path.
        if (packageName == null) {
            activity.startActivity(Intent.createChooser(intent, "Share via"));
            return;
        }
        intent.setPackage(packageName);
        // With a package set, startActivity throws when that app is not installed, and this
        // becomes a short toast naming it.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, appName + " is not installed", Toast.LENGTH_SHORT).show();
        }
    }
}
