/*
 * Robolectric tests that drive the real screens against the StatusApiServer started before each
 * test. They cover the category grid's load, refresh and offline case, opening a category and
 * paging its videos, search results, and the related-video list on the video screen. Each test
 * waits on the main looper through AppRun.waitFor until the rows it expects are laid out, then
 * checks the views, the started intents, the toasts or the requests the server recorded.
 */
package com.raldefen.romanticvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.raldefen.romanticvideostatus.model.ModelVideoList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import statusapi.StatusApiServer;

/** The category grid, a category's videos, search and related videos, from the server. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * Runs before every test, so the server can answer each screen's first request.
     */
    @Before
    public void server() {
        AppRun.server();
    }

    @Test
    public void categoryGridLoadsRefreshesAndEmptiesWithoutNetwork() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView grid = main.categoryFragment.getView().findViewById(R.id.category_recycler_view);
        final List<String> names = Arrays.asList("Love", "Romantic", "Sad", "Birthday");
        // Waits until the server's four category names appear in the grid in exactly this order.
        AppRun.waitFor(() -> names.equals(AppRun.rows(grid, R.id.textCategoryName)));

        // A refresh empties the grid at once, before the new response arrives; then the same four
        // names return.
        main.categoryFragment.onRefresh();
        assertEquals(0, grid.getAdapter().getItemCount());
        AppRun.waitFor(() -> names.equals(AppRun.rows(grid, R.id.textCategoryName)));

        // With no active network, the refresh only clears the grid and shows the no-network toast,
        // without loading anything.
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.categoryFragment.onRefresh();
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals("No Network Present!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoryOpensItsVideosAndPagesUpToTotalRec() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView grid = main.categoryFragment.getView().findViewById(R.id.category_recycler_view);
        AppRun.waitFor(() -> AppRun.rows(grid, R.id.textCategoryName).size() == 4);
        // Clicking the first cell, Love, must start the category screen. Robolectric records the
        // intent instead of launching it, and the intent is then used to build that screen.
        grid.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryViewVideoStatus.class.getName(), open.getComponent().getClassName());

        CategoryViewVideoStatus category = Robolectric.buildActivity(CategoryViewVideoStatus.class, open).setup().get();
        // The toolbar title comes from the category name carried in the intent.
        assertEquals("Love", ((Toolbar) category.findViewById(R.id.toolbar)).getTitle());
        final RecyclerView list = category.findViewById(R.id.category_recycler_view);
        // 11 videos at 10 a page: the end of the first page asks for the second, and no third.
        AppRun.waitFor(() -> AppRun.rows(list).size() == 11 && !AppRun.rows(list).contains(null));
        // Scrolling far past the end reaches the end-of-list check; waitFor with an always-true
        // check idles the main looper exactly once before the requests are counted.
        list.scrollBy(0, 5000);
        AppRun.waitFor(() -> true);
        assertEquals(1, requests("req=statuslist&category_id=1&page=2"));
        assertEquals(0, requests("req=statuslist&category_id=1&page=3"));
        // Once paging stops, the adapter holds exactly the 11 rows, with no null footer left
        // behind.
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void categoryWithoutVideosSaysNoRecord() throws Exception {
        // Builds the category screen directly from the extras it reads, for a category the server
        // has no videos for.
        Intent open = new Intent().putExtra("catid", "4").putExtra("catname", "Birthday");
        final CategoryViewVideoStatus category = Robolectric.buildActivity(CategoryViewVideoStatus.class, open).setup().get();
        AppRun.waitFor(() -> "No record found".equals(ShadowToast.getTextOfLatestToast()));
        // The no-record toast comes with an empty list, not a loader or footer row.
        assertEquals(0, ((RecyclerView) category.findViewById(R.id.category_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void searchOpensTheMatchesOrSaysThereAreNone() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent search = submitSearch(main, "love");
        assertEquals(SearchViewActivity.class.getName(), search.getComponent().getClassName());
        SearchViewActivity results = Robolectric.buildActivity(SearchViewActivity.class, search).setup().get();
        assertEquals("love", ((Toolbar) results.findViewById(R.id.toolbar)).getTitle());
        final RecyclerView list = results.findViewById(R.id.search_recycler_view);
        // A search for love yields nine rows.
        AppRun.waitFor(() -> AppRun.rows(list).size() == 9);
        // The server's name Love_Forever shows as Love Forever, so row titles have underscores
        // turned into spaces.
        assertTrue(AppRun.rows(list).contains("Love Forever"));
        assertFalse(AppRun.rows(list).contains("Sad Song"));

        // A query containing a space and an ampersand must reach the server as one search term and
        // match only Tere Bina.
        SearchViewActivity ampersand = Robolectric.buildActivity(SearchViewActivity.class, submitSearch(main, "sad & love")).setup().get();
        final RecyclerView match = ampersand.findViewById(R.id.search_recycler_view);
        AppRun.waitFor(() -> !AppRun.rows(match).isEmpty());
        assertEquals(Arrays.asList("Tere Bina"), AppRun.rows(match));

        // A query with no matches must end in the toast asking the user to change the search.
        Robolectric.buildActivity(SearchViewActivity.class, submitSearch(main, "zzz")).setup();
        AppRun.waitFor(() -> "No record found modified your search criteria".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void relatedVideosOpenTheVideoOrTheLinkOfAStatus3Row() throws Exception {
        // The video screen reads its video from the Serializable "array" extra, here video 1 as
        // built by AppRun.loveForever.
        Intent intent = new Intent().putExtra("array", AppRun.loveForever());
        VideoViewActivity video = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        final RecyclerView related = video.findViewById(R.id.recyclerViewRelated);
        // Waits for all 11 related rows before touching any of them.
        AppRun.waitFor(() -> related.getAdapter().getItemCount() == 11);

        // AppRun.row scrolls each position into view first, because only rows that are laid out
        // have a view holder.
        View first = AppRun.row(related, 0);
        first.performClick();
        Intent next = shadowOf(video).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), next.getComponent().getClassName());
        ModelVideoList opened = (ModelVideoList) next.getSerializableExtra("array");
        // The opened video must be the clicked row, compared by title after turning underscores
        // into spaces.
        assertEquals(((TextView) first.findViewById(R.id.txtVideoTitle)).getText(), opened.getName().replace("_", " "));

        // Records the server's download count for video 11, so the check below can show that the
        // click adds exactly one.
        final int before = StatusApiServer.count("11", "downloads");
        // Finds the Love Offer row by its title across all 11 positions instead of relying on a
        // fixed position.
        for (int i = 0; i < 11; i++) {
            View row = AppRun.row(related, i);
            if (((TextView) row.findViewById(R.id.txtVideoTitle)).getText().toString().equals("Love Offer")) {
                row.performClick();
            }
        }
        // Clicking that row opens its link with ACTION_VIEW instead of the video screen, and the
        // server's download count for video 11 then rises by one.
        Intent link = shadowOf(video).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://statusapp.example/love/offer", link.getDataString());
        AppRun.waitFor(() -> StatusApiServer.count("11", "downloads") == before + 1);
    }

    /**
     * Selects the search menu item and expands its action view, as a user opening search would.
     * setQuery with submit set to true fires the submit handling, and the activity it starts is
     * returned.
     */
    private static Intent submitSearch(MainActivity main, String text) {
        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search);
        main.onOptionsItemSelected(item);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(text, true);
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Counts the recorded request URLs that end with the given query, which pins both the page
     * number and the parameters before it.
     */
    private static long requests(String query) {
        int n = 0;
        for (String request : StatusApiServer.requests()) {
            if (request.endsWith(query)) n++;
        }
        return n;
    }
}
