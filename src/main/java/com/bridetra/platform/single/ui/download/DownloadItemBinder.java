/*
 * Fills one recycled row of the download list from the owning fragment's downloadItems at the
 * given position. It hides the upgrade and progress widgets, starts an icon load with the owner's
 * options and fade-in listener, and sets the name, the description and the formatted size. Every
 * row gets the same green install button.
 */
package com.bridetra.platform.single.ui.download;

import android.graphics.Color;
import android.view.View;

import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.util.FormatUtil;
import com.bridetra.platform.single.util.ImageLoaderHolder;
import com.bridetra.platform.single.util.ResourceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

class DownloadItemBinder implements DownloadListAdapter.ItemBindListener {
    final DownloadManageFragment owner;
    DownloadItemBinder(DownloadManageFragment owner){
        this.owner = owner;
    }
    @Override
    public void onBind(int position, DownloadListAdapter.ViewHolder viewHolder)
    {
        // position must be a valid index into downloadItems, the list the adapter was given as its
        // items.
        GPDownloadItemInput item=owner.downloadItems.get(position);
        viewHolder.upgradeLayout.setVisibility(View.GONE);
        viewHolder.progressBar.setVisibility(View.GONE);
        ImageLoader imageLoader = ImageLoaderHolder.getInstance().getImageLoader();
        // The holder may return no loader; in that case the recycled row keeps whatever icon it
        // last showed.
        if(imageLoader!=null){
            imageLoader.displayImage(item.getIconUrl(), viewHolder.iconView, owner.downloadOptions, owner.imageLoadingListener);
        }
        viewHolder.nameText.setText(item.getGameName());
        viewHolder.describeText1.setText(item.getDescription());
        viewHolder.describeText2.setText(FormatUtil.formatFileSize(item.getFileSize()));
        viewHolder.downloadButton.setTextColor(Color.parseColor("#5bcd78"));
        viewHolder.downloadButton.setBackgroundResource(ResourceUtil.getDrawableId(owner.activity, "dk_btn_download_shape_green"));
        viewHolder.downloadButton.setText("安装");
    }
}
