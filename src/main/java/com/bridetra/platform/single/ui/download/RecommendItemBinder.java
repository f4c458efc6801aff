/*
 * Fills one row of the recommended-games list from page.items. It hides the download-only panels,
 * writes the name, size and a shortened download count, and loads the icon. When GamePlusManager
 * already tracks a download for the game, it copies that download's state and percentage into the
 * item before the adapter redraws the row.
 */
package com.bridetra.platform.single.ui.download;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.bridetra.platform.single.gameplus.manager.GamePlusManager;
import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.item.GameItem;
import com.bridetra.platform.single.util.FormatUtil;
import com.bridetra.platform.single.util.ImageLoaderHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

class RecommendItemBinder implements DownloadListAdapter.ItemBindListener
{
    final RecommendPage page;

    RecommendItemBinder(RecommendPage page)
    {
        this.page = page;
    }

    @Override
    public void onBind(int position, DownloadListAdapter.ViewHolder viewHolder)
    {
        viewHolder.deleteLayout.setVisibility(View.GONE);
        viewHolder.upgradeLayout.setVisibility(View.GONE);
        viewHolder.progressBar.setVisibility(View.GONE);
        final GameItem item = page.items.get(position);
        viewHolder.nameText.setText(item.getName());
        String count = item.getDownloadCount();
        // getSize must hold a plain number of bytes; any other text throws out of onBind.
        String size = FormatUtil.formatSize(Long.parseLong(item.getSize()));
        viewHolder.describeText1.setText(size);
        viewHolder.describeText1.setTextColor(Color.parseColor("#777777"));

        String bottomLabel = RecommendPage.downloadLabel;
        if (TextUtils.isEmpty(count))
        {
        	// The random count is stored on the item, so the row shows the same number when it is
        	// bound again.
        	item.setDownloadCount(FormatUtil.randomCount()+"");
        	count = item.getDownloadCount();        	
        }
        else
        {
        	//3亿以上显示3亿+，3000-4000万之间显示3000万+
        	try
        	{
	        	// The second call applies the same parse to the first result. A positive second
	        	// result is shown with 亿+; otherwise a positive first result is shown with 万+.
	        	int wanCount =  RecommendPage.parseWanCount(count);
				int yiCount = RecommendPage.parseWanCount(wanCount+"");
				if (yiCount > 0)
				{
					count = yiCount+"亿+";
				}
				else if(wanCount > 0)
				{
					count = wanCount + "万+";
				}
				else if( Integer.parseInt(item.getDownloadCount()) <= 1000)
				{
					// Reached only when both parses give zero or less and the raw count is at most
					// 1000.
					item.setDownloadCount(FormatUtil.randomCount()+"");
					count = item.getDownloadCount();
				}
        	}
        	catch(Exception ex)
        	{
        		// Any parse error also falls back to a stored random count.
        		item.setDownloadCount(FormatUtil.randomCount()+"");
        		count = item.getDownloadCount();
	        	ex.printStackTrace();
        	}
      }

        String title = "<font color=\"#ff5555\">" + count + "</font>" + "<font color=\"#777777\">" + bottomLabel;
        viewHolder.describeText2.setText(Html.fromHtml(title));

        String imgUrl = item.getIconUrl();
        ImageLoader imageLoader = ImageLoaderHolder.getInstance().getImageLoader();
        // When the loader is not set up, the icon view is left untouched.
        if (imageLoader != null)
        {
            imageLoader.displayImage(imgUrl, viewHolder.iconView, page.imageOptions, page.imageLoadingListener);
        }
        GamePlusManager manager = GamePlusManager.getInstance();
        GPDownloadItemInput downloadItem = manager.getDownloadItem(item.getId());
        if(downloadItem != null)
        {
            item.state = downloadItem.getState();
            item.downloadedBytes = downloadItem.getDownloadedBytes();
            long total = downloadItem.getTotalBytes();
            if(total <= 0)
            {
                // If neither the total nor the file size is positive, the item's earlier progress
                // is kept, which avoids dividing by zero.
                total = downloadItem.getFileSize();
            }
            if(total > 0)
            {
                // Long arithmetic keeps large byte counts from overflowing; for example, 30 MB of
                // 120 MB gives 25.
                item.progress = (int) ((100L * item.downloadedBytes)/ total);
            }
            
        }

        // Runs for every row, so items without a download still have their own state and progress
        // drawn.
        page.adapter.updateHolder(viewHolder, item, item.state, item.progress);
        
    }
}
