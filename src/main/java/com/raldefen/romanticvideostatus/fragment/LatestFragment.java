/*
 * Lists video statuses fetched page by page from the server and adds the next page as scrolling
 * nears the end. onCreateView sets up a VideoListAdapter over the shared list and an
 * EndlessRecyclerOnScrollListener, then loads the first page through serverRequest. Each response
 * overwrites the page, total_rec and limit fields, and the scroll callback reads them to decide
 * whether another page exists. While a request is pending, a full-screen loader shows for the
 * first page and a null footer row is appended for later pages; the response handler removes
 * whichever one was shown before it appends the parsed rows. Subclasses change only the endpoint,
 * through fixUrl.
 */
package com.raldefen.romanticvideostatus.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldefen.romanticvideostatus.R;
import com.raldefen.romanticvideostatus.adapter.VideoListAdapter;
import com.raldefen.romanticvideostatus.model.ModelVideoList;
import com.raldefen.romanticvideostatus.support.EndlessRecyclerOnScrollListener;
import com.raldefen.romanticvideostatus.support.Helper;
import com.raldefen.romanticvideostatus.support.RequestHandlerUpdate4;
import com.raldefen.romanticvideostatus.support.RequestListener4;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LatestFragment extends Fragment {
    private ArrayList<ModelVideoList> list = new ArrayList<>();
    private VideoListAdapter adapter;
    private View rel_screen_loder;
    /**
     * Paging state from the last response. All three stay 0 until the first response arrives, so
     * onLoadMore asks for nothing before then (0 > 0 is false).
     */
    private int page, total_rec, limit;

    /**
     * The base endpoint for the first page and for later pages. Paged requests append "&page=N" to
     * it, so it must already carry a query string.
     */
    String fixUrl() {
        return "http://statusapp.example/videostatus/api/api.php?req=statuslist";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_latest, container, false);
        rel_screen_loder = v.findViewById(R.id.rel_screen_loder);
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.latest_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoListAdapter(getActivity(), list);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Another page exists while the total exceeds the rows delivered so far. With
                // total_rec 25 and limit 10, page 2 gives 25 > 20, so page 3 is fetched; at page
                // 3, 25 > 30 fails and paging stops. The listener's own current_page is ignored in
                // favour of the server's page.
                if (total_rec > limit * page) {
                    serverRequest(fixUrl() + "&page=" + (page + 1));
                }
            }

            @Override
            public void onFirstVisibleItem(int firstVisibleItem) {
            }
        });
        // Drops rows kept from an earlier view, so the size-zero check in serverRequest treats
        // this load as the first and shows the full-screen loader.
        list.clear();
        serverRequest(fixUrl());
        return v;
    }

    void serverRequest(String url) {
        try {
            Helper.getInstance().customeLog("Restorent", url);
            if (Helper.getInstance().isNetworkAvailable(getActivity())) {
                // An empty list means the first page, which uses the loader view; otherwise a null
                // entry appended at the end marks the loading footer.
                if (list.size() == 0) {
                    rel_screen_loder.setVisibility(View.VISIBLE);
                } else {
                    list.add(null);
                }
                adapter.notifyDataSetChanged();
                RequestHandlerUpdate4.getInstance().makeRequest(url, new RequestListener4() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        // Mirrors the choice made before the request: with no rows the loader was
                        // shown, otherwise the last entry is the null footer added then, and it is
                        // dropped before the new rows go in.
                        if (list.size() == 0) {
                            rel_screen_loder.setVisibility(View.GONE);
                        } else {
                            list.remove(list.size() - 1);
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The server sends these counts as strings. A missing or non-numeric
                            // value throws and skips this response's rows, but the adapter is
                            // still notified below.
                            page = Integer.parseInt(jsonObject.getString("page"));
                            total_rec = Integer.parseInt(jsonObject.getString("total_rec"));
                            limit = Integer.parseInt(jsonObject.getString("limit"));
                            JSONArray data = jsonObject.getJSONArray("data");
                            // Rows are gathered in a temporary list, so a parse failure partway
                            // through the loop adds none of this page's rows.
                            ArrayList<ModelVideoList> temp = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject o = data.getJSONObject(i);
                                ModelVideoList video = new ModelVideoList();
                                // optString does not throw for a missing key, so a row with absent
                                // fields is still added.
                                video.setId(o.optString("id"));
                                video.setName(o.optString("name"));
                                video.setImgurl(o.optString("imgurl"));
                                video.setVideourl(o.optString("videourl"));
                                video.setTag(o.optString("tag"));
                                video.setDownloads(o.optString("downloads"));
                                video.setView(o.optString("view"));
                                video.setShare(o.optString("share"));
                                video.setStatus(o.optString("status"));
                                video.setDatetime(o.optString("datetime"));
                                temp.add(video);
                            }
                            list.addAll(temp);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
