/*
 * Shows one video status passed in the intent extra "array" and lets the user stream it or play a
 * saved copy, download it, share it to several apps and browse related items fetched from a
 * server. onCreate derives downloadImageFileName from the item, wires every button, requests the
 * related list through serverRequest and calls setDownloadImage to switch between the download
 * icon and the open-saved icon. videoUpdatemanager runs from onCreate and onResume and registers
 * ManagerDW callbacks that drive the progress bar and finish a pending share. Share buttons that
 * find no local file record their target in imageAction and start a ManagerDW download; the
 * completion callback later reads imageAction and shares. The fields issaved, imageAction and
 * downloadImageFileName are shared between the click handlers and these callbacks, and the folder
 * Video/VideoStatus under external storage is rebuilt as a literal in several places, so every
 * copy must stay the same.
 */
package com.raldefen.romanticvideostatus;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.google.android.gms.ads.AdView;
import com.raldefen.romanticvideostatus.database.Database;
import com.raldefen.romanticvideostatus.model.ModelVideoList;
import com.raldefen.romanticvideostatus.support.GoogleAds;
import com.raldefen.romanticvideostatus.support.Helper;
import com.raldefen.romanticvideostatus.support.ImageStorage;
import com.raldefen.romanticvideostatus.support.ManagerDW;
import com.raldefen.romanticvideostatus.support.Preferance;
import com.raldefen.romanticvideostatus.support.RequestHandlerUpdate;
import com.raldefen.romanticvideostatus.support.RequestHandlerUpdate4;
import com.raldefen.romanticvideostatus.support.RequestListener4;
import com.raldefen.romanticvideostatus.support.RequestListenerUpdate;
import com.raldefen.romanticvideostatus.support.RoundedTransformation;
import com.raldefen.romanticvideostatus.support.SharingImage;
import com.raldefen.romanticvideostatus.support.SingleMediaScanner;
import com.squareup.picasso.Picasso;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoViewActivity extends AppCompatActivity implements DownloadStatusListener {
    /**
     * Relative folder joined with File.separator, which gives Video/Video Status App with
     * Android's slash separator.
     */
    public static final String DIRECTORY_DOWNLOAD = "Video" + File.separator + "Video Status App";
    /**
     * Request code passed to every WRITE_EXTERNAL_STORAGE permission request in this class;
     * onRequestPermissionsResult matches on it to show the denial toast.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 3;
    ImageView imageViewThumbDetails, imgPlayIco, imgDownloadVideoDetails, imgdownloadview, imgShareWhatsandroid, imgWhtasandroidAction, imgInstragramAction, imgFacebookAction, imgMessengerAction, imgHikeAction, imgShareAction;
    TextView txtVideoTitleDetails;
    VideoView video_view;
    SharingImage sharingImage;
    private RecyclerView recyclerViewRelated;
    private LinearLayoutManager mLayoutManager;
    private RelatedVideoListAdapter relatedVideoListAdapter;
    private AdView mAdView;
    /**
     * Holds the id that ThinDownloadManager.add returns in downloadFileDownloadManager and stays 0
     * until that method queues a request.
     */
    int downloadId1;
    TextView textView2;
    private GoogleAds googleAds;
    /**
     * setDownloadImage sets this to true once the saved file exists, and the play and thumbnail
     * handlers then play the local copy instead of streaming. No code in this class sets it back
     * to false.
     */
    boolean issaved = false;
    /**
     * Last orientation band the sensor listener acted on. It starts at 0, which equals
     * ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, so the first portrait reading takes the second
     * branch of onOrientationChanged.
     */
    private int savedOrientation;
    private OrientationEventListener myOrientationEventListener;
    Database database;
    LinearLayout layoutProgress;
    RelativeLayout RRsharedownload;
    NumberProgressBar progressBarDownloadNumber;
    ImageView imgCancelDownload;
    /**
     * downloadImageFileName is the local name the video is saved under and is computed once in
     * onCreate. imageAction holds the pending share target token (whatsapp, instagram, facebook,
     * messagner, hike or share) that a download completion acts on, so each token must equal the
     * string compared in the completion handlers.
     */
    private String downloadImageFileName = "", imageAction = "", imagePath = "";
    ProgressBar progressBarRelated;
    ModelVideoList modelVideoList;
    /**
     * Backing list shared by reference with relatedVideoListAdapter. serverRequest appends to it
     * and then notifies the adapter, so it must be changed in place and never replaced.
     */
    private ArrayList<ModelVideoList> modelVideoListList = new ArrayList<>();
    /**
     * Header area whose LayoutParams onConfigurationChanged resizes. Its params are cast to
     * LinearLayout.LayoutParams, so its parent in the layout must be a LinearLayout.
     */
    private View layoutHeaderContainer;


    /**
     * Runs when this activity receives a configuration change itself instead of being recreated.
     * Portrait shows the action bar, leaves fullscreen and sizes the header from the screen width.
     * Landscape hides the action bar, goes fullscreen and lets the header fill its parent. Other
     * orientation values change nothing, and layoutHeaderContainer must already have been found by
     * onCreate.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("myOri", newConfig.orientation+"");
        if (newConfig.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT){
            getSupportActionBar().show();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Portrait clears FLAG_FULLSCREEN before setting FLAG_FORCE_NOT_FULLSCREEN, and
            // landscape does the reverse, so after either branch only one of the two flags remains
            // set.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutHeaderContainer.getLayoutParams();
            // The height follows the width. For example, a display 1080 px wide yields (int)(1080
            // / 1.78) = 606 px, and the cast drops the fraction.
            layoutParams.height = (int)(displayMetrics.widthPixels/1.78);
        }else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            getSupportActionBar().hide();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutHeaderContainer.getLayoutParams();
            // MATCH_PARENT for both sizes lets the player area take the whole fullscreen window in
            // landscape.
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        }
    }
    /**
     * Builds the screen from the ModelVideoList in the extra "array", which must be present
     * because nearly every handler dereferences modelVideoList. All setup sits in one try whose
     * catch ignores the exception. A failure partway through therefore leaves the later views
     * unbound and their listeners unset, while videoUpdatemanager still runs afterwards. Order
     * matters here: database and downloadImageFileName are set before the first setDownloadImage
     * call, which reads both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        try {
            mAdView = (AdView) findViewById(R.id.adView);
            googleAds = new GoogleAds(getApplicationContext());
            textView2 = (TextView) findViewById(R.id.textView2);
            // With any active network, a banner ad loads into mAdView and textView2 is hidden;
            // offline, textView2 is shown instead.
            if (isNetworkConnected()) {
                googleAds.bannerAds(mAdView);
                textView2.setVisibility(View.GONE);
            } else {
                textView2.setVisibility(View.VISIBLE);
            }
            final ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);

            // The toolbar's up arrow simply finishes this activity.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            database = new Database(this);
            modelVideoList = (ModelVideoList) getIntent().getSerializableExtra("array");
            // Saved name = the item name (only its last path part, through File.getName) + the
            // extension of the URL's file name. For a name Love_Song and a URL ending /abc.mp4,
            // this gives Love_Song.mp4. If the URL file name has no dot, or getfilename returns
            // the empty string, substring(-1, ...) throws and the empty catch leaves
            // downloadImageFileName empty.
            try {
                String videoFileName = getfilename(modelVideoList.getVideourl());
                downloadImageFileName = new File(modelVideoList.getName()).getName() + videoFileName.substring(videoFileName.lastIndexOf("."), videoFileName.length());
            } catch (Exception e) {
            }

            // SharingImage takes this activity as context. Each share handler calls inilizeOnShare
            // with the current item before any of its share methods.
            sharingImage = new SharingImage(this);

            // Related items scroll horizontally in a single row.
            LinearLayoutManager horizontalManager = new LinearLayoutManager(VideoViewActivity.this, LinearLayoutManager.HORIZONTAL, false);
            recyclerViewRelated = (RecyclerView) findViewById(R.id.recyclerViewRelated);
            recyclerViewRelated.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(this);
            recyclerViewRelated.setLayoutManager(horizontalManager);
            // The adapter receives the same ArrayList instance that serverRequest fills later.
            relatedVideoListAdapter = new RelatedVideoListAdapter(this, modelVideoListList);
            recyclerViewRelated.setAdapter(relatedVideoListAdapter);

            layoutProgress = (LinearLayout) findViewById(R.id.layoutProgress);
            // The progress row starts hidden. The download callbacks toggle it against
            // RRsharedownload so that one of the two is visible at a time.
            layoutProgress.setVisibility(View.GONE);

            RRsharedownload = (RelativeLayout) findViewById(R.id.RRsharedownload);
            progressBarDownloadNumber = (NumberProgressBar) findViewById(R.id.progressBarDownloadNumber);
            imgCancelDownload = (ImageView) findViewById(R.id.imgCancelDownload);

            // Colouring the status bar needs API 21, so older devices keep the theme's default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.dark));
            }

            layoutHeaderContainer = findViewById(R.id.layoutHeaderContainer);

            imageViewThumbDetails = (ImageView) findViewById(R.id.imageViewThumbDetails);
            imgDownloadVideoDetails = (ImageView) findViewById(R.id.imgDownloadVideoDetails);
            imgdownloadview = (ImageView) findViewById(R.id.imgdownloadview);
            imgShareWhatsandroid = (ImageView) findViewById(R.id.imgShareWhatsandroid);
            // First icon refresh. It runs before video_view and the share views are bound, so it
            // depends only on the two download icons, database, modelVideoList and
            // downloadImageFileName.
            setDownloadImage(imgDownloadVideoDetails, imgdownloadview);
            imgPlayIco = (ImageView) findViewById(R.id.imgPlayIco);
            video_view = (VideoView) findViewById(R.id.video_view);

            txtVideoTitleDetails = (TextView) findViewById(R.id.txtVideoTitleDetails);
            // Underscores in the stored name become spaces for display; for example, Love_Song
            // shows as Love Song.
            txtVideoTitleDetails.setText(modelVideoList.getName().replace("_", " "));

            imgWhtasandroidAction = (ImageView) findViewById(R.id.imgWhtasandroidAction);
            imgInstragramAction = (ImageView) findViewById(R.id.imgInstragramAction);
            imgFacebookAction = (ImageView) findViewById(R.id.imgFacebookAction);
            imgMessengerAction = (ImageView) findViewById(R.id.imgMessengerAction);
            imgHikeAction = (ImageView) findViewById(R.id.imgHikeAction);
            imgShareAction = (ImageView) findViewById(R.id.imgShareAction);

            // The related-list spinner shows only when online; serverRequest hides it when a reply
            // arrives.
            progressBarRelated = (ProgressBar) findViewById(R.id.progressBarRelatednew);
            if (isNetworkConnected()) {
                progressBarRelated.setVisibility(View.VISIBLE);
            } else {
                progressBarRelated.setVisibility(View.GONE);
            }

            // Asks the server for items related by tag and passes this item's id. Uri.encode
            // escapes the tag so that spaces and symbols survive in the query string.
            serverRequest("http://status-api.example/videostatus/api/api.php?req=relatedstatus&tag=" + Uri.encode(modelVideoList.getTag()) + "&id=" + modelVideoList.getId());
            // Cancel first deletes any partial file under Video/VideoStatus and refreshes the
            // icons. It then stops the ManagerDW transfer whose thread id Preferance stored under
            // this video id. A stored value of 0 means nothing is recorded, and in that case the
            // progress and share rows are left as they are.
            imgCancelDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    File file1 = new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus/" + downloadImageFileName);
                    if (file1 != null && file1.exists()) {
                        file1.delete();
                    }
                    setDownloadImage(imgDownloadVideoDetails, imgdownloadview);


                    int threadId = Preferance.getDownloadFileValue(VideoViewActivity.this,modelVideoList.getId());
                    if (threadId!=0){
                        try {

                            ManagerDW.getInstance().cancleSpecifiedFile(threadId);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                        NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        // The notification id is the video id parsed as an int, the same id used
                        // when the completion notification is posted. The id must therefore be
                        // numeric, or parseInt throws here.
                        mNotifyManager.cancel(Integer.parseInt(modelVideoList.getId()));




                        // A Handler on the main thread swaps the share/download row back 200 ms
                        // after the cancel.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                layoutProgress.setVisibility(View.GONE);
                                RRsharedownload.setVisibility(View.VISIBLE);
                            }
                        }, 200);
                    }


                }
            });


            // Spaces in the thumbnail URL become %20 before Picasso loads it, and the same
            // placeholder image is used while loading and on error.
            Picasso.with(this).load(modelVideoList.getImgurl().replace(" ", "%20"))
                    .placeholder(R.drawable.bg_default_album_art_empity)
                    .error(R.drawable.bg_default_album_art_empity)
                    .into(imageViewThumbDetails);

            // Plays the saved file when issaved is true; otherwise it records a view with
            // serverRequestVideoView and streams the remote URL. Both branches pause any playback,
            // reset the player before setting the new URI and hide the thumbnail and play icon.
            // start() waits for onPrepared, so it never runs on an unprepared source. The
            // thumbnail click handler repeats this logic, so the two must change together.
            imgPlayIco.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap handler calls googleAds.caclulateIntersialAds first, before any
                    // permission, file or network check.
                    googleAds.caclulateIntersialAds();
                    if (issaved) {
                        if (video_view.isPlaying()) {
                            video_view.pause();
                        }
                        video_view.reset();
                        imageViewThumbDetails.setVisibility(View.GONE);
                        imgPlayIco.setVisibility(View.GONE);
                        video_view.setVisibility(View.VISIBLE);
                        // Spaces in the local path are encoded as %20 before Uri.parse, the same
                        // encoding the remote branch applies. For example, Video/VideoStatus/Love
                        // Song.mp4 becomes Video/VideoStatus/Love%20Song.mp4.
                        Uri uri = Uri.parse(new File(
                                Environment.getExternalStorageDirectory(),
                                "Video/VideoStatus/" + downloadImageFileName)
                                .toString().replace(" ", "%20"));
                        video_view.setVideoURI(uri);
                        video_view.setMeasureBasedOnAspectRatioEnabled(true);
                        video_view.setScaleType(ScaleType.FIT_CENTER);
                        video_view.setOnPreparedListener(new OnPreparedListener() {
                            @Override
                            public void onPrepared() {
                                video_view.start();

                            }
                        });
                    } else {
                        if (video_view.isPlaying()) {
                            video_view.pause();
                        }
                        // Only streaming sends a view report to the server; playing the saved copy
                        // sends nothing.
                        serverRequestVideoView("http://status-api.example/videostatus/api/api.php?req=viewstatus&id=" + modelVideoList.getId());

                        video_view.reset();
                        imageViewThumbDetails.setVisibility(View.GONE);
                        imgPlayIco.setVisibility(View.GONE);
                        video_view.setVisibility(View.VISIBLE);
                        Uri uri = Uri.parse(modelVideoList
                                .getVideourl().replace(" ", "%20"));
                        video_view.setVideoURI(uri);
                        video_view.setMeasureBasedOnAspectRatioEnabled(true);
                        video_view.setScaleType(ScaleType.FIT_CENTER);
                        video_view.setOnPreparedListener(new OnPreparedListener() {
                            @Override
                            public void onPrepared() {
                                video_view.start();

                            }
                        });
                    }
                }
            });
            // On a playback error, the user gets a toast, onBackPressed leaves the screen and the
            // thumbnail state is restored. Any exception during this cleanup is swallowed, and the
            // listener returns false in every case.
            video_view.setOnErrorListener(new OnErrorListener() {
                @Override
                public boolean onError(Exception e) {
                    try {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Failed to play video", Toast.LENGTH_SHORT).show();
                        onBackPressed();
                        imageViewThumbDetails.setVisibility(View.VISIBLE);
                        imgPlayIco.setVisibility(View.VISIBLE);
                        video_view.setVisibility(View.INVISIBLE);
                    } catch (Exception ex) {
                    }
                    return false;
                }
            });
            // When playback ends, the thumbnail and play icon return, so the next tap replays
            // through the same handler.
            video_view.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion() {
                    imageViewThumbDetails.setVisibility(View.VISIBLE);
                    imgPlayIco.setVisibility(View.VISIBLE);
                    video_view.setVisibility(View.INVISIBLE);
                }
            });

            // Reacts only when the device crosses between the portrait and landscape bands as
            // judged by isPortrait. Each crossing flips savedOrientation and calls
            // setRequestedOrientation(SCREEN_ORIENTATION_USER) once, so repeated readings in the
            // same band make no further calls. Example: with savedOrientation at 0, a reading of
            // 10 degrees is portrait and switches it to portrait, and a later reading of 90
            // switches it back.
            myOrientationEventListener = new OrientationEventListener(getApplicationContext()) {
                @Override
                public void onOrientationChanged(int i) {
                    boolean isPortrait = isPortrait(i);
                    if (!isPortrait && savedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        savedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    } else if (isPortrait && savedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        savedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    }
                }
            };
            // The listener is enabled only when the device can detect orientation, and onDestroy
            // disables it.
            if (myOrientationEventListener.canDetectOrientation()) {
                myOrientationEventListener.enable();
            }

            // A tap on the thumbnail repeats the play-icon logic exactly: the saved file if
            // issaved, otherwise a view report and the remote stream.
            findViewById(R.id.imageViewThumbDetails).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    googleAds.caclulateIntersialAds();
                    if (issaved) {
                        if (video_view.isPlaying()) {
                            video_view.pause();
                        }
                        video_view.reset();
                        imageViewThumbDetails.setVisibility(View.GONE);
                        imgPlayIco.setVisibility(View.GONE);
                        video_view.setVisibility(View.VISIBLE);
                        Uri uri = Uri.parse(new File(
                                Environment.getExternalStorageDirectory(),
                                "Video/VideoStatus/" + downloadImageFileName)
                                .toString().replace(" ", "%20"));
                        video_view.setVideoURI(uri);
                        video_view.setMeasureBasedOnAspectRatioEnabled(true);
                        video_view.setScaleType(ScaleType.FIT_CENTER);
                        video_view.setOnPreparedListener(new OnPreparedListener() {
                            @Override
                            public void onPrepared() {
                                video_view.start();

                            }
                        });
                    } else {
                        if (video_view.isPlaying()) {
                            video_view.pause();
                        }
                        serverRequestVideoView("http://status-api.example/videostatus/api/api.php?req=viewstatus&id=" + modelVideoList.getId());

                        video_view.reset();
                        imageViewThumbDetails.setVisibility(View.GONE);
                        imgPlayIco.setVisibility(View.GONE);
                        video_view.setVisibility(View.VISIBLE);
                        Uri uri = Uri.parse(modelVideoList
                                .getVideourl().replace(" ", "%20"));
                        video_view.setVideoURI(uri);
                        video_view.setMeasureBasedOnAspectRatioEnabled(true);
                        video_view.setScaleType(ScaleType.FIT_CENTER);
                        video_view.setOnPreparedListener(new OnPreparedListener() {
                            @Override
                            public void onPrepared() {
                                video_view.start();

                            }
                        });
                    }
                }
            });

            // Every share button follows one pattern. Without WRITE_EXTERNAL_STORAGE it only
            // requests the permission, and the user must tap again after granting because
            // onRequestPermissionsResult starts nothing. With the permission, the share is
            // reported to the server, SharingImage is prepared and the saved file is shared at
            // once if ImageStorage finds it. Otherwise imageAction records the target and
            // ManagerDW downloads the video, so the completion callback in videoUpdatemanager can
            // finish the share.
            imgShareWhatsandroid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    googleAds.caclulateIntersialAds();
                    if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(VideoViewActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                    } else {
                        sharingImage.inilizeOnShare(modelVideoList);
                        serverRequestVideoView("http://status-api.example/videostatus/api/api.php?req=sharestatus&id=" + modelVideoList.getId());
                        if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(VideoViewActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        } else {
                            if (ImageStorage.checkifImageExistsInDownload(downloadImageFileName)) {
                                sharingImage.whatsappShare(ImageStorage.getDownloadedImage(downloadImageFileName));

                            } else {
                                // Token read later in videoUpdatemanager's completion callback; it
                                // must equal the string tested there.
                                imageAction = "whatsapp";
                                try {
                                    // Downloads the space-encoded URL under downloadImageFileName,
                                    // keyed by the video id that the progress and completion
                                    // callbacks compare against. A Throwable from ManagerDW is
                                    // only logged.
                                    ManagerDW.getInstance().callDownload(VideoViewActivity.this, modelVideoList.getId(), modelVideoList.getVideourl().replace(" ", "%20"), downloadImageFileName,modelVideoList);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            });
            // Second WhatsApp button. Here the server report is sent before SharingImage is
            // prepared; otherwise it matches the quick-share handler.
            imgWhtasandroidAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    googleAds.caclulateIntersialAds();
                    if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(VideoViewActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                    } else {

                        serverRequestVideoView("http://status-api.example/videostatus/api/api.php?req=sharestatus&id=" + modelVideoList.getId());
                        sharingImage.inilizeOnShare(modelVideoList);

                        if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(VideoViewActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        } else {
                            if (ImageStorage.checkifImageExistsInDownload(downloadImageFileName)) {
                                sharingImage.whatsappShare(ImageStorage.getDownloadedImage(downloadImageFileName));
                            } else {
                                imageAction = "whatsapp";
                                try {
                                    ManagerDW.getInstance().callDownload(VideoViewActivity.this, modelVideoList.getId(), modelVideoList.getVideourl().replace(" ", "%20"), downloadImageFileName,modelVideoList);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                }
            });
            // Instagram share. The whole handler sits in a try whose catch ignores every
            // exception, so a failure shows no message.
            imgInstragramAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        googleAds.caclulateIntersialAds();
                        if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(VideoViewActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        } else {

                            serverRequestVideoView("http://status-api.example/videostatus/api/api.php?req=sharestatus&id=" + modelVideoList.getId());
                            sharingImage.inilizeOnShare(modelVideoList);
                            if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(VideoViewActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                            } else {
                                if (ImageStorage.checkifImageExistsInDownload(downloadImageFileName)) {
                                    sharingImage.instagramShare(ImageStorage.getDownloadedImage(downloadImageFileName));
                                } else {
                                    // Pending-share token for Instagram.
                                    imageAction = "instagram";
                                    try {
                                        ManagerDW.getInstance().callDownload(VideoViewActivity.this, modelVideoList.getId(), modelVideoList.getVideourl().replace(" ", "%20"), downloadImageFileName,modelVideoList);
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });

            // Facebook share, using the same pattern with the token facebook.
            imgFacebookAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        googleAds.caclulateIntersialAds();
                        if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(VideoViewActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        } else {

                            serverRequestVideoView("http://status-api.example/videostatus/api/api.php?req=sharestatus&id=" + modelVideoList.getId());
                            sharingImage.inilizeOnShare(modelVideoList);
                            if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(VideoViewActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                            } else {
                                if (ImageStorage.checkifImageExistsInDownload(downloadImageFileName)) {
                                    sharingImage.facebookShare(ImageStorage.getDownloadedImage(downloadImageFileName));
                                } else {
                                    imageAction = "facebook";
                                    try {
                                        ManagerDW.getInstance().callDownload(VideoViewActivity.this, modelVideoList.getId(), modelVideoList.getVideourl().replace(" ", "%20"), downloadImageFileName,modelVideoList);
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
            // Messenger share. Its token is spelled messagner and must keep that spelling to match
            // the completion check.
            imgMessengerAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        googleAds.caclulateIntersialAds();
                        if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(VideoViewActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        } else {

                            serverRequestVideoView("http://status-api.example/videostatus/api/api.php?req=sharestatus&id=" + modelVideoList.getId());
                            sharingImage.inilizeOnShare(modelVideoList);

                            if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(VideoViewActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                            } else {
                                if (ImageStorage.checkifImageExistsInDownload(downloadImageFileName)) {
                                    sharingImage.fbmessagnerShare(ImageStorage.getDownloadedImage(downloadImageFileName));
                                } else {
                                    imageAction = "messagner";
                                    try {
                                        ManagerDW.getInstance().callDownload(VideoViewActivity.this, modelVideoList.getId(), modelVideoList.getVideourl().replace(" ", "%20"), downloadImageFileName,modelVideoList);
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
            // Hike share with the token hike. Here a Throwable from callDownload is dropped
            // without logging.
            imgHikeAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        googleAds.caclulateIntersialAds();
                        if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(VideoViewActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        } else {

                            serverRequestVideoView("http://status-api.example/videostatus/api/api.php?req=sharestatus&id=" + modelVideoList.getId());
                            sharingImage.inilizeOnShare(modelVideoList);

                            if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(VideoViewActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                            } else {
                                if (ImageStorage.checkifImageExistsInDownload(downloadImageFileName)) {
                                    sharingImage.hikeShare(ImageStorage.getDownloadedImage(downloadImageFileName));
                                } else {
                                    imageAction = "hike";
                                    try {
                                        ManagerDW.getInstance().callDownload(VideoViewActivity.this, modelVideoList.getId(), modelVideoList.getVideourl().replace(" ", "%20"), downloadImageFileName,modelVideoList);
                                    } catch (Throwable e) {
                                    }

                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
            // Generic share path with the token share, which dispatches to
            // SharingImage.generalShare.
            imgShareAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        googleAds.caclulateIntersialAds();
                        if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(VideoViewActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        } else {

                            serverRequestVideoView("http://status-api.example/videostatus/api/api.php?req=sharestatus&id=" + modelVideoList.getId());
                            sharingImage.inilizeOnShare(modelVideoList);

                            if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(VideoViewActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                            } else {
                                if (ImageStorage.checkifImageExistsInDownload(downloadImageFileName)) {
                                    sharingImage.generalShare(ImageStorage.getDownloadedImage(downloadImageFileName));
                                } else {
                                    imageAction = "share";
                                    try {
                                        ManagerDW.getInstance().callDownload(VideoViewActivity.this, modelVideoList.getId(), modelVideoList.getVideourl().replace(" ", "%20"), downloadImageFileName,modelVideoList);
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
            // Reports a download to the server and prepares SharingImage. It then starts a
            // ManagerDW download only when the file is missing and a network is active, showing
            // the progress row in place of the share row. It sets no imageAction, so on completion
            // the icons refresh and only a token left by an earlier share tap triggers a share.
            // The Download Process toast appears in every permitted case, including when the file
            // already exists or the device is offline.
            imgDownloadVideoDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    googleAds.caclulateIntersialAds();
                    if (ContextCompat.checkSelfPermission(VideoViewActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(VideoViewActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                    } else {
                        serverRequestVideoView("http://status-api.example/videostatus/api/api.php?req=downlodsstatus&id=" + modelVideoList.getId());
                        sharingImage.inilizeOnShare(modelVideoList);

                        if (!ImageStorage.checkifImageExistsInDownload(downloadImageFileName)) {
                            if (isNetworkConnected()) {
                                layoutProgress.setVisibility(View.VISIBLE);
                                RRsharedownload.setVisibility(View.GONE);
                                try {
                                    ManagerDW.getInstance().callDownload(VideoViewActivity.this, modelVideoList.getId(), modelVideoList.getVideourl().replace(" ", "%20"), downloadImageFileName,modelVideoList);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(VideoViewActivity.this, "No Network Present", Toast.LENGTH_LONG).show();
                            }
                        }

                        Toast.makeText(VideoViewActivity.this, "Download Process", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Hands the local file to another app through a FileProvider content URI with read
            // permission granted and the type video/mp4. If no app matches, a toast is shown; any
            // other exception, such as a path the provider does not cover, is swallowed.
            imgdownloadview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        googleAds.caclulateIntersialAds();
                        Intent intent = new Intent();
                        Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.videostatus.ajs.provider", new File(new File(
                                Environment.getExternalStorageDirectory(),
                                "Video/VideoStatus/" + downloadImageFileName)
                                .toString()));
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(contentUri, "video/mp4");
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(VideoViewActivity.this, "No any suitable app found to play video", Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                    }
                }
            });
            // Second icon refresh, made after all listeners are set, so the icons match the file
            // state at the end of setup.
            setDownloadImage(imgDownloadVideoDetails, imgdownloadview);
        } catch (Exception e) {

        }
        // Placed outside the try, so the download callbacks are registered even when setup threw.
        videoUpdatemanager();
    }
    /**
     * Calls videoUpdatemanager on every resume, so the ManagerDW callbacks are registered again
     * for this screen's item.
     */
    @Override
    protected void onResume() {
        super.onResume();

        videoUpdatemanager();
    }

    /**
     * The activity's own DownloadStatusListener callbacks do nothing. The request in
     * downloadFileDownloadManager reports through its own anonymous listener instead.
     */
    @Override
    public void onDownloadComplete(int id) {

    }

    @Override
    public void onDownloadFailed(int id, int errorCode, String errorMessage) {

    }

    @Override
    public void onProgress(int id, long totalBytes, long downloadedBytes, int progress) {

    }



    /*:::::::::::::::::: Related video list Adapter ::::::::::::::::*/
    public class RelatedVideoListAdapter extends RecyclerView.Adapter<RelatedVideoListAdapter.MainViewHolder> {
        private Context mContext;
        /**
         * Row types: a non-null list entry renders as a video tile (VIEW_ITEM) and a null entry as
         * a loading row (VIEW_PROG); getItemViewType chooses between them.
         */
        private final int VIEW_ITEM = 1;
        private final int VIEW_PROG = 0;
        Activity activity;
        private ArrayList<ModelVideoList> modelVideoLists;

        /**
         * The context must be an Activity, because it is cast and later used to inflate rows and
         * start activities. The list is kept by reference, so items the activity appends show up
         * after notifyDataSetChanged.
         */
        public RelatedVideoListAdapter(Context context, ArrayList<ModelVideoList> modelVideoLists) {
            activity = (Activity) context;
            this.modelVideoLists = modelVideoLists;
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case VIEW_PROG:
                    View progressView = LayoutInflater.from(activity).inflate(R.layout.spical_screen_progress, parent, false);
                    return new ProgressViewHolder(progressView);

                case VIEW_ITEM:
                    View itemViewLayout = LayoutInflater.from(activity).inflate(R.layout.list_item_grid_video, parent, false);
                    return new ItemViewHeader(itemViewLayout);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(final MainViewHolder holder, final int position) {

            if (holder.getItemViewType() == VIEW_ITEM) {
                final ModelVideoList modelVideoList = modelVideoLists.get(position);
                ItemViewHeader headerHolder = (ItemViewHeader) holder;

                headerHolder.txtVideoTitle.setText(modelVideoList.getName().replace("_", " "));

                RoundedTransformation roundedImage = new RoundedTransformation(15, 5);
                String imageURI = modelVideoList.getImgurl().replace(" ", "%20");
                Picasso.with(activity).load(getfilepath(imageURI)+"200x200_"+getfilename(imageURI)).placeholder(R.drawable.bg_default_album_art_empity)
                        .error(R.drawable.bg_default_album_art_empity)
                        .transform(roundedImage)
                        .into(headerHolder.imgThumbVideo);

                // Tapping a tile pauses the current video. When the status is the string 3, a
                // download is reported and the tag is opened as a URI with ACTION_VIEW. Any other
                // status opens a new VideoViewActivity for that item, with the extras array and
                // position.
                headerHolder.layoutItemClicked.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        googleAds.caclulateIntersialAds();
                        video_view.pause();
                        if (modelVideoList.getStatus().equals("3")) {
                            serverRequestVideoView("http://status-api.example/videostatus/api/api.php?req=downlodsstatus&id=" + modelVideoList.getId());
                            String url = modelVideoList.getTag();
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            activity.startActivity(i);
                            activity.overridePendingTransition(-300, -300);
                        } else {
                            Intent intent = new Intent(activity, VideoViewActivity.class);
                            // Passes the tapped item, taken from the list by the position captured
                            // at bind time.
                            intent.putExtra("array", modelVideoLists.get(position));
                            intent.putExtra("position", position);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(-300, -300);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return modelVideoLists.size();
        }

        @Override
        public int getItemViewType(int position) {
            return modelVideoLists.get(position) != null ? VIEW_ITEM : VIEW_PROG;
        }

        public class MainViewHolder extends RecyclerView.ViewHolder {
            public MainViewHolder(View v) {
                super(v);
            }
        }

        /*viewholder*/
        public class ItemViewHeader extends MainViewHolder {

            public TextView txtVideoTitle;
            ImageView imgThumbVideo;
            LinearLayout layoutItemClicked;

            public ItemViewHeader(View itemView) {
                super(itemView);
                txtVideoTitle = (TextView) itemView.findViewById(R.id.txtVideoTitle);
                imgThumbVideo = (ImageView) itemView.findViewById(R.id.imgThumbVideo);
                layoutItemClicked = (LinearLayout) itemView.findViewById(R.id.layoutItemClicked);
            }
        }

        public class ProgressViewHolder extends MainViewHolder {
            public ProgressBar progressBar;
            public ProgressViewHolder(View v) {
                super(v);
                progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
            }
        }


        /**
         * Returns the text after the last slash, so /img/cover.jpg gives cover.jpg. A string
         * without slashes comes back whole, and null yields the empty string through the caught
         * exception.
         */
        String getfilename(String src) {
            String filename = "";
            try {
                filename = src.substring(src.lastIndexOf("/") + 1);
            } catch (Exception e) {
            }
            return filename;
        }

        /**
         * Returns the text up to and including the last slash, so /img/cover.jpg gives /img/. With
         * no slash, lastIndexOf gives -1 and lastindex 0, so the result is empty; null yields the
         * empty string after the exception is logged.
         */
        String getfilepath(String src) {
            String filename = "";
            try {
                int lastindex = src.lastIndexOf("/") + 1;
                filename = src.substring(0, lastindex);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return filename;
        }
    }
    /********************************************** Main Methods *************************************************************************************/
    void videoUpdatemanager() {
        // Runs from onCreate and onResume. getInstance is called first, and any Throwable from it
        // is only logged; then a new DownloadStatusIndication is handed to ManagerDW. Its
        // callbacks compare the reported downloadSectionID with this item's id, so only this
        // video's download moves the progress bar or triggers the pending share.
        try {

            ManagerDW.getInstance();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        ManagerDW.setDownloadStatusIndicationInterface(new ManagerDW.DownloadStatusIndication() {
            @Override
            public void onDownloadUpdate(String downloadSectionID, String URL, int progress) {



                // Only this video's updates move the bar. With max 100, progress is read as a
                // percentage, so 42 fills 42 of 100.
                if (downloadSectionID.equals(modelVideoList.getId())) {
                    layoutProgress.setVisibility(View.VISIBLE);
                    RRsharedownload.setVisibility(View.GONE);
                    progressBarDownloadNumber.setMax(100);
                    progressBarDownloadNumber.setProgress(progress);
                }


            }

            @Override
            public void onDownloadComplete(String downloadSectionID, String URL) {

                // The path is rebuilt from this screen's downloadImageFileName, so both media
                // scans run on this item's file even when the completed download belongs to
                // another id.
                File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Video" + "/VideoStatus" + "/" + downloadImageFileName);

                new SingleMediaScanner(VideoViewActivity.this, file);
                MediaScannerConnection.scanFile(VideoViewActivity.this, new String[]{file.toString()}, null, null);



                // For this item, the icons refresh (setting issaved if the file is present) and
                // the share row returns. If the file exists, the target left in imageAction is
                // shared; an empty or unknown token shares nothing.
                if (downloadSectionID.equals(modelVideoList.getId())) {
                    setDownloadImage(imgDownloadVideoDetails, imgdownloadview);

                    layoutProgress.setVisibility(View.GONE);
                    RRsharedownload.setVisibility(View.VISIBLE);

                    String imagename = downloadImageFileName;
                    // A completion without the file on disk stops here, after the rows have
                    // already been reset.
                    if (!file.exists()) {
                        return;
                    }
                    if (imageAction.equals("share")) {
                        sharingImage.generalShare(ImageStorage.getDownloadedImage(imagename));
                    } else if (imageAction.equals("whatsapp")) {
                        sharingImage.whatsappShare(ImageStorage.getDownloadedImage(imagename));
                    } else if (imageAction.equals("hike")) {
                        sharingImage.hikeShare(ImageStorage.getDownloadedImage(imagename));
                    } else if (imageAction.equals("messagner")) {
                        sharingImage.fbmessagnerShare(ImageStorage.getDownloadedImage(imagename));
                    } else if (imageAction.equals("instagram")) {
                        sharingImage.instagramShare(ImageStorage.getDownloadedImage(imagename));
                    } else if (imageAction.equals("facebook")) {
                        sharingImage.facebookShare(ImageStorage.getDownloadedImage(imagename));
                    }



                }
            }
        });
    }

    /**
     * Handles only the storage request code. A grant starts nothing, so the tapped action must be
     * repeated; an empty result array (a cancelled dialog) or a denial shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(VideoViewActivity.this, "We Need Permission to this action", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * True whenever the system reports any active network, whether or not it is fully connected
     * yet; getActiveNetworkInfo returns null when no network is active.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null;
    }

    /**
     * Queues the video with ThinDownloadManager into Video/VideoStatus under downloadImageFileName
     * and shows the progress row meanwhile. On completion it resets the bar, scans the file and
     * runs the pending share. It then posts a Download complete notification that reopens this
     * screen for the item.
     */
    private void downloadFileDownloadManager(String downloadURL) {

        final NotificationManager mNotifyManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Makes sure the download folder exists before the request is queued.
        ImageStorage.createDir();
        layoutProgress.setVisibility(View.VISIBLE);
        RRsharedownload.setVisibility(View.GONE);

        DefaultRetryPolicy policy = new DefaultRetryPolicy();
        File destinationDir = new File(Environment.getExternalStorageDirectory().getPath()+"/Video"+"/VideoStatus"+"/");
        Uri downloadUri = Uri.parse(downloadURL);
        DownloadRequest downloadRequest  = new DownloadRequest(downloadUri)
                .setDestinationURI(Uri.parse(destinationDir+"/"+downloadImageFileName)).setPriority(DownloadRequest.Priority.LOW)
                .setRetryPolicy(policy)
                .setDownloadContext(modelVideoList.getId())
                .setDownloadListener(new DownloadStatusListener() {
                    @Override
                    public void onDownloadComplete(int id) {

                        layoutProgress.setVisibility(View.GONE);
                        RRsharedownload.setVisibility(View.VISIBLE);

                        // Setting max and progress to 0 clears the bar for the next download.
                        progressBarDownloadNumber.setMax(0);
                        progressBarDownloadNumber.setProgress(0);

                        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Video" + "/VideoStatus" + "/" + downloadImageFileName);
                        new SingleMediaScanner(VideoViewActivity.this, file);
                        // The share lookup uses the URL's last path segment from getfilename, for
                        // example abc.mp4 for a URL ending /abc.mp4, as the stored file name.
                        String imagename = getfilename(modelVideoList.getVideourl());
                        if (ImageStorage.checkifImageExistsInDownload(imagename)) {
                            if (imageAction.equals("share")) {
                                sharingImage.generalShare(ImageStorage.getDownloadedImage(imagename));
                            } else if (imageAction.equals("whatsapp")) {
                                sharingImage.whatsappShare(ImageStorage.getDownloadedImage(imagename));
                            } else if (imageAction.equals("hike")) {
                                sharingImage.hikeShare(ImageStorage.getDownloadedImage(imagename));
                            } else if (imageAction.equals("messagner")) {
                                sharingImage.fbmessagnerShare(ImageStorage.getDownloadedImage(imagename));
                            } else if (imageAction.equals("instagram")) {
                                sharingImage.instagramShare(ImageStorage.getDownloadedImage(imagename));
                            } else if (imageAction.equals("facebook")) {
                                sharingImage.facebookShare(ImageStorage.getDownloadedImage(imagename));
                            }
                        }



                        // A time-based action and data make each Intent distinct, so
                        // PendingIntent.getActivity with FLAG_UPDATE_CURRENT does not reuse an
                        // older notification's intent. The request code is the same time cast to
                        // int.
                        long when = System.currentTimeMillis();
                        Intent intent = new Intent(VideoViewActivity.this, VideoViewActivity.class);
                        intent.setAction("myString" + when);
                        intent.setData(Uri.parse("mystring" + when));
                        intent.putExtra("array", modelVideoList);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // All of this app's notifications are cleared before the completion
                        // notification is posted.
                        mNotifyManager.cancelAll();
                        PendingIntent pendingIntent = PendingIntent.getActivity(VideoViewActivity.this, (int) when, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                        Notification.Builder builder = new Notification.Builder(VideoViewActivity.this);
                        builder.setContentTitle("" + modelVideoList.getName())
                                .setContentText("Download complete")
                                .setSmallIcon(R.drawable.ic_notication)
                                .setLargeIcon(BitmapFactory.decodeResource(VideoViewActivity.this.getResources(),
                                        R.mipmap.ic_launcher))
                                .setContentIntent(pendingIntent)
                                .setProgress(0, 0, false)
                                .setAutoCancel(true);
                        NotificationManager notificationManager = (NotificationManager) VideoViewActivity.this.getSystemService(Context.NOTIFICATION_SERVICE);
                        // The notification id is the numeric video id. A later completion for the
                        // same video replaces this notification, and the cancel button in onCreate
                        // removes it by the same id.
                        notificationManager.notify(Integer.parseInt(modelVideoList.getId()), builder.build());
                        
                        setDownloadImage(imgDownloadVideoDetails, imgdownloadview);


                    }

                    @Override
                    public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                    }

                    @Override
                    public void onProgress(int id, long totalBytes, long downloadedBytes, int progress) {
                        // progress is passed through unchanged as a percentage of 100.
                        progressBarDownloadNumber.setMax(100);
                        progressBarDownloadNumber.setProgress(progress);
                    }
                });
        // The manager is built with a pool of 10 threads. The video id parsed as an int is the key
        // queried, so a non-numeric id throws NumberFormatException before anything is queued.
        ThinDownloadManager downloadManager = new ThinDownloadManager(10);
        int downloadId = downloadManager.query(Integer.parseInt(modelVideoList.getId()));
        // Only start a new download when no download with this id is known
        if (downloadId == ThinDownloadManager.STATUS_NOT_FOUND){
            downloadId1 = downloadManager.add(downloadRequest);
        }
    }

    /**
     * Swaps the two icons by file state. When getfilename of the video URL is non-empty and
     * ImageStorage finds downloadImageFileName, the open-saved icon shows, the download icon hides
     * and issaved becomes true. In that case the item is also passed to
     * database.addFavouriteStatus, on every such call. Otherwise the download icon shows. An empty
     * URL name, such as a URL of four characters or fewer, leaves both icons unchanged, and any
     * exception is ignored.
     */
    void setDownloadImage(ImageView imgDownloadVideoDetails, ImageView imgdownloadview) {
        try {
            String imagename = getfilename(modelVideoList.getVideourl());
            if (!imagename.equals("")) {
                if (ImageStorage.checkifImageExistsInDownload(downloadImageFileName)) {
                    imgdownloadview.setVisibility(View.VISIBLE);
                    imgDownloadVideoDetails.setVisibility(View.INVISIBLE);
                    issaved = true;
                    database.addFavouriteStatus(modelVideoList);
                } else {
                    imgdownloadview.setVisibility(View.INVISIBLE);
                    imgDownloadVideoDetails.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
        }
    }
    /**
     * Returns the part after the last slash for strings longer than 4 characters, so /v/abc.mp4
     * gives abc.mp4; shorter strings give the empty string. src must not be null, because length()
     * is read outside the try.
     */
    String getfilename(String src) {
        String filename = "";
        if (src.length()>4){
            try {
                filename = src.substring(src.lastIndexOf("/") + 1);
            } catch (Exception e) {
            }
        }
        return filename;
    }
    /********************************************** Server Request Methods *************************************************************************************/
    public void serverRequest(String mainUrl) {
        // Fetches related items. It logs the URL and, when Helper reports a network, shows the
        // spinner and issues the request through RequestHandlerUpdate4. A non-empty reply is
        // parsed as a JSON object whose data array becomes ModelVideoList items appended to
        // modelVideoListList, and then the adapter is notified. Any Throwable during setup is only
        // logged.
        if (mainUrl != "") {
            try {
                try {
                    Helper.getInstance().customeLog("Restorent", mainUrl);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (Helper.getInstance().isNetworkAvailable(this)) {

                    if (isNetworkConnected()) {
                        progressBarRelated.setVisibility(View.VISIBLE);
                    }

                    RequestHandlerUpdate4.getInstance().makeRequest(mainUrl, new RequestListener4() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            progressBarRelated.setVisibility(View.GONE);
                            try {
                                Helper.getInstance().customeLog("Res ", responseString);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            // On an empty body the spinner stays hidden and nothing is added. A
                            // body that is not a JSON object raises JSONException, which is only
                            // logged.
                            if (!responseString.isEmpty()) {
                                try {
                                    JSONObject jObj = new JSONObject(responseString);
                                    if (jObj.has("data")) {
                                        JSONArray jsonArray = new JSONArray();
                                        if (jObj.has("data")) {
                                            jsonArray = jObj.getJSONArray("data");
                                        }
                                        ArrayList<ModelVideoList> modelVideoLists = new ArrayList<>();
                                        // Each field defaults to the empty string when absent. For
                                        // example, {"id":"7","name":"Rain"} yields id 7 and name
                                        // Rain, with every other field empty.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            ModelVideoList modelVideoList = new ModelVideoList();
                                            JSONObject itemObj = jsonArray.getJSONObject(i);
                                            String id = "";
                                            String name = "";
                                            String imgurl = "";
                                            String videourl = "";
                                            String tag = "";
                                            String downloads = "";
                                            String view = "";
                                            String share = "";
                                            String status = "";
                                            String datetime = "";
                                            if (itemObj.has("id")) {
                                                id = itemObj.getString("id");
                                            }
                                            if (itemObj.has("name")) {
                                                name = itemObj.getString("name");
                                            }
                                            if (itemObj.has("imgurl")) {
                                                imgurl = itemObj.getString("imgurl");
                                            }
                                            if (itemObj.has("videourl")) {
                                                videourl = itemObj.getString("videourl");
                                            }
                                            if (itemObj.has("tag")) {
                                                tag = itemObj.getString("tag");
                                            }
                                            if (itemObj.has("downloads")) {
                                                downloads = itemObj.getString("downloads");
                                            }
                                            if (itemObj.has("view")) {
                                                view = itemObj.getString("view");
                                            }
                                            if (itemObj.has("share")) {
                                                share = itemObj.getString("share");
                                            }
                                            if (itemObj.has("status")) {
                                                status = itemObj.getString("status");
                                            }
                                            if (itemObj.has("datetime")) {
                                                datetime = itemObj.getString("datetime");
                                            }

                                            modelVideoList.setId(id);
                                            modelVideoList.setName(name);
                                            modelVideoList.setImgurl(imgurl);
                                            modelVideoList.setVideourl(videourl);
                                            modelVideoList.setTag(tag);
                                            modelVideoList.setDownloads(downloads);
                                            modelVideoList.setView(view);
                                            modelVideoList.setShare(share);
                                            modelVideoList.setStatus(status);
                                            modelVideoList.setDatetime(datetime);
                                            modelVideoLists.add(modelVideoList);
                                        }
                                        // Appends instead of replacing, so a second call adds its
                                        // items after the earlier ones.
                                        modelVideoListList.addAll(modelVideoLists);
                                        relatedVideoListAdapter.notifyDataSetChanged();
                                        // The toast appears only if the shared list is still empty
                                        // after this reply.
                                        if (modelVideoListList.isEmpty()) {
                                            progressBarRelated.setVisibility(View.GONE);
                                            Toast.makeText(VideoViewActivity.this, "No any related videos", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    });


                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Counter call used for views, shares and downloads. It logs the URL and, when Helper reports
     * a network, sends it through RequestHandlerUpdate. On success the reply is logged and its
     * sucess key read; a missing key only logs a JSONException. The value read is discarded, so
     * callers get no result.
     */
    public void serverRequestVideoView(String mainUrl) {
        if (mainUrl != "") {
            try {
                try {
                    Helper.getInstance().customeLog("REGISTER", mainUrl);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (Helper.getInstance().isNetworkAvailable(this)) {
                    RequestHandlerUpdate.getInstance().makeRequest(mainUrl, new RequestListenerUpdate() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                Helper.getInstance().customeLog("Res ", "Data" + response.toString());
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            if (response.toString() != "") {
                                try {
                                    response.getString("sucess");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    });
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Disables the orientation listener before teardown, so sensor callbacks stop calling
     * setRequestedOrientation on this activity.
     */
    @Override
    protected void onDestroy() {
        if (myOrientationEventListener != null) {
            myOrientationEventListener.disable();
        }
        super.onDestroy();
    }


    /**
     * AsyncTask whose constructor runs on the creating thread, creates the download folder and
     * shows the progress row. doInBackground returns null. onPostExecute, on the main thread,
     * repeats the completion steps of downloadFileDownloadManager's listener, except that it does
     * not clear other notifications first.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {

        private DownloadFile() {
            ImageStorage.createDir();
            layoutProgress.setVisibility(View.VISIBLE);
            RRsharedownload.setVisibility(View.GONE);
        }

        @Override
        protected void onCancelled() {

        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Resets the rows and the bar, scans the file and runs the pending share looked up by the
         * URL's file name. It then posts the completion notification under the video id and
         * refreshes the icons.
         */
        @Override
        protected void onPostExecute(String s) {
            layoutProgress.setVisibility(View.GONE);
            RRsharedownload.setVisibility(View.VISIBLE);

            progressBarDownloadNumber.setMax(0);
            progressBarDownloadNumber.setProgress(0);

            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Video" + "/VideoStatus" + "/" + downloadImageFileName);
            new SingleMediaScanner(VideoViewActivity.this, file);
            String imagename = getfilename(modelVideoList.getVideourl());
            if (ImageStorage.checkifImageExistsInDownload(imagename)) {
                if (imageAction.equals("share")) {
                    sharingImage.generalShare(ImageStorage.getDownloadedImage(imagename));
                } else if (imageAction.equals("whatsapp")) {
                    sharingImage.whatsappShare(ImageStorage.getDownloadedImage(imagename));
                } else if (imageAction.equals("hike")) {
                    sharingImage.hikeShare(ImageStorage.getDownloadedImage(imagename));
                } else if (imageAction.equals("messagner")) {
                    sharingImage.fbmessagnerShare(ImageStorage.getDownloadedImage(imagename));
                } else if (imageAction.equals("instagram")) {
                    sharingImage.instagramShare(ImageStorage.getDownloadedImage(imagename));
                } else if (imageAction.equals("facebook")) {
                    sharingImage.facebookShare(ImageStorage.getDownloadedImage(imagename));
                }


            }

            long when = System.currentTimeMillis();
            Intent intent = new Intent(VideoViewActivity.this, VideoViewActivity.class);
            intent.setAction("myString" + when);
            intent.setData(Uri.parse("mystring" + when));
            intent.putExtra("array", modelVideoList);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(VideoViewActivity.this, (int) when, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification.Builder builder = new Notification.Builder(VideoViewActivity.this);
            builder.setContentTitle("" + modelVideoList.getName())
                    .setContentText("Download complete")
                    .setSmallIcon(R.drawable.ic_notication)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                            R.mipmap.ic_launcher))
                    .setContentIntent(pendingIntent)
                    .setProgress(0, 0, false)
                    .setAutoCancel(true);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(Integer.parseInt(modelVideoList.getId()), builder.build());
            setDownloadImage(imgDownloadVideoDetails, imgdownloadview);

            super.onPostExecute(s);
        }

    }


    /**
     * Readings within 45 degrees of the top count as portrait: 30 and 330 are portrait, while 90
     * and 270 are not. A reading of -1, which OrientationEventListener sends when the orientation
     * is unknown, is below 45 and so also counts as portrait.
     */
    private boolean isPortrait(int orientation) {
        return (orientation < 45) || (orientation > 315);
    }

    /**
     * Click handler that locks the screen to the opposite of the current configuration: portrait
     * requests landscape, and landscape requests portrait. An undefined orientation leaves the
     * request unchanged.
     */
    class OrientationToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
    }


}
