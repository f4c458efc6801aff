/*
 * Main-thread handler that starts loading its list view's items when message 1 arrives.
 */
package com.bridetra.platform.single.ui.download;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {

	final DownloadListView owner;
	
	RefreshHandler(DownloadListView owner){
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// loadStarted stops repeated messages from loading the items twice.
		if(msg.what == 1 && !owner.loadStarted){
			owner.loadItems();
		}
	}
}
