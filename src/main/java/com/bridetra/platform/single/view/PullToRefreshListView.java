/*
 * Installs its own scroll listener when a load-more listener is set, so that listener replaces any
 * scroll listener set earlier. The loading state is held in two flags that every scroll callback
 * reads.
 */
package com.bridetra.platform.single.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 滚动到最后一行时通知加载更多：通知一次后，直到 onRefreshComplete() 或换了新的 adapter 才再通知；
 * disableLoadMore() 之后不再通知
 */
public class PullToRefreshListView extends ListView {
    private OnRefreshListener loadMoreListener;
    private boolean loadingMore = false;
    private boolean loadMoreDisabled = false;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnLoadMoreListener(OnRefreshListener listener) {
        loadMoreListener = listener;
        // A later setOnScrollListener call by other code would likewise remove the load-more
        // detection.
        setOnScrollListener(new LoadMoreScrollListener());
    }

    public void onRefreshComplete() {
        loadingMore = false;
    }

    public void disableLoadMore() {
        loadMoreDisabled = true;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // a new adapter holds the page just loaded
        loadingMore = false;
    }

    private class LoadMoreScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (loadMoreListener == null || loadingMore || loadMoreDisabled) {
                return;
            }
            // With 20 rows, the first visible at 15 and 5 rows visible, 15 + 5 = 20 reaches the
            // total and fires. An empty list (total 0) never fires.
            if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                // Set before the listener is called, so scroll events during the load, or a
                // synchronous call back into onScroll, can't trigger a second request.
                loadingMore = true;
                loadMoreListener.onRefresh();
            }
        }
    }
}
