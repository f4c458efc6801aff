/*
 * Install-button handler for one game row. It first redraws the row through the owning page's
 * adapter, passing 0 and the item's current download state, then asks the download manager to
 * start the download with the item's URL and details.
 */
package com.bridetra.platform.single.ui.download;

import android.view.View;

import com.bridetra.platform.single.item.GameItem;
import com.bridetra.platform.single.manager.DownloadManager;

class InstallClickListener implements View.OnClickListener{
    private final GameItem item;
    private final View itemView;
    final ItemClickListener owner;
    InstallClickListener(ItemClickListener owner,View itemView,GameItem item){
        this.owner = owner;
        this.itemView = itemView;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        owner.page.adapter.updateItemView(itemView, item, 0,item.downloadState);
        // The file size arrives as a string; if it is null or not numeric, parseLong throws
        // NumberFormatException after the row has already been redrawn.
        DownloadManager.getInstance().startDownload(item.getDownloadUrl(), item.getGameId(),item.getPackageName(),item.getGameName(),item.getIconUrl(),item.getVersionName(),Long.parseLong(item.getFileSize()),item.getVersionCode(),item.downloadState);
    }
}
