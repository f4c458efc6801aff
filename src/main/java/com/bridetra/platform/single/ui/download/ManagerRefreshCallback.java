/*
 * Reloads DownloadListView's rows through loadItems whenever AppUpgradeManager reports a refresh;
 * createView registers it.
 */
package com.bridetra.platform.single.ui.download;

import com.bridetra.platform.single.upgrade.AppUpgradeManager;

class ManagerRefreshCallback implements AppUpgradeManager.RefreshCallback {

	final DownloadListView owner;

	ManagerRefreshCallback(DownloadListView owner){
		this.owner = owner;
	}

	@Override
	public void onRefresh() {
		owner.loadItems();
	}
}
