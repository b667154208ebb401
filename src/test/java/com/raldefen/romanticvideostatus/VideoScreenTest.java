/*
 * Robolectric tests of VideoViewActivity, each opened with AppRun's Love Forever entry as its
 * array extra after AppRun.server(). StatusApiServer counters are read before an action and
 * awaited after it, showing that views, downloads and shares are reported. Whether
 * Love_Forever.mp4 exists under Video/VideoStatus on external storage decides if the screen plays
 * the stream or the saved copy. Further tests cover cancelling, a refused permission, opening in
 * another player and the landscape layout, whose sensor listener must be gone after destroy.
 */
package com.raldefen.romanticvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.raldefen.romanticvideostatus.database.Database;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import statusapi.StatusApiServer;

/** The video screen: play, download, cancel, share, open in another app, landscape. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreenTest {
    /**
     * The file the screen is expected to save the entry to; it exists only once a test creates it
     * or a download writes it.
     */
    private final File saved = new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus/Love_Forever.mp4");

    @Before
    public void server() throws Exception {
        AppRun.server();
        // FileProvider keeps its roots in a static cache; each test has another external storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, hence setAccessible; it is static, so get(null) reads it.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Grants WRITE_EXTERNAL_STORAGE only when permitted is true, then builds and fully sets up the
     * screen; the controller is returned so tests can change configuration or destroy it.
     */
    private ActivityController<VideoViewActivity> open(boolean permitted) {
        if (permitted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return Robolectric.buildActivity(VideoViewActivity.class, new Intent().putExtra("array", AppRun.loveForever())).setup();
    }

    private void save() throws Exception {
        saved.getParentFile().mkdirs();
        saved.createNewFile();
    }

    @Test
    public void playStreamsAndCountsAViewOrPlaysTheSavedFile() throws Exception {
        // The count is read first so the wait checks for exactly one more view, whatever earlier
        // tests left on the server.
        final int views = StatusApiServer.count("1", "view");
        VideoViewActivity screen = open(false).get();
        screen.findViewById(R.id.imgPlayIco).performClick();
        android.widget.VideoView player = screen.findViewById(R.id.video_view);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.imageViewThumbDetails).getVisibility());
        // With no saved file, the player is given the entry's stream URL.
        assertEquals("http://statusapp.example/videostatus/videos/love_forever.mp4", shadowOf(player).getVideoURIString());
        AppRun.waitFor(() -> StatusApiServer.count("1", "view") == views + 1);

        // No media actually plays, so the completion listener held by the shadow is fired by hand
        // with null as the MediaPlayer.
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imageViewThumbDetails).getVisibility());
        assertEquals(View.INVISIBLE, player.getVisibility());

        // Once the file exists, a freshly opened screen plays its path instead of the URL; this
        // time playback starts from a thumbnail click.
        save();
        screen = open(false).get();
        screen.findViewById(R.id.imageViewThumbDetails).performClick();
        player = screen.findViewById(R.id.video_view);
        assertEquals(saved.getPath(), shadowOf(player).getVideoURIString());
    }

    @Test
    public void downloadLandsInTheFolderAndTheLibrary() throws Exception {
        final int downloads = StatusApiServer.count("1", "downloads");
        final VideoViewActivity screen = open(true).get();
        screen.findViewById(R.id.imgDownloadVideoDetails).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutProgress).getVisibility());
        // The test waits for the open-in-player button to appear, then checks the file is
        // non-empty, the download button hidden, the progress gone and entry 1 stored as a
        // favourite.
        AppRun.waitFor(() -> screen.findViewById(R.id.imgdownloadview).getVisibility() == View.VISIBLE);
        assertTrue(saved.length() > 0);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.imgDownloadVideoDetails).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layoutProgress).getVisibility());
        assertTrue(new Database(screen).checkFavourite("1"));
        AppRun.waitFor(() -> StatusApiServer.count("1", "downloads") == downloads + 1);
    }

    @Test
    public void cancelStopsTheDownloadAndDeletesTheFile() throws Exception {
        final VideoViewActivity screen = open(true).get();
        screen.findViewById(R.id.imgDownloadVideoDetails).performClick();
        // Cancel is clicked straight after the download starts, before it can finish.
        screen.findViewById(R.id.imgCancelDownload).performClick();
        AppRun.waitFor(() -> screen.findViewById(R.id.layoutProgress).getVisibility() == View.GONE);
        // The half-second sleep and then the always-true waitFor give a late write time to show
        // up, so the file check is not made too early.
        Thread.sleep(500);
        AppRun.waitFor(() -> true);
        assertFalse(saved.exists());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.RRsharedownload).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgDownloadVideoDetails).getVisibility());
        assertFalse(new Database(screen).checkFavourite("1"));
        NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 must be gone once the download is cancelled.
        assertNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void shareDownloadsFirstThenSendsTheFileToThatApp() throws Exception {
        final int shares = StatusApiServer.count("1", "share");
        final VideoViewActivity screen = open(true).get();
        // With permission granted, sharing to Instagram first downloads the file, so the started
        // intent is awaited rather than read at once.
        screen.findViewById(R.id.imgInstragramAction).performClick();
        final Intent[] sent = new Intent[1];
        AppRun.waitFor(() -> (sent[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_SEND, sent[0].getAction());
        assertEquals("com.instagram.android", sent[0].getPackage());
        Uri stream = sent[0].getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a FileProvider content URI under the app's provider authority, which is
        // why the FileProvider root cache is cleared in setup.
        assertEquals("com.videostatus.ajs.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/Video/VideoStatus/Love_Forever.mp4"));
        assertTrue(saved.exists());
        AppRun.waitFor(() -> StatusApiServer.count("1", "share") == shares + 1);
    }

    @Test
    public void refusedPermissionIsAskedForAndExplained() {
        VideoViewActivity screen = open(false).get();
        // Without the permission, share requests WRITE_EXTERNAL_STORAGE; the answer is then
        // delivered by hand with request code 3 and a denial.
        screen.findViewById(R.id.imgShareAction).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        screen.onRequestPermissionsResult(3, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("We Need Permission to this action", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openInAnotherPlayerViewsTheSavedFile() throws Exception {
        save();
        VideoViewActivity screen = open(false).get();
        // With the file already saved, this button must start ACTION_VIEW on the file as
        // video/mp4.
        screen.findViewById(R.id.imgdownloadview).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());
        assertTrue(view.getData().getPath().endsWith("/Video/VideoStatus/Love_Forever.mp4"));
    }

    @Test
    public void landscapeFillsTheScreenWithTheVideoAndPortraitRestores() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before the screen is built so the screen can register for it;
        // one listener is expected while open and none after destroy.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<VideoViewActivity> controller = open(false);
        VideoViewActivity screen = controller.get();
        // +land changes only the orientation on top of the current qualifiers, and
        // configurationChange delivers it to the controller's activity.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        View header = screen.findViewById(R.id.layoutHeaderContainer);
        assertFalse(screen.getSupportActionBar().isShowing());
        assertEquals(LinearLayout.LayoutParams.MATCH_PARENT, header.getLayoutParams().height);

        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertTrue(screen.getSupportActionBar().isShowing());
        DisplayMetrics metrics = screen.getResources().getDisplayMetrics();
        // In portrait the header height is the width divided by 1.78, truncated: a 1080-pixel-wide
        // screen gives 1080 / 1.78 = 606.7, so 606.
        assertEquals((int) (metrics.widthPixels / 1.78), header.getLayoutParams().height);

        assertEquals(1, shadowOf(sensors).getListeners().size());
        // Pausing, stopping and destroying the screen must unregister the sensor listener.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}
