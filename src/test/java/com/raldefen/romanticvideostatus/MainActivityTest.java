/*
 * Robolectric tests that build MainActivity after AppRun.server() and check it only from outside.
 * The four bottom tabs and the pager must stay in step, each move also setting the toolbar title.
 * The options menu must start share, feedback-mail and rate intents. Back must be pressed twice to
 * finish the activity. A refreshed messaging token must reach StatusApiServer under the device id.
 * Each test gets a fresh activity from launch(), so no test relies on another's taps.
 */
package com.raldefen.romanticvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.firebase.iid.FirebaseInstanceId;
import com.raldefen.romanticvideostatus.firebase.MyFirebaseInstanceIDService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import statusapi.StatusApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void launch() {
        AppRun.server();
        // setup() drives the activity through create, start, resume and visible, so its views and
        // options menu exist before any test reads them.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startsOnHomeWithFourTabsThatThePagerFollows() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        AHBottomNavigation tabs = activity.findViewById(R.id.bottom_navigation);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals("Home", toolbar.getTitle());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getItemsCount(); i++) {
            titles.add(tabs.getItem(i).getTitle(activity));
        }
        assertEquals(Arrays.asList("Home", "Category", "Trending", "Library"), titles);

        // Index 2 is Trending; moving the tabs must move the pager and retitle the toolbar, and
        // moving the pager afterwards must move the tabs back the other way.
        tabs.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Trending", toolbar.getTitle());

        pager.setCurrentItem(3);
        assertEquals(3, tabs.getCurrentItem());
        assertEquals("Library", toolbar.getTitle());
    }

    @Test
    public void menuSharesRatesTheAppAndMailsFeedback() {
        ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(R.id.action_share_app);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share and feedback both arrive wrapped in a chooser, so the intent that matters is read
        // from the chooser's EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.raldefen.romanticvideostatus"));

        shadow.clickMenuItem(R.id.action_feedback);
        Intent mail = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("contact@statusapp.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        shadow.clickMenuItem(R.id.action_rate_app);
        assertEquals("market://details?id=com.raldefen.romanticvideostatus", shadow.getNextStartedActivity().getDataString());
        // With checkActivities(true), Robolectric makes startActivity throw
        // ActivityNotFoundException when no activity resolves the intent, so the second rate click
        // takes the path that shows the no-store toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadow.clickMenuItem(R.id.action_rate_app);
        assertEquals("No app store found on your device!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOnceWarnsAndTwiceWithinTwoSecondsLeaves() {
        // The two presses carry event times 10000 and 11500 ms, 1500 ms apart; the first only
        // warns and leaves the activity running.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back(10000));
        assertEquals("Press back again to leave", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back(11500));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tokenIssuedWhileResumedReachesTheServerWithTheDeviceId() throws Exception {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        // Starting the service with the instance-id event makes the stub base class call
        // onTokenRefresh(); the ANDROID_ID set just before is the key the server should file the
        // token under.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        final String token = FirebaseInstanceId.getInstance().getToken();
        // The upload is awaited, not asserted at once, and the stub FirebaseInstanceId hands back
        // the same token on every call, so this is the token that was sent.
        AppRun.waitFor(() -> token.equals(StatusApiServer.token("device-42")));
    }

    /**
     * A back-key down event whose down time and event time are both the given milliseconds.
     */
    private static KeyEvent back(long time) {
        return new KeyEvent(time, time, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0);
    }
}
