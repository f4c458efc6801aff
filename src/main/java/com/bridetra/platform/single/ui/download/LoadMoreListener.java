/*
 * Pull-to-refresh handler for RecommendPage: unless reachedEnd is set, it advances the page
 * counter and loads again through onFragmentGet; once the end is reached it does nothing.
 */
package com.bridetra.platform.single.ui.download;

import com.bridetra.platform.single.view.PullToRefreshListView;

class LoadMoreListener implements PullToRefreshListView.OnRefreshListener {
    final RecommendPage owner;
    LoadMoreListener(RecommendPage owner){
        this.owner = owner;
    }
    @Override
    public void onRefresh() {
        if (!owner.reachedEnd) {
            owner.page++;
            owner.onFragmentGet();
        }
    }
}
