/*
 * Fills a DownloadListView row's holder from the matching AppUpgradeItem. Rows without a
 * downloadId get a fixed label. Other rows get an icon, versions, file size, optional upgrade
 * text, and a button state refreshed from GamePlusManager.
 */
package com.bridetra.platform.single.ui.download;

import android.graphics.Color;
import android.view.View;

import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.gameplus.manager.GamePlusManager;
import com.bridetra.platform.single.model.app.upgrade.AppUpgradeItem;
import com.bridetra.platform.single.ui.download.DownloadListAdapter.ItemBindListener;
import com.bridetra.platform.single.ui.download.DownloadListAdapter.ViewHolder;
import com.bridetra.platform.single.util.FormatUtil;
import com.bridetra.platform.single.util.ImageLoaderHolder;
import com.bridetra.platform.single.util.ResourceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

class ItemBinder implements ItemBindListener {

	final DownloadListView owner;

	ItemBinder(DownloadListView owner) {
		this.owner = owner;
	}

	@Override
	public void onBind(int position, ViewHolder vh) {
		final AppUpgradeItem item = owner.downloadItems.get(position);
		// A null downloadId gives a row with no progress bar and no size, whose red button reads
		// 已最新.
		if (item.downloadId == null) {
			vh.nameText.setText(item.name);// 标题
			vh.describeText1.setText(item.currentVersion);
			vh.describeText2.setVisibility(View.GONE);
			vh.iconView.setImageDrawable(item.icon);
			vh.iconView.setBackgroundDrawable(null);
			vh.deleteLayout.setVisibility(View.GONE);
			vh.upgradeLayout.setVisibility(View.GONE);
			vh.progressBar.setVisibility(View.GONE);
			vh.downloadButton.setText("已最新");
			vh.downloadButton.setTextSize(12);
			vh.downloadButton.setTextColor(Color.parseColor("#ff5555"));
			vh.downloadButton.setBackgroundResource(ResourceUtil.getDrawableId(owner.activity,
					"dk_btn_download_shape_red"));
		} else {
			// 隐藏删除布局
			vh.deleteLayout.setVisibility(View.GONE);
			// 隐藏更新布局
			vh.upgradeLayout.setVisibility(View.GONE);
			// 为vh 添加图标
			final ImageLoader imageLoader = ImageLoaderHolder.getInstance().getImageLoader();
			// Without a loader, icon loading is skipped and the row keeps whatever icon it showed
			// before.
			if (imageLoader != null) {
				imageLoader.displayImage(item.iconUrl, vh.iconView,
						owner.imageOptions, owner.imageLoadingListener);
			}
			vh.nameText.setText(item.name);// 游戏名
			vh.describeText1.setText(item.currentVersion + "-->" + item.latestVersion);
			// 显示大小
			String showSize = FormatUtil
					.formatSize(Long.parseLong(item.fileSize));
			// Visibility is set back to visible because the other branch hides describeText2 on
			// the same cached row view.
			vh.describeText2.setVisibility(View.VISIBLE);
			vh.describeText2.setText(showSize);// 显示文件大小
			// The upgrade layout was hidden above, so it is shown only when upgradeInfo is
			// non-empty.
			if (!"".equals(item.upgradeInfo)) { // 更新信息不为空
				vh.upgradeLayout.setVisibility(View.VISIBLE);
				vh.upgradeText.setText(item.upgradeInfo);
			}
			// Live download data overrides the item's fields; with no record, the item resets to
			// state -1, size 0 and progress 0.
			final GPDownloadItemInput downloadItem = GamePlusManager.getInstance().getDownloadItem(item.downloadId);
			if (downloadItem != null) {
				item.state = downloadItem.getState();
				item.downloadedSize = downloadItem.getDownloadedSize();
				if (downloadItem.getTotalSize() > 0) {
					item.progress = (int) ((item.downloadedSize*100)/downloadItem.getTotalSize());
				}
			} else {
				item.state = -1;
				item.downloadedSize = 0;
				item.progress = 0;
			}
			// State -1 is shown as 6, so a row that was never downloaded displays 更新 instead of
			// 下载.
			if(item.state == -1){
				item.state = 6;
			}
			owner.adapter.updateHolder(vh, item, item.state, item.progress);
		}
	}
}
