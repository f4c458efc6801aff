/*
 * Supplies the adapter's view-ready callback for the recommend page; it keeps a reference to the
 * page and does nothing when a row view is ready.
 */
package com.bridetra.platform.single.ui.download;

import android.view.View;

class ItemCreatedListener implements DownloadListAdapter.ItemViewListener
{
    final RecommendPage page;

    ItemCreatedListener(RecommendPage page)
    {
        this.page = page;
    }

    @Override
    public void onViewReady(View view, int position, DownloadListAdapter.ViewHolder viewHolder)
    {

    }
}
