/*
 * Watches the scrolling of a list laid out by a LinearLayoutManager and calls onLoadMore when the
 * last visible row comes within visibleThreshold rows of the end. The loading flag blocks repeat
 * calls until the item count grows past the count recorded at the last request.
 */
package com.raldefen.romanticvideostatus.support;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/** Asks for the next page once the end of the list comes near. */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private int previousTotal = 0;
    private boolean loading = true;
    /**
     * With 20 items and 6 on screen, 20 - 6 = 14 <= first + 5 fires once the first visible
     * position reaches 9.
     */
    private int visibleThreshold = 5;
    private int current_page = 1;
    private LinearLayoutManager mLinearLayoutManager;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = mLinearLayoutManager.getItemCount();
        int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        // Reported on every scroll event, before any paging decision is made.
        onFirstVisibleItem(firstVisibleItem);
        // A growth in item count means the awaited rows have arrived, which re-arms the trigger.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            current_page++;
            onLoadMore(current_page);
            // counts the footer row that onLoadMore may add, so only the next page ends loading
            previousTotal = mLinearLayoutManager.getItemCount();
            loading = true;
        }
    }

    public abstract void onLoadMore(int current_page);

    public abstract void onFirstVisibleItem(int firstVisibleItem);
}
