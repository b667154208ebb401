/*
 * Hosts the home screen: a four-page pager kept in step with a bottom navigation bar, a toolbar
 * whose title follows the selected page, banner and interstitial ads, and an options menu for
 * search, sharing, rating and mail. Tapping a tab moves the pager and runs the interstitial
 * counter; swiping the pager selects the matching tab and, on the library page, refreshes the
 * download list. A local broadcast receiver, registered in onResume and removed in onPause, reacts
 * to a completed push registration by sending the stored token and device id to a server. A second
 * back press within two seconds leaves to the home screen.
 */
package com.raldefen.romanticvideostatus;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.raldefen.romanticvideostatus.fragment.CategoryFragment;
import com.raldefen.romanticvideostatus.fragment.DownloadFragment;
import com.raldefen.romanticvideostatus.fragment.LatestFragment;
import com.raldefen.romanticvideostatus.fragment.PopularFragment;
import com.raldefen.romanticvideostatus.support.GoogleAds;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class MainActivity extends AppCompatActivity {

    /**
     * Window in milliseconds within which a second back press leaves the app.
     */
    private static final int PERIOD = 2000;
    private ViewPager viewPager;
    /**
     * Static so other classes can reach the bar through the class; it holds the view set by the
     * most recent onCreate.
     */
    public static AHBottomNavigation bottomNavigation;
    private AdView mAdView;
    private GoogleAds googleAds;
    /**
     * Index of the page last selected; onResume uses it to refresh the library when that page is
     * showing.
     */
    private int currentFragmentViewItem = 0;
    /**
     * Event time of the last back press that showed the leave prompt; zero until the first press.
     */
    private long lastPressedTime;
    SearchView searchView;
    LatestFragment latestFragment;
    PopularFragment popularFragment;
    DownloadFragment downloadFragment;
    CategoryFragment categoryFragment;
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    private InterstitialAd mInterstitialAdMob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Initializes the mobile ads SDK with the app id before any ad is built or loaded.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // The ad must be created first, because loadAdmobAd loads into this field.
        mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Home");

        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.d("android_idandroid_id", android_id + "");

        // Only the registrationComplete action triggers sending the token; pushNotification
        // broadcasts also reach this receiver but fall through.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    displayFirebaseRegId();
                }
            }
        };

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(0);
        // A limit of 4 keeps every page of the four alive, so switching tabs does not rebuild
        // their views.
        viewPager.setOffscreenPageLimit(4);
        bottomNavigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);

        // Item order must match TabsPagerAdapter, 0 latest, 1 category, 2 popular, 3 download,
        // because tab positions and page indices are used interchangeably.
        AHBottomNavigationItem item1 = new AHBottomNavigationItem(R.string.latest, R.mipmap.ic_latest_tab, R.color.tab);
        AHBottomNavigationItem item2 = new AHBottomNavigationItem(R.string.category, R.mipmap.ic_category, R.color.tab);
        AHBottomNavigationItem item3 = new AHBottomNavigationItem(R.string.popular, R.mipmap.ic_popular, R.color.tab);
        AHBottomNavigationItem item4 = new AHBottomNavigationItem(R.string.download, R.mipmap.ic_download_tab, R.color.tab);

        bottomNavigation.addItem(item1);
        bottomNavigation.addItem(item2);
        bottomNavigation.addItem(item3);
        bottomNavigation.addItem(item4);

        bottomNavigation.setDefaultBackgroundColor(Color.parseColor("#FEFEFE"));
        bottomNavigation.setBehaviorTranslationEnabled(true);

        // Fresh instances that getItem hands to the pager.
        latestFragment = new LatestFragment();
        popularFragment = new PopularFragment();
        downloadFragment = new DownloadFragment();
        categoryFragment = new CategoryFragment();
        // After a recreation the pager shows the restored fragments, so the library is refreshed in that one.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DownloadFragment) {
                downloadFragment = (DownloadFragment) fragment;
            }
        }

        // Tapping a tab moves the pager to the same index and counts an interstitial opportunity;
        // returning true marks the tab as selected. The listener reads googleAds, which is
        // assigned further down in onCreate.
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {

                viewPager.setCurrentItem(position);
                if (position == 0) {
                    googleAds.caclulateIntersialAds();
                    toolbar.setTitle("Home");
                } else if (position == 1) {
                    googleAds.caclulateIntersialAds();
                    toolbar.setTitle("Category");
                } else if (position == 2) {
                    googleAds.caclulateIntersialAds();
                    toolbar.setTitle("Trending");
                } else if (position == 3) {
                    googleAds.caclulateIntersialAds();
                    toolbar.setTitle("Library");
                }
                return true;
            }
        });

        mAdView = (AdView) findViewById(R.id.adView);
        googleAds = new GoogleAds(MainActivity.this);
        googleAds.bannerAds(mAdView);

        // Swipes keep the bottom bar in step and bring it back into view, since translation
        // behaviour can hide it while content scrolls.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                currentFragmentViewItem = position;

                bottomNavigation.setCurrentItem(position);
                bottomNavigation.restoreBottomNavigation(true);
                if (position == 0) {
                    toolbar.setTitle("Home");
                } else if (position == 1) {
                    toolbar.setTitle("Category");
                } else if (position == 2) {
                    toolbar.setTitle("Trending");
                } else if (position == 3) {
                    // The library page reloads its download list each time it becomes selected.
                    downloadFragment.refreshDownloadManagerFragment();
                    toolbar.setTitle("Library");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_search) {
            googleAds.caclulateIntersialAds();

            // The query listener is attached to the item's action view each time the search item
            // is selected.
            searchView = (SearchView) item.getActionView();
            SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
                public boolean onQueryTextChange(String newText) {
                    return false;
                }

                public boolean onQueryTextSubmit(String query) {
                    // Only an expanded search view launches the search; it is iconified first so
                    // it closes, and the query plus a search mode go to SearchViewActivity as
                    // extras.
                    if (!searchView.isIconified()) {
                        searchView.setIconified(true);
                        Intent searchIntent = new Intent(MainActivity.this, SearchViewActivity.class);
                        searchIntent.putExtra("searchtext", query);
                        searchIntent.putExtra("mode", "search");
                        startActivity(searchIntent);
                    }

                    // Collapsing the item hides the search field again; returning false lets the
                    // view run its default submit handling.
                    item.collapseActionView();
                    return false;
                }
            };
            searchView.setOnQueryTextListener(queryTextListener);
        } else if (id == R.id.menu_upload_video) {
            // No action for this item
        } else if (id == R.id.action_share_app) {
            googleAds.caclulateIntersialAds();
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // Shares a store link built from the package name as plain text through a chooser.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey, I just found this awesome app on play store. You can download thousands of Whatsapp Status Videos in this app.\n https://play.google.com/store/apps/details?id=" + getPackageName());
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Share via"));
        } else if (id == R.id.action_rate_app) {
            googleAds.caclulateIntersialAds();
            // The market scheme needs a store app; without one, startActivity throws and a toast
            // is shown instead.
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            try {
                startActivity(marketIntent);
            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(this, "No app store found on your device!", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.action_feedback) {
            googleAds.caclulateIntersialAds();
            try {
                final String[] CONTACT_EMAIL = {"contact@statusapp.example"};
                // A mailto URI with ACTION_SENDTO limits the chooser to mail apps; feedback and
                // video requests differ only in subject.
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", CONTACT_EMAIL[0], null));
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
                startActivity(Intent.createChooser(sendIntent, "Send email..."));
            } catch (android.content.ActivityNotFoundException anfe) {
                Toast.makeText(this, "No mail app found on your device!", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.action_requestvideo) {
            googleAds.caclulateIntersialAds();
            try {
                final String[] CONTACT_EMAIL = {"contact@statusapp.example"};
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", CONTACT_EMAIL[0], null));
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Request");
                startActivity(Intent.createChooser(sendIntent, "Send email..."));
            } catch (android.content.ActivityNotFoundException anfe) {
                Toast.makeText(this, "No mail app found on your device!", Toast.LENGTH_SHORT).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back key down events are handled; every other event returns false without calling
        // the superclass.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK)
            return false;
        if (event.getAction() != KeyEvent.ACTION_DOWN)
            return false;
        // A second press counts when its down time is under PERIOD after the last prompt: a prompt
        // at 10000 ms and a press at 11500 ms give 1500 < 2000, so the app leaves; at 12500 ms the
        // gap is 2500 and the prompt shows again.
        if (event.getDownTime() - lastPressedTime < PERIOD) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Starts this activity anew, then the home screen on top of it, and finishes the
            // current instance.
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            startActivity(home);
            super.onBackPressed();
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Press back again to leave", Toast.LENGTH_SHORT).show();
            // The prompt time becomes the reference for the next press.
            lastPressedTime = event.getEventTime();
        }
        return true;
    }

    /**
     * Maps page indices to the four fragments held by the activity; FragmentPagerAdapter calls
     * getItem only when its manager has no fragment for that index yet.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter {


        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            switch (index) {
                case 0:
                    return latestFragment;
                case 1:
                    return categoryFragment;
                case 2:
                    return popularFragment;
                case 3:
                    return downloadFragment;
            }

            // Indices outside 0 to 3 return null; getCount keeps the pager within that range.
            return null;
        }

        @Override
        public int getCount() {
            // get item count - equal to number of tabs
            return 4;
        }
    }

    @Override
    public void onResume() {
        // The same receiver is registered for both filters; the single unregisterReceiver in
        // onPause drops both registrations.
        super.onResume();

        // register registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register push notification receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // Returning to the app while the library page is showing reloads its list.
        if (currentFragmentViewItem == 3) {
            downloadFragment.refreshDownloadManagerFragment();
        }
    }

    /**
     * Sends the stored firebase reg id to the server
     **/
    private void displayFirebaseRegId() {
        // Mode 0 is a private preferences file; the token is stored under regId and reads as null
        // until it is saved.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase_videostatus", 0);
        String regId = pref.getString("regId", null);
        // Without a stored token only an error-level log is written and no request goes out.
        if (TextUtils.isEmpty(regId)) {
            Log.e(TAG, "Firebase reg id: Firebase Reg Id is not received yet!");
        } else {

            Log.e(TAG, "Firebase reg id received");
            String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            String FireBaseID = "&token=" + regId;
            // The token and device id travel as query parameters of a GET request.
            HTTPRequest("https://statusapp.example/videostatus/firenotification/ApplicationData.php?reuestfor=savedata&notification_app_id=1" + FireBaseID + "&deviceid=" + android_id);
        }
    }

    /**
     * Tag for the registration log lines; being static, it is initialized before
     * displayFirebaseRegId can run.
     */
    private static String TAG = "AlbumsAct";

    @Override
    protected void onPause() {
        // Unregistering before super.onPause stops broadcasts from arriving while the activity is
        // not in front.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Fires an asynchronous GET and uses no response data: success only logs, while failure and
     * retry do nothing. Only the URL path is logged, so the query parameters carrying the token
     * stay out of the log.
     */
    void HTTPRequest(String Url) {
        AsyncHttpClient client = new AsyncHttpClient();
        Log.d("TAG_RequestedURL", "" + Uri.parse(Url).getPath());
        client.get(Url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    Log.d("RequestedURL", "Savd Firebse ID");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                // Initiated the request
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

            }

            @Override
            public void onRetry(int retryNo) {
                // Request was retried
            }
        });
    }

    /**
     * Returns false when the connectivity service reports no active network.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            // There are no active networks.
            return false;
        } else {
            return true;
        }

    }

    /**
     * Builds, but does not load or show, the interstitial; its listener reloads after each close
     * so a fresh ad is ready for the next show.
     */
    private InterstitialAd showAdmobFullAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admod_interstials_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });
        return interstitialAd;
    }

    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAdMob.loadAd(adRequest);

    }

    /**
     * Shows the interstitial only when one has finished loading; otherwise the call does nothing.
     */
    private void showAdmobInterstitial() {
        // Show the ad if it's ready
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }
}
