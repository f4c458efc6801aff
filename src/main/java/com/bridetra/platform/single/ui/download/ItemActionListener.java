/*
 * Handles a tap on a DownloadListView row's button. It picks the next state from item.state and
 * restyles the button through updateHolder. It then starts a download through DownloadManager,
 * pauses it, or opens the installer with an ACTION_VIEW intent. Rows without a downloadId do
 * nothing.
 */
package com.bridetra.platform.single.ui.download;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.bridetra.platform.single.download.DownloadConfig;
import com.bridetra.platform.single.download.DownloadFileUtil;
import com.bridetra.platform.single.download.DownloadManager;
import com.bridetra.platform.single.gameplus.app.GamePlusAPI;
import com.bridetra.platform.single.gameplus.check.ApkFileChecker;
import com.bridetra.platform.single.gameplus.manager.GamePlusManager;
import com.bridetra.platform.single.model.app.upgrade.AppUpgradeItem;
import com.bridetra.platform.single.ui.download.DownloadListAdapter.ItemClickListener;
import com.bridetra.platform.single.ui.download.DownloadListAdapter.ViewHolder;
import com.bridetra.platform.single.util.FormatUtil;

import java.io.File;

class ItemActionListener implements ItemClickListener {
	
	final DownloadListView owner;
	
	ItemActionListener(DownloadListView owner){
		this.owner = owner;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onItemAction(final int position,final ViewHolder vh) {
		final AppUpgradeItem item = owner.downloadItems.get(position);
		if(item.downloadId != null){
			int state;
			// States 6 or 4 become 0 and start a download. States 0 or 2 become 4 and pause. State
			// 1 stays 1 and opens the installer. Anything else becomes 6 with no action. For
			// example, a tap on a state 0 row shows 继续 and pauses the download.
			if(item.state == 6 || item.state == 4){
				state = 0;//下载 暂停
			}else if(item.state == 0  || item.state == 2){
				state = 4;//继续 下载
			}else if(item.state == 1){
				state = 1;//安装
			}else{
				state = 6;
			}
			//更新按钮状态以及进度
			owner.adapter.updateHolder(vh, item, state, item.progress);
			
			if(state == 0){
				//启动下载线程
				//专属文件夹名字
				final String fileName = DownloadConfig.getInstance(GamePlusAPI.getInstance().getContextInstance()).getDownloadDir()+"/"+DownloadFileUtil.getFileName(item.downloadId);
				final File savedFile = new File(fileName);
				// If a non-empty file at this path passes ApkFileChecker, it is deleted and its
				// GamePlusManager record removed before the download starts; a file that fails the
				// check stays in place.
				if(savedFile.exists() && savedFile.length()> 0){
					boolean verifyResult = ApkFileChecker.check(fileName,GamePlusAPI.getInstance().getContextInstance());
					if(verifyResult){
						savedFile.delete();
						GamePlusManager.getInstance().removeDownload(owner.activity, item.packageName);
					}
				}
				// item.fileSize must be a numeric string, or Long.parseLong throws
				// NumberFormatException; the row's name text is passed for two arguments.
				DownloadManager.getInstance().startDownload(
						item.iconUrl, 
						item.downloadId, 
						vh.nameText.getText().toString(), 
						vh.nameText.getText().toString(), 
						item.downloadUrl,item.packageName,
						Long.parseLong(item.fileSize),item.latestVersion,item.downloadedSize);
			}else if(state == 4){ //停止
				DownloadManager.getInstance().pauseDownload(item.downloadId);
			}else if(state == 1){
				Intent intent= new Intent(Intent.ACTION_VIEW);
				// The APK path is built from the public external directory named by
				// FormatUtil.DOWNLOAD_DIR, plus downloadId and ".apk".
				intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(FormatUtil.DOWNLOAD_DIR).getAbsolutePath()+ "/" +item.downloadId+".apk")), "application/vnd.android.package-archive"); 
				owner.getActivity().startActivity(intent);
			}
		}
		return true;
	}
}
