/*
 * Robolectric tests of the Home, Trending and Library tabs of MainActivity, with AppRun.server()
 * called before each test. The first reads both lists through AppRun.rows and checks their order.
 * The second fills the library from the Database and a file on external storage. It then checks
 * which entries survive, what a click opens, the empty state, a recreated activity, and that no
 * Database cursor is left open.
 */
package com.raldefen.romanticvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.raldefen.romanticvideostatus.database.Database;
import com.raldefen.romanticvideostatus.model.ModelVideoList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCloseGuard;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/** The Home, Trending and Library tabs. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    @Before
    public void server() {
        AppRun.server();
    }

    @Test
    public void homeListsNewestFirstOverTwoPagesAndTrendingMostViewedFirst() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both fragments inflate a list with the same id, so each list is looked up inside its own
        // fragment's view rather than through the activity.
        final RecyclerView latest = main.latestFragment.getView().findViewById(R.id.latest_recycler_view);
        final RecyclerView popular = main.popularFragment.getView().findViewById(R.id.latest_recycler_view);
        // The wait ends only at 14 rows with none null, so the first three titles are compared
        // only after the list has settled.
        AppRun.waitFor(() -> AppRun.rows(latest).size() == 14 && !AppRun.rows(latest).contains(null));
        assertEquals(Arrays.asList("Tere Bina", "Pyar Hai", "Love Offer"), AppRun.rows(latest).subList(0, 3));
        AppRun.waitFor(() -> AppRun.rows(popular).size() >= 2);
        assertEquals(Arrays.asList("Love Story", "Forever Yours"), AppRun.rows(popular).subList(0, 2));
    }

    @Test
    public void libraryKeepsSavedFilesDropsMissingOnesAndOpensTheVideo() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Database database = new Database(main);
        // Two favourites are stored but only Love_Forever.mp4 is created, so entry 2 (True_Love)
        // has no file; the library must show one row and remove id 2 from the database.
        database.addFavouriteStatus(AppRun.loveForever());
        ModelVideoList gone = AppRun.loveForever();
        gone.setId("2");
        gone.setName("True_Love");
        database.addFavouriteStatus(gone);
        File saved = new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus/Love_Forever.mp4");
        saved.getParentFile().mkdirs();
        saved.createNewFile();

        ViewPager pager = main.findViewById(R.id.pager);
        // Page 3 is the Library tab.
        pager.setCurrentItem(3);
        View library = main.downloadFragment.getView();
        RecyclerView list = library.findViewById(R.id.download_recycler_view);
        assertEquals(Collections.singletonList("Love Forever"), AppRun.rows(list));
        assertFalse(database.checkFavourite("2"));
        assertEquals(View.GONE, library.findViewById(R.id.txtNoDownload).getVisibility());

        // Clicking the row must start the video screen with entry 1 as the serializable extra
        // array.
        list.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("1", ((ModelVideoList) open.getSerializableExtra("array")).getId());

        // Leaving the tab and coming back reloads the library; with the file deleted the list must
        // be empty and the no-download text shown.
        saved.delete();
        pager.setCurrentItem(0);
        pager.setCurrentItem(3);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, library.findViewById(R.id.txtNoDownload).getVisibility());

        // recreate() replaces the activity and its fragments, so the pager and list are looked up
        // again from controller.get(); entry 1 and its file are put back so the reloaded list
        // again has one row.
        controller.recreate();
        database.addFavouriteStatus(AppRun.loveForever());
        saved.createNewFile();
        pager = controller.get().findViewById(R.id.pager);
        pager.setCurrentItem(0);
        pager.setCurrentItem(3);
        list = controller.get().downloadFragment.getView().findViewById(R.id.download_recycler_view);
        assertEquals(Collections.singletonList("Love Forever"), AppRun.rows(list));

        // A cursor left open is reported when it is collected.
        for (int i = 0; i < 3; i++) {
            // Several gc and finalization rounds give ShadowCloseGuard the chance to report
            // unclosed cursors; a report fails the test only if its stack trace names
            // database.Database.
            System.gc();
            System.runFinalization();
        }
        for (Throwable leak : ShadowCloseGuard.getErrors()) {
            assertFalse(leak.getMessage().contains("Cursor") && Log.getStackTraceString(leak).contains("database.Database"));
        }
    }
}
