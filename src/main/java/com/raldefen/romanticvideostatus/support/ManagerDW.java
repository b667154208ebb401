/*
 * Starts video downloads into the Video/VideoStatus folder, each with its own progress
 * notification, and relays progress and completion to one static listener. callDownload builds a
 * download request whose callbacks update that notification, while Preferance holds the download
 * manager's id for each video from when it is queued until it finishes or fails. The single
 * instance shares one download manager created with a thread count of 4.
 */
package com.raldefen.romanticvideostatus.support;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;

import com.raldefen.romanticvideostatus.R;
import com.raldefen.romanticvideostatus.model.ModelVideoList;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;

/** Downloads videos with a progress notification and reports to one listener. */
public class ManagerDW {
    private static final String CHANNEL_ID = "downloads";
    private static ManagerDW instance;
    /**
     * Static and single: a later registration replaces the earlier one, and setting null silences
     * the callbacks, since each one checks for null.
     */
    private static DownloadStatusIndication indication;
    private ThinDownloadManager downloadManager = new ThinDownloadManager(4);

    public interface DownloadStatusIndication {
        void onDownloadUpdate(String downloadSectionID, String URL, int progress);

        void onDownloadComplete(String downloadSectionID, String URL);
    }

    public static ManagerDW getInstance() {
        if (instance == null) instance = new ManagerDW();
        return instance;
    }

    public static void setDownloadStatusIndicationInterface(DownloadStatusIndication statusIndication) {
        indication = statusIndication;
    }

    public void callDownload(Activity activity, final String id, final String url, String fileName, ModelVideoList model) {
        final Context context = activity.getApplicationContext();
        ImageStorage.createDir();
        // The video id doubles as the notification id, so it must be a decimal int. A second
        // download of the same video reuses and overwrites the same notification.
        final int notificationId = Integer.parseInt(id);
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O. Creating a channel that already exists
        // leaves it in place, so this can run on every download.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_LOW));
        }
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(model.getName())
                .setContentText("Downloading")
                .setSmallIcon(R.drawable.ic_notication)
                .setProgress(100, 0, false);
        manager.notify(notificationId, builder.build());
        // The same path that ImageStorage.getDownloadedImage resolves, so a finished file is found
        // later by the same fileName.
        File file = new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus/" + fileName);
        DownloadRequest request = new DownloadRequest(Uri.parse(url))
                .setDestinationURI(Uri.fromFile(file))
                .setPriority(DownloadRequest.Priority.HIGH)
                .setRetryPolicy(new DefaultRetryPolicy())
                .setDownloadContext(id)
                .setDownloadListener(new DownloadStatusListener() {
                    @Override
                    public void onDownloadComplete(int downloadId) {
                        // Setting max to 0 removes the progress bar, and auto-cancel lets a tap
                        // dismiss the finished notification.
                        builder.setContentText("Download complete").setProgress(0, 0, false).setAutoCancel(true);
                        manager.notify(notificationId, builder.build());
                        // Zero marks "no download running", the same value Preferance returns for
                        // a video that was never downloaded.
                        Preferance.setDownloadFileValue(context, id, 0);
                        if (indication != null) indication.onDownloadComplete(id, url);
                    }

                    @Override
                    public void onDownloadFailed(int downloadId, int errorCode, String errorMessage) {
                        // A failure removes the notification and clears the stored id; the
                        // listener gets no call for it.
                        manager.cancel(notificationId);
                        Preferance.setDownloadFileValue(context, id, 0);
                    }

                    @Override
                    public void onProgress(int downloadId, long totalBytes, long downloadedBytes, int progress) {
                        // progress is a percentage, matched to the max of 100 set when the
                        // notification was built.
                        builder.setProgress(100, progress, false);
                        manager.notify(notificationId, builder.build());
                        if (indication != null) indication.onDownloadUpdate(id, url, progress);
                    }
                });
        // add returns the manager's own download id, stored per video so that the id of a running
        // download can be looked up and passed to cancleSpecifiedFile.
        Preferance.setDownloadFileValue(context, id, downloadManager.add(request));
    }

    /**
     * Takes the download manager's id, such as the one Preferance holds for a video, not the video
     * id.
     */
    public void cancleSpecifiedFile(int downloadId) {
        downloadManager.cancel(downloadId);
    }
}
