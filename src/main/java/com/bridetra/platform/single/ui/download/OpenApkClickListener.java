/*
 * Opens the installer for a DownloadManageFragment row. On a button action it builds an
 * ACTION_VIEW intent for the item's saved file with the APK MIME type and starts it from the
 * host's activity.
 */
package com.bridetra.platform.single.ui.download;

import android.content.Intent;
import android.net.Uri;

import com.bridetra.platform.single.ui.download.DownloadListAdapter.ItemClickListener;
import com.bridetra.platform.single.ui.download.DownloadListAdapter.ViewHolder;

import java.io.File;

class OpenApkClickListener implements ItemClickListener {
	
	final DownloadManageFragment host;
	
	OpenApkClickListener(DownloadManageFragment host){
		this.host = host;
	}

	@Override
	public boolean onItemAction(final int position ,final ViewHolder holder) {
		Intent intent= new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(host.downloadItems.get(position).getSavePath())), "application/vnd.android.package-archive"); 
		host.getActivity().startActivity(intent);
		// The false result is ignored by the adapter's button listener.
		return false;
	}
}
