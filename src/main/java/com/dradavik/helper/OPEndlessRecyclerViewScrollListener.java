package com.dradavik.helper;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page (2, 3, ...) when the list is scrolled near its end, once for each time
 * the list grew.
 */
public abstract class OPEndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 3;

    private final LinearLayoutManager layoutManager;
    private int currentPage = 1;
    private int askedAtCount;

    public OPEndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int count = layoutManager.getItemCount();
        if (dy > 0 && count > askedAtCount && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= count) {
            askedAtCount = count;
            onLoadMore(++currentPage, count);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
