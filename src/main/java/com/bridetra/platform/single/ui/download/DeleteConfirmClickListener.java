/*
 * Deletes one download entry once the user confirms. It removes the saved file from disk if there
 * is one, drops the row through the host's adapter, and shows the empty-list message if
 * host.downloadItems is then empty. It then asks GamePlusManager to remove the download by package
 * name.
 */
package com.bridetra.platform.single.ui.download;

import android.text.TextUtils;
import android.view.View;

import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.gameplus.manager.GamePlusManager;

import java.io.File;

class DeleteConfirmClickListener implements View.OnClickListener {

	final DeleteLongClickListener owner;
	private final int position;
	
	DeleteConfirmClickListener(DeleteLongClickListener owner,int position){
		this.owner = owner;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		// The item is read before removeItem runs, so its save path and package name are still
		// available for the steps below.
		GPDownloadItemInput item = owner.host.downloadItems.get(position);
		String filePath = item.getSavePath();
		if(!TextUtils.isEmpty(filePath)){
			File file = new File(filePath);
			if(file.exists()){
				file.delete();
			}
		}
		// With no adapter the row stays on screen, but the file and the GamePlusManager record are
		// still removed.
		if(owner.host.adapter != null){
			owner.host.adapter.removeItem(position);
			if(owner.host.downloadItems.size()<=0){
				owner.host.showMessage("空空如也,快去下载游戏!");
			}
		}
		GamePlusManager.getInstance().removeDownload(owner.host.activity, item.getPackageName());
	}
}
