/*
 * Resolves names to files under Video/VideoStatus on external storage, the folder ManagerDW
 * downloads into. createDir makes that folder and any missing parents, and does nothing if they
 * already exist.
 */
package com.raldefen.romanticvideostatus.support;

import android.os.Environment;

import java.io.File;

/** Files in the Video/VideoStatus download folder. */
public class ImageStorage {

    public static void createDir() {
        new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus").mkdirs();
    }

    /**
     * True only when a file with exactly that name is already present.
     */
    public static boolean checkifImageExistsInDownload(String name) {
        return getDownloadedImage(name).exists();
    }

    public static File getDownloadedImage(String name) {
        return new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus/" + name);
    }
}
