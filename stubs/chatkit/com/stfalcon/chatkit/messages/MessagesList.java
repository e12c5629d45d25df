/*
 * Stand-in for the ChatKit chat UI library (com.stfalcon.chatkit), which no registry serves.
 * Only the members this app calls, written from its callers.
 */
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The conversation: newest message at the bottom. Nearing the oldest loaded message asks the
 * adapter's load-more listener for the next page (1, 2, ...).
 */
public class MessagesList extends RecyclerView {

    private final LinearLayoutManager layoutManager;

    public MessagesList(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true);
        setLayoutManager(layoutManager);
    }

    public void setAdapter(final MessagesListAdapter adapter) {
        super.setAdapter(adapter);
        adapter.setLayoutManager(layoutManager);
        addOnScrollListener(new OnScrollListener() {
            private int page;
            private int askedAtCount;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int count = adapter.getItemCount();
                if (adapter.loadMoreListener != null && count > askedAtCount
                        && layoutManager.findLastVisibleItemPosition() >= count - 5) {
                    askedAtCount = count;
                    adapter.loadMoreListener.onLoadMore(++page, count);
                }
            }
        });
    }
}
