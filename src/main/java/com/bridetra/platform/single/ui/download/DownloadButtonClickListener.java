/*
 * Forwards a tap on a row's download button to the adapter's ItemClickListener, passing the row
 * position and its ViewHolder. Taps that ClickUtil flags as too fast are dropped.
 */
package com.bridetra.platform.single.ui.download;

import android.view.View;

import com.bridetra.platform.single.ui.download.DownloadListAdapter.ViewHolder;
import com.bridetra.platform.single.util.ClickUtil;

class DownloadButtonClickListener implements View.OnClickListener {
	
	final DownloadListAdapter owner;
	
	private final int position;
	private final ViewHolder holder;

	DownloadButtonClickListener(DownloadListAdapter owner,int position,ViewHolder holder){
		this.owner = owner;
		this.position = position;
		this.holder = holder;
	}
	@Override
	public void onClick(View v) {
		if (!ClickUtil.isFastClick(200L)) {
			// The listener is read at tap time, so one set after the row was built still receives
			// the tap.
			if(owner.itemClickListener != null){
				owner.itemClickListener.onItemAction(position, holder);
			}
		}
	}
	
}
