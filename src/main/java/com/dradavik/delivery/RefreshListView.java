/*
 * Adds pull-to-refresh and load-more to a ListView through two status rows inflated from the same
 * layout, a header and a footer, both hidden until needed. A press is tracked only when the top
 * row is visible. Moves show the pull or release label, and lifting past the threshold calls the
 * refresh listener. Reaching the end calls the load listener while hasMore is set. The owner must
 * call onRefreshComplete or onLoadComplete when its work ends, because the refreshing and loading
 * flags block further triggers until then, and must call setResultSize after each load.
 */
package com.dradavik.delivery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradavik.bean.ShipmentInfoMilkRun;
import com.dradavik.lang.OPLanguageHandler;

/**
 * A list with one header row: pulling the list down past the header starts a refresh, and
 * scrolling to its end loads the next page while the last page was a full one.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    private final TextView header;
    private final TextView footer;
    private OnRefreshListener onRefreshListener;
    private OnLoadListener onLoadListener;
    /**
     * Y of the press that may start a pull; -1 means the press began with the list scrolled down,
     * so no pull is tracked.
     */
    private float downY = -1;
    private boolean refreshing;
    private boolean loading;
    /**
     * False at construction, so load-more never fires until setResultSize has run once.
     */
    private boolean hasMore;
    private int pageSize = 50;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = (TextView) LayoutInflater.from(context).inflate(R.layout.refresh_list_status, this, false);
        footer = (TextView) LayoutInflater.from(context).inflate(R.layout.refresh_list_status, this, false);
        // Added before any adapter is set, as unselectable rows; onScroll's totalItemCount counts
        // these two, so a total of 2 or less means no data rows.
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull counts only if the press began with position 0, the header, on screen.
                downY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY >= 0 && !refreshing) {
                    // With density 2 the threshold is 160 px: a drag of 100 px shows the pull
                    // label and a drag of 200 px shows the release label.
                    showStatus(header, event.getY() - downY > pullDistance() ? "label_release_to_refresh" : "label_pull_to_refresh");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lift and cancel both end a pull. refreshing is set before the callback, so
                // another pull during the refresh is ignored until onRefreshComplete.
                if (downY >= 0 && !refreshing && event.getY() - downY > pullDistance() && onRefreshListener != null) {
                    refreshing = true;
                    showStatus(header, "label_refreshing");
                    onRefreshListener.onRefresh();
                } else if (!refreshing) {
                    header.setVisibility(GONE);
                }
                downY = -1;
                break;
            default:
                break;
        }
        // Always passes the event on, so normal scrolling keeps working alongside the pull.
        return super.onTouchEvent(event);
    }

    /** A row that takes the touch (a shipment row's swipe listener) keeps ACTION_DOWN from onTouchEvent. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
        }
        return super.onInterceptTouchEvent(event);
    }

    private float pullDistance() {
        // 80 dp converted to pixels for this screen.
        return 80 * getResources().getDisplayMetrics().density;
    }

    private void showStatus(TextView status, String label) {
        status.setText(OPLanguageHandler.getInstance(getContext()).getStringValue(label));
        status.setVisibility(VISIBLE);
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void onLoadComplete() {
        loading = false;
        footer.setVisibility(GONE);
    }

    /**
     * Called after each load: while every page so far was full of shipments there may be another.
     * A milk-run row stands for several shipments, so the shipments in the list are counted.
     */
    public void setResultSize(int resultSize, int currentPage) {
        int shipments = 0;
        for (int i = 0; i < getAdapter().getCount(); i++) {
            Object row = getAdapter().getItem(i);
            // A milk-run row counts as its member shipments and a null item as none, which covers
            // the header and footer rows, since they were added with null data; any other row
            // counts as one.
            shipments += row instanceof ShipmentInfoMilkRun ? ((ShipmentInfoMilkRun) row).getMilkRunShipmentList().size() : row == null ? 0 : 1;
        }
        // With pageSize 50 on page 2, 100 shipments give hasMore true and 98 give false.
        hasMore = shipments >= currentPage * pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The sum reaching totalItemCount means the last row, the footer, is on screen; the
        // refreshing check keeps a load from starting during a refresh.
        if (hasMore && !loading && !refreshing && onLoadListener != null && totalItemCount > 2
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Set before the callback, so the many onScroll calls during the load do not start it
            // again.
            loading = true;
            showStatus(footer, "label_loading_more");
            onLoadListener.onLoad();
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
