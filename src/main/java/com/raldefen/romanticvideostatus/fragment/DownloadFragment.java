/*
 * Shows the videos that the local Database returns from getAllFavouriteStatus in a vertical list,
 * with a placeholder view when there are none. The adapter wraps the same list object, so a
 * refresh clears and refills that list in place and then notifies the adapter, rather than handing
 * the adapter a new list.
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
import com.raldefen.romanticvideostatus.database.Database;
import com.raldefen.romanticvideostatus.model.ModelVideoList;

import java.util.ArrayList;

public class DownloadFragment extends Fragment {
    private ArrayList<ModelVideoList> list = new ArrayList<>();
    private VideoListAdapter adapter;
    private View txtNoDownload;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_download, container, false);
        txtNoDownload = v.findViewById(R.id.txtNoDownload);
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.download_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new VideoListAdapter(getActivity(), list);
        recyclerView.setAdapter(adapter);
        // Runs only after the adapter and placeholder exist, because
        // refreshDownloadManagerFragment dereferences both; calling it before onCreateView would
        // fail.
        refreshDownloadManagerFragment();
        return v;
    }

    public void refreshDownloadManagerFragment() {
        list.clear();
        list.addAll(new Database(getActivity()).getAllFavouriteStatus(getActivity()));
        adapter.notifyDataSetChanged();
        // Zero rows makes the placeholder VISIBLE; one or more rows makes it GONE.
        txtNoDownload.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
