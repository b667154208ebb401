/*
 * Launches the app the way a launcher would. The package's launch intent is resolved to its
 * activity class, which is built under Robolectric on a fixed 411x731 dp xxhdpi screen with native
 * graphics. The run then waits for the latest list to fill. It renders the window to
 * target/start.png and prints the toolbar title, each tab title and each list row, so the launch
 * can be inspected without a device.
 */
package com.raldefen.romanticvideostatus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): does Android's part of launching the app. Not a test; the test command
 * leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        AppRun.server();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The activity class comes from the manifest's launch intent rather than being named, so
        // whichever activity the manifest marks as launcher is the one started.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        final Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        final RecyclerView list = activity.findViewById(R.id.latest_recycler_view);
        AppRun.waitFor(() -> !AppRun.rows(list).isEmpty());
        // Sleeping a second and then calling waitFor with a condition that is already true gives
        // pending work one more pass before the screen is drawn.
        Thread.sleep(1000);
        AppRun.waitFor(() -> true);

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; at w411dp and xxhdpi (3x) that is 1233
        // pixels wide.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
        System.out.println("Title: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        AHBottomNavigation tabs = activity.findViewById(R.id.bottom_navigation);
        for (int i = 0; i < tabs.getItemsCount(); i++) {
            System.out.println("Tab: " + tabs.getItem(i).getTitle(activity));
        }
        for (String row : AppRun.rows(list)) {
            System.out.println("Row: " + row);
        }
    }
}
