/*
 * Shows video categories from a remote API in a two-column grid, loading them when the view is
 * created and again on swipe-to-refresh. serverRequest logs the address and checks the network. It
 * then shows a full-screen loader when the list is empty, or otherwise appends a null placeholder
 * as a loading footer, and fires an asynchronous request. On success, the callback hides the
 * loader or removes the footer, turns the JSON "data" array into GSCategory objects and appends
 * them. The list is shared with the adapter and the span lookup, and isPullRefresh controls
 * whether a footer is added.
 */
package com.raldefen.romanticvideostatus.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.raldefen.romanticvideostatus.R;
import com.raldefen.romanticvideostatus.adapter.CategoryAdapter;
import com.raldefen.romanticvideostatus.model.GSCategory;
import com.raldefen.romanticvideostatus.support.Helper;
import com.raldefen.romanticvideostatus.support.RequestHandlerUpdate4;
import com.raldefen.romanticvideostatus.support.RequestListener4;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Bundle key under which newInstance stores its string argument.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * The address passed to serverRequest; it is set to the same value again in onCreateView and
     * onRefresh.
     */
    private String URL = "http://status-api.example/videostatus/api/api.php?req=cactegory";
    private String fixUrl = "http://status-api.example/videostatus/api/api.php?req=cactegory";
    private RecyclerView category_recycler_view;
    /**
     * The same list object is given to CategoryAdapter's constructor and read by the span lookup,
     * so it is only cleared or appended in place, followed by notifyDataSetChanged. A null entry
     * stands for the loading footer.
     */
    private ArrayList<GSCategory> gsCategories = new ArrayList<>();
    private GridLayoutManager gridLayoutManager;
    private CategoryAdapter categoryAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set to true once onRefresh has started a request and back to false in onSuccess when the
     * list is empty; while it is true, serverRequest adds no footer.
     */
    private boolean isPullRefresh = false;
    RelativeLayout rel_screen_loder;

    public static CategoryFragment newInstance(String instance) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, instance);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_category, container, false);
        rel_screen_loder = v.findViewById(R.id.rel_screen_loder);
        fixUrl = "http://status-api.example/videostatus/api/api.php?req=cactegory";
        URL = "http://status-api.example/videostatus/api/api.php?req=cactegory";
        category_recycler_view = v.findViewById(R.id.category_recycler_view);
        category_recycler_view.setHasFixedSize(false);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        // Real categories take one of the two spans and the null footer takes both. With three
        // categories and a footer, the rows are [a, b], [c], [footer], because the footer cannot
        // fit beside c.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (gsCategories.get(position) != null) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });
        category_recycler_view.setLayoutManager(gridLayoutManager);

        categoryAdapter = new CategoryAdapter(getActivity(), gsCategories);
        category_recycler_view.setAdapter(categoryAdapter);

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posted so it runs after the view is attached, which makes sure no refresh spinner is
        // showing when the grid first appears.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // The field list outlives a recreated view, so it is emptied here; serverRequest then
        // takes the empty-list branch and shows the full-screen loader instead of a footer.
        gsCategories.clear();
        serverRequest(URL);
        categoryAdapter.notifyDataSetChanged();
        return v;
    }

    /**
     * Does nothing when there is no network: no loader, footer or message is shown, and any
     * exception in the setup is only printed.
     */
    public void serverRequest(final String URL) {
        if (URL != "") {
            try {
                Helper.getInstance().customeLog("Restorent", URL);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            try {
                if (Helper.getInstance().isNetworkAvailable(getActivity())) {
                    // The first load uses the full-screen loader; later loads append a null that
                    // the grid shows as a full-width footer, unless a pull refresh is running.
                    if (gsCategories.size() == 0) {
                        swipeRefreshLayout.setRefreshing(false);
                        rel_screen_loder.setVisibility(View.VISIBLE);
                    } else {
                        // null entry acts as the loading footer
                        if (!isPullRefresh)
                            gsCategories.add(null);
                    }
                    categoryAdapter.notifyDataSetChanged();
                    RequestHandlerUpdate4.getInstance().makeRequest(URL, new RequestListener4() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String response) {
                            // An empty list means the loader branch was taken; otherwise the last
                            // element is taken to be the footer added before the request and is
                            // removed.
                            if (gsCategories.size() == 0) {
                                isPullRefresh = false;
                                swipeRefreshLayout.setRefreshing(false);
                                rel_screen_loder.setVisibility(View.GONE);
                            } else {
                                gsCategories.remove(gsCategories.size() - 1);
                            }
                            try {
                                Helper.getInstance().customeLog("Res ", response);
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                            if (!response.isEmpty()) {
                                try {
                                    final JSONObject jsonObject = new JSONObject(response);
                                    // Responses without a "data" key, or with an empty body, leave
                                    // the list unchanged apart from the footer removal above.
                                    if (jsonObject.has("data")) {
                                        JSONArray jsonArray = new JSONArray();
                                        if (jsonObject.has("data")) {
                                            jsonArray = jsonObject.getJSONArray("data");
                                        }
                                        // Items are gathered in a temporary list and added in one
                                        // step, so a JSONException partway through the array adds
                                        // none of this response's categories.
                                        ArrayList<GSCategory> gsCategories_d = new ArrayList<>();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            GSCategory category = new GSCategory();
                                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                            // Every field is optional; a missing key leaves that
                                            // setter uncalled, and getString turns numeric JSON
                                            // values into their text form.
                                            if (jsonObject1.has("category_id")) {
                                                category.setCategory_id(jsonObject1.getString("category_id"));
                                            }
                                            if (jsonObject1.has("category_name")) {
                                                category.setCategory_name(jsonObject1.getString("category_name"));
                                            }
                                            if (jsonObject1.has("category_image")) {
                                                category.setCategory_image(jsonObject1.getString("category_image"));
                                            }
                                            if (jsonObject1.has("category_order")) {
                                                category.setCategory_order(jsonObject1.getString("category_order"));
                                            }
                                            if (jsonObject1.has("category_status")) {
                                                category.setCategory_status(jsonObject1.getString("category_status"));
                                            }
                                            gsCategories_d.add(category);
                                        }
                                        gsCategories.addAll(gsCategories_d);
                                        categoryAdapter.notifyDataSetChanged();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    @Override
    public void onRefresh() {
        // The list is cleared before serverRequest runs, so the request always takes the loader
        // branch; isPullRefresh is set only after the request has been sent.
        if (isNetworkConnected()) {
            gsCategories.clear();
            categoryAdapter.notifyDataSetChanged();
            URL = "http://status-api.example/videostatus/api/api.php?req=cactegory";
            serverRequest(URL);
            swipeRefreshLayout.setRefreshing(true);
            isPullRefresh = true;
        } else {
            gsCategories.clear();
            categoryAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
        }
        // Runs on both paths, so the refresh spinner is hidden as soon as this method returns,
        // even while the request is still pending.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Reports a connection whenever ConnectivityManager returns any active network. It calls
     * getActivity(), so it needs the fragment to be attached.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }
}
