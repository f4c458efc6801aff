/*
 * Handles the download button on each row: it maps the item's current state to a target state,
 * redraws the row through the page's adapter, then starts or pauses the download through the
 * DownloadManager singleton.
 */
package com.bridetra.platform.single.ui.download;

import com.bridetra.platform.single.download.DownloadManager;
import com.bridetra.platform.single.item.GameItem;

class ItemButtonClickListener implements DownloadListAdapter.ItemClickListener
{
	final RecommendPage page;
	ItemButtonClickListener(RecommendPage page)
	{
		this.page = page;
	}

        @Override
        public boolean onItemAction(int position, DownloadListAdapter.ViewHolder viewHolder)
        {
            // Target state, traced: item.state -1 or 4 leaves 0 and starts a download, 0 or 2
            // gives 4 and pauses, and any other value gives -1, which only redraws the row.
            int state = 0;
            final GameItem item = page.items.get(position);
            if (item.state != -1)
            {
                if (item.state != 0 && item.state != 2)
                {
                    if (item.state != 4)
                    {
                        state = -1;
                    }
                }
                else
                {
                    state = 4;
                }
            }
            
            // update the status of download button
            page.adapter.updateHolder(viewHolder, item, state, item.progress);
            // The row is redrawn before the manager call, using the item's old progress;
            // item.state itself is not changed here.
            if (state == 0)
            {
                // getSize must hold a plain long or Long.parseLong throws; the bytes already
                // recorded on the item are passed along with the URLs and names.
                DownloadManager.getInstance().startDownload(item.getIconUrl(), item.getId(),
                        item.getName(), item.getName(), item.getDownloadUrl(),
                        item.getPackageName(), Long.parseLong(item.getSize()), item.getVersionName(),
                        item.downloadedBytes);
            }
            else if (state == 4)
            {
                DownloadManager.getInstance().pauseDownload(item.getId());
            }
            return true;     
            
        }
}
