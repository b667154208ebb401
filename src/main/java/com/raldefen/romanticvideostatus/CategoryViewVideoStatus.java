/*
 * Shows the video statuses of one category as an endlessly scrolling list fetched page by page
 * from a JSON API. onCreate reads the category id and name from the launching intent, builds the
 * category URL and issues the first request. The scroll listener asks for the next page while the
 * server's reported total exceeds limit times page. serverRequest and its success callback share
 * the list, the adapter and the page, total_rec and limit counters: each response overwrites the
 * counters and appends its videos to the list the adapter displays.
 */
package com.raldefen.romanticvideostatus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.raldefen.romanticvideostatus.adapter.VideoListAdapter;
import com.raldefen.romanticvideostatus.model.ModelVideoList;
import com.raldefen.romanticvideostatus.support.EndlessRecyclerOnScrollListener;
import com.raldefen.romanticvideostatus.support.GoogleAds;
import com.raldefen.romanticvideostatus.support.Helper;
import com.raldefen.romanticvideostatus.support.RequestHandlerUpdate4;
import com.raldefen.romanticvideostatus.support.RequestListener4;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryViewVideoStatus extends AppCompatActivity {
    private LinearLayoutManager mLayoutManager;
    private RecyclerView category_recycler_view;
    /**
     * URL is the address of the next request; it is rebuilt with the category in onCreate and
     * again per page in onLoadMore. catid and catname stay empty when the intent lacks them.
     */
    private String URL = "http://statusapp.example/videostatus/api/api.php?req=statuslist", catid = "", catname = "";
    /**
     * Category URL without a page parameter; each page URL is formed by appending to it, so it
     * must hold the category before the first scroll.
     */
    private String fixUrl = "http://statusapp.example/videostatus/api/api.php?req=statuslist";
    /**
     * limit, page and total_rec are copied from each response; while all are zero the load-more
     * test reads total_rec > 0 and fails, so no page request runs before the first response
     * arrives.
     */
    private int limit = 0;
    private AdView mAdView;
    private GoogleAds googleAds;
    /**
     * Backing list shared with the adapter; while a later page is in flight it ends with one null
     * that serves as a loading row.
     */
    private ArrayList<ModelVideoList> modelVideoListList = new ArrayList<>();
    private VideoListAdapter videoListAdapter;
    private int page = 0;
    private int total_rec = 0;
    /**
     * Full-screen loader, used only for a request made while the list is still empty.
     */
    RelativeLayout rel_screen_loder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_view_video_status);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mAdView = (AdView) findViewById(R.id.adView);
        googleAds = new GoogleAds(getApplicationContext());
        googleAds.bannerAds(mAdView);


        // Each extra is read only when its key is present, so a missing key keeps the empty
        // default in the title or in the URL.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("catid")) {
                catid = getIntent().getExtras().getString("catid");
            }
        }

        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("catname")) {
                catname = getIntent().getExtras().getString("catname");
            }
        }

        final ActionBar ab = getSupportActionBar();
        // Enable the Up button
        ab.setTitle(catname);
        ab.setDisplayHomeAsUpEnabled(true);

        // Up navigation just finishes this activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rel_screen_loder = (RelativeLayout) findViewById(R.id.rel_screen_loder);

        // Both URLs get the category filter; fixUrl stays fixed while URL is overwritten for each
        // page.
        fixUrl = "http://statusapp.example/videostatus/api/api.php?req=statuslist" + "&category_id=" + catid;
        URL = "http://statusapp.example/videostatus/api/api.php?req=statuslist" + "&category_id=" + catid;


        category_recycler_view = (RecyclerView) findViewById(R.id.category_recycler_view);
        category_recycler_view.setHasFixedSize(false);
        mLayoutManager = new LinearLayoutManager(this);
        category_recycler_view.setLayoutManager(mLayoutManager);

        videoListAdapter = new VideoListAdapter(this, modelVideoListList);
        category_recycler_view.setAdapter(videoListAdapter);

        category_recycler_view.setOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Load the next page while the server reports more records
                if ((total_rec > (limit * page))) {

                    // page is the last page the server returned, so page + 1 is the next one. With
                    // total_rec 45 and limit 20, after page 2 the test reads 45 > 40 and page 3 is
                    // fetched; after page 3, 45 > 60 fails and loading stops.
                    URL = fixUrl + "&page=" + (page + 1);
                    serverRequest(URL);
                }
            }
            @Override
            public void onFirstVisibleItem(int firstVisibleItem) {

            }
        });


        // The first request carries no page parameter, so the server picks the starting page.
        serverRequest(URL);

        videoListAdapter.notifyDataSetChanged();
    }


    /**
     * Starts a request for URL and appends the parsed videos on success. The loading indicator
     * depends on the list: an empty list shows the full-screen loader, a non-empty one gets a null
     * row appended. The success callback undoes whichever was used, by the same size test, before
     * adding items. Nothing is requested when no network is available.
     */
    public void serverRequest(String URL) {
        if (URL != "") {
            try {
                // Logging failures are swallowed so they cannot stop the request.
                Helper.getInstance().customeLog("Restorent", URL);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            try {
                if (Helper.getInstance().isNetworkAvailable(CategoryViewVideoStatus.this)) {
                    if (modelVideoListList.size() == 0) {
                        rel_screen_loder.setVisibility(View.VISIBLE);
                    } else {
                        // Placeholder item shown as a loading row
                        modelVideoListList.add(null);
                    }
                    videoListAdapter.notifyDataSetChanged();

                    RequestHandlerUpdate4.getInstance().makeRequest(URL, new RequestListener4() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String result) {
                            if (modelVideoListList.size() == 0) {
                                rel_screen_loder.setVisibility(View.GONE);
                            } else {
                                // Removes the trailing null added before the request, so the new
                                // items follow the real rows.
                                modelVideoListList.remove(modelVideoListList.size() - 1);
                            }
                            try {
                                Helper.getInstance().customeLog("Res ", result);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            if (!result.isEmpty()) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // The three counters arrive as JSON strings and are parsed to
                                    // ints; they replace the previous values and gate the next
                                    // onLoadMore.
                                    page = Integer.parseInt(jsonObject.getString("page"));
                                    total_rec = Integer.parseInt(jsonObject.getString("total_rec"));
                                    limit = Integer.parseInt(jsonObject.getString("limit"));
                                    if (jsonObject.has("data")) {
                                        JSONArray list = new JSONArray();
                                        if (jsonObject.has("data")) {
                                            list = jsonObject.getJSONArray("data");
                                        }
                                        // Items are collected in a temporary list and appended in
                                        // one step, so the adapter is notified once per page.
                                        ArrayList<ModelVideoList> tempVideoList = new ArrayList<>();
                                        for (int i = 0; i < list.length(); i++) {
                                            ModelVideoList video = new ModelVideoList();

                                            JSONObject json_data = list.getJSONObject(i);
                                            // Each field defaults to an empty string when its key
                                            // is absent, so every model gets all ten fields set.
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

                                            if (json_data.has("id")) {
                                                id = json_data.getString("id");
                                            }
                                            if (json_data.has("name")) {
                                                name = json_data.getString("name");
                                            }
                                            if (json_data.has("imgurl")) {
                                                imgurl = json_data.getString("imgurl");
                                            }
                                            if (json_data.has("videourl")) {
                                                videourl = json_data.getString("videourl");
                                            }
                                            if (json_data.has("tag")) {
                                                tag = json_data.getString("tag");
                                            }
                                            if (json_data.has("downloads")) {
                                                downloads = json_data.getString("downloads");
                                            }
                                            if (json_data.has("view")) {
                                                view = json_data.getString("view");
                                            }
                                            if (json_data.has("share")) {
                                                share = json_data.getString("share");
                                            }
                                            if (json_data.has("status")) {
                                                status = json_data.getString("status");
                                            }
                                            if (json_data.has("datetime")) {
                                                datetime = json_data.getString("datetime");
                                            }

                                            video.setId(id);
                                            video.setName(name);
                                            video.setImgurl(imgurl);
                                            video.setVideourl(videourl);
                                            video.setTag(tag);
                                            video.setDownloads(downloads);
                                            video.setView(view);
                                            video.setShare(share);
                                            video.setStatus(status);
                                            video.setDatetime(datetime);
                                            tempVideoList.add(video);
                                        }
                                        modelVideoListList.addAll(tempVideoList);
                                        videoListAdapter.notifyDataSetChanged();
                                        // The toast appears only when the list is still empty
                                        // after this response, that is, when the first page
                                        // brought no items.
                                        if (modelVideoListList.isEmpty()) {
                                            Toast.makeText(CategoryViewVideoStatus.this, "No record found", Toast.LENGTH_SHORT).show();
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
     * Reports whether any active network exists, by checking that the connectivity service returns
     * active network info.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
}
