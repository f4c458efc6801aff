package com.bridetra.platform.single.ui.download;

import android.view.View;

class ItemCreatedListener implements DownloadListAdapter.ItemViewListener
{
    final RecommendPage page;

    ItemCreatedListener(RecommendPage httppage)
    {
        page = httppage;
    }

    @Override
    public void onViewReady(View view, int code, DownloadListAdapter.ViewHolder viewHolder)
    {

    }
}
