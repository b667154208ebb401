/*
 * Shows a paged list of video statuses that match the text passed in the "searchtext" intent
 * extra, with a banner ad and a toolbar whose back arrow closes the screen. onCreate builds the
 * request URL from the encoded text, connects a RecyclerView to a VideoListAdapter that shares the
 * modelVideoListList object, and fetches the first page. The endless-scroll listener then fetches
 * later pages through serverRequest. serverRequest shows a loading state and calls
 * RequestHandlerUpdate4; on success it removes that loading state, stores page, total_rec and
 * limit from the response, and appends the parsed ModelVideoList items. Paging depends on each
 * successful response updating those three fields before the next onLoadMore check.
 */
package com.raldefen.romanticvideostatus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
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

public class SearchViewActivity extends AppCompatActivity {

    /**
     * URL holds the URL most recently requested, while fixUrl is the search URL with the tag but
     * no page parameter, so each next-page URL is rebuilt from fixUrl instead of being appended to
     * the previous one.
     */
    private String URL="http://api.example/videostatus/api/api.php?req=searchstatus";
    private String fixUrl="http://api.example/videostatus/api/api.php?req=searchstatus";
    /**
     * Full-screen loader, shown only while the first page loads and the list is still empty.
     */
    RelativeLayout rel_screen_loder;

    /**
     * Paging state copied from the last successful response: limit is items per page, page is the
     * page last returned and total_rec is the total number of matches; all three start at zero, so
     * no further page is requested before the first response arrives.
     */
    private int limit=0;
    /**
     * The adapter receives this same list object, so items added or removed here show up after
     * notifyDataSetChanged; a null entry stands for the loading footer row.
     */
    private ArrayList<ModelVideoList> modelVideoListList=new ArrayList<>();
    private RecyclerView search_recycler_view;
    private VideoListAdapter videoListAdapter;
    private LinearLayoutManager mLayoutManager;
    private int page=0;
    private int total_rec=0;


    private GoogleAds googleAds;
    private AdView mAdView ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mAdView = (AdView) findViewById(R.id.adView);
        googleAds =new GoogleAds(getApplicationContext());
        googleAds.bannerAds(mAdView);


        final ActionBar actionBar = getSupportActionBar();
        // The search text becomes both the title and the tag parameter of every request.
        actionBar.setTitle(getIntent().getStringExtra("searchtext"));
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow finishes this activity instead of navigating to a parent screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rel_screen_loder= (RelativeLayout) findViewById(R.id.rel_screen_loder);

        // Uri.encode escapes spaces and reserved characters in the search text so it can go into
        // the query string; both fields start equal, and URL is later overwritten with
        // page-suffixed versions.
        fixUrl="http://api.example/videostatus/api/api.php?req=searchstatus&tag="+Uri.encode(getIntent().getStringExtra("searchtext"));
        URL="http://api.example/videostatus/api/api.php?req=searchstatus&tag="+Uri.encode(getIntent().getStringExtra("searchtext"));
        search_recycler_view= (RecyclerView) findViewById(R.id.search_recycler_view);
        search_recycler_view.setHasFixedSize(false);

        mLayoutManager=new LinearLayoutManager(this);
        search_recycler_view.setLayoutManager(mLayoutManager);
        videoListAdapter=new VideoListAdapter(this,modelVideoListList);
        search_recycler_view.setAdapter(videoListAdapter);

        search_recycler_view.setOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Loads another page only while the matches covered by the pages seen so far are
                // fewer than the total; for example total_rec 45 with limit 20 at page 2 covers
                // 40, so page 3 is requested, and once page 3 covers 60 loading stops.
                if(total_rec>limit * page){
                    // Rebuilt from fixUrl so the URL never carries more than one page parameter.
                    URL=fixUrl+"&page="+(page+1);
                    serverRequest(URL);
                }
            }

            @Override
            public void onFirstVisibleItem(int firstvisibleitem) {

            }
        });
        // The first request goes out without a page parameter, and its reply sets page, limit and
        // total_rec for the later scroll loads.
        serverRequest(URL);
        videoListAdapter.notifyDataSetChanged();
    }


    public void  serverRequest(String url){
        if (url!=""){
            try {
                Helper.getInstance().customeLog("Restorent" ,url);
            }catch (Throwable t){
                t.printStackTrace();
            }
            try {
                // When Helper reports no network nothing is changed, so a loader or footer is
                // added only when a request is actually sent and its response can remove it.
                if (Helper.getInstance().isNetworkAvailable(this)){
                    // An empty list means this is the first page, so the full-screen loader is
                    // used; otherwise a null footer row is appended, which the adapter renders as
                    // a progress row.
                    if (modelVideoListList.size() == 0) {
                        rel_screen_loder.setVisibility(View.VISIBLE);
                    }else {
                        // a null entry is shown as the loading footer
                        modelVideoListList.add(null);
                    }
                    videoListAdapter.notifyDataSetChanged();
                    RequestHandlerUpdate4.getInstance().makeRequest(url, new RequestListener4() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String serverResponse) {
                            // Undoes the loading state chosen before the request: it hides the
                            // loader if the list was empty, otherwise it removes the last element,
                            // which is the null footer added for this request, so no other item
                            // may be appended in between.
                            if (modelVideoListList.size() == 0) {
                                rel_screen_loder.setVisibility(View.GONE);
                            }else {
                                modelVideoListList.remove(modelVideoListList.size() - 1);
                            }
                            try {
                                Helper.getInstance().customeLog("Res " , serverResponse);
                            }catch (Throwable t){
                                t.printStackTrace();
                            }
                            if (serverResponse!=""){
                                try {
                                    JSONObject reptObject=new JSONObject(serverResponse);
                                    // page, total_rec and limit arrive as strings and are parsed
                                    // to int, and they drive the next onLoadMore check.
                                    page= Integer.parseInt(reptObject.getString("page"));
                                    total_rec= Integer.parseInt(reptObject.getString("total_rec"));
                                    limit= Integer.parseInt(reptObject.getString("limit"));
                                    // Items are parsed only when a data array is present; without
                                    // one the paging fields are still updated but the list gets no
                                    // new items.
                                    if (reptObject.has("data")) {
                                        JSONArray jsonArray = new JSONArray();
                                        if (reptObject.has("data")) {
                                            jsonArray = reptObject.getJSONArray("data");
                                        }
                                        // Items are collected first and added in one addAll, so a
                                        // single notifyDataSetChanged refreshes the list.
                                        ArrayList<ModelVideoList> getAll=new ArrayList<ModelVideoList>();
                                        for (int i=0;i<jsonArray.length();i++){
                                            ModelVideoList getModel=new ModelVideoList();

                                            JSONObject getObject=jsonArray.getJSONObject(i);

                                            // Every field defaults to an empty string, so a key
                                            // missing from an item gives the model an empty value
                                            // instead of dropping the item.
                                            String id="";
                                            String name="";
                                            String image="";
                                            String videourl="";
                                            String tag="";
                                            String downlods="";
                                            String view="";
                                            String share="";
                                            String status="";
                                            String datatime="";

                                            if (getObject.has("id")){
                                                id=getObject.getString("id");
                                            }
                                            if (getObject.has("name")){
                                                name=getObject.getString("name");
                                            }
                                            if (getObject.has("imgurl")){
                                                image=getObject.getString("imgurl");
                                            }
                                            if (getObject.has("videourl")){
                                                videourl=getObject.getString("videourl");
                                            }
                                            if (getObject.has("tag")){
                                                tag=getObject.getString("tag");
                                            }
                                            if (getObject.has("downloads")){
                                                downlods=getObject.getString("downloads");
                                            }
                                            if (getObject.has("view")){
                                                view=getObject.getString("view");
                                            }
                                            if (getObject.has("share")){
                                                share=getObject.getString("share");
                                            }
                                            if (getObject.has("status")){
                                                status=getObject.getString("status");
                                            }
                                            if (getObject.has("datetime")){
                                                datatime=getObject.getString("datetime");
                                            }

                                            getModel.setId(id);
                                            getModel.setName(name);
                                            getModel.setImgurl(image);
                                            getModel.setVideourl(videourl);
                                            getModel.setTag(tag);
                                            getModel.setDownloads(downlods);
                                            getModel.setView(view);
                                            getModel.setShare(share);
                                            getModel.setStatus(status);
                                            getModel.setDatetime(datatime);

                                            getAll.add(getModel);
                                        }
                                        modelVideoListList.addAll(getAll);
                                        videoListAdapter.notifyDataSetChanged();
                                        // The list can be empty here only when the first page
                                        // returned no items, since later pages add to rows that
                                        // already exist.
                                        if (modelVideoListList.isEmpty()){
                                            Toast.makeText(SearchViewActivity.this, "No record found modified your search criteria", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }catch (JSONException e){
                                    // A malformed response is only logged, and the loading state
                                    // was already removed above.
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }catch (Throwable t){
                t.printStackTrace();
            }
        }
    }

    /**
     * True when ConnectivityManager reports any active network; whether that network is connected
     * is not checked.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
}
