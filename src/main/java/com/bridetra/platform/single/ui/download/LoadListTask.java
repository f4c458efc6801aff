/*
 * Rebuilds DownloadListView.downloadItems on a background thread, then binds the adapter on the UI
 * thread. mergeItems takes every upgradeList item and appends the installed items whose
 * packageName matches no upgrade item. When there are no upgrades, it appends every installed
 * item. showResult then shows the empty message or binds the adapter.
 */
package com.bridetra.platform.single.ui.download;

import android.os.AsyncTask;

import com.bridetra.platform.single.model.app.upgrade.AppUpgradeItem;

import java.util.List;

class LoadListTask extends AsyncTask {
	
	final DownloadListView owner;
	

	LoadListTask(DownloadListView owner){
		this.owner = owner;
	}
	
	protected List<AppUpgradeItem> mergeItems(List<AppUpgradeItem>... items) {
		// loadStarted is set at the start of the merge, on the background thread.
		owner.loadStarted = true;
		owner.downloadItems.clear();
		owner.downloadItems.addAll(owner.upgradeManager.upgradeList.items);
    	if(owner.downloadItems.isEmpty()){
            //填充已安装数据
			owner.downloadItems.addAll(owner.upgradeManager.installedList.items);
        }else{
        	//只添加不在上面列表中的已安装数据
        	for(int i = 0;i < owner.upgradeManager.installedList.items.size();i++){
        		AppUpgradeItem installedItem = owner.upgradeManager.installedList.items.get(i);
        		String packageName = installedItem.packageName;
        		boolean hasUpgrade = false;
        		for(AppUpgradeItem upgradeItem : owner.upgradeManager.upgradeList.items){
        			// Matching is by packageName, so an installed app that has a pending upgrade
        			// appears only once, as its upgrade entry.
        			if(upgradeItem.packageName.equals(packageName)){
        				 hasUpgrade = true;
        				 break;
        			}
        		}
        		if(!hasUpgrade){
        			owner.downloadItems.add(installedItem);
        		}
        	}
        }
		return owner.downloadItems;
	}
	
    protected void showResult(List<AppUpgradeItem> items) {

        if(owner.downloadItems.isEmpty()){
        	owner.showMessage("空空如也,快去安装游戏!");
        }else{
        	owner.showLoading(true);
    		owner.bindAdapter();
    	}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return mergeItems((List<AppUpgradeItem>[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		// onPostExecute runs on the UI thread, where showResult can touch views.
		showResult((List<AppUpgradeItem>) result);
	}

}
