package com.bridetra.platform.single.ui.download;

import android.os.AsyncTask;

import com.bridetra.platform.single.model.app.upgrade.AppUpgradeItem;

import java.util.List;

class LoadListTask extends AsyncTask {
	
	final DownloadListView owner;
	

	LoadListTask(DownloadListView owner){
		super();
		this.owner = owner;
	}
	
	protected List<AppUpgradeItem> mergeItems(List<AppUpgradeItem>... items) {
		owner.loadStarted = true;
		owner.downloadItems.clear();
		owner.downloadItems.addAll(owner.downloadManager.upgradeList.items);
    	if(owner.downloadItems.isEmpty()){
            //填充已安装数据
			owner.downloadItems.addAll(owner.downloadManager.installedList.items);
        }else{
        	//只添加不在上面列表中的已安装数据
        	for(int i = 0;i < owner.downloadManager.installedList.items.size();i++){
        		AppUpgradeItem emptyItem = owner.downloadManager.installedList.items.get(i);
        		String packageName = emptyItem.packageName;
        		boolean hasCheck = false;
        		for(AppUpgradeItem nonEmptyItem : owner.downloadManager.upgradeList.items){
        			if(nonEmptyItem.packageName.equals(packageName)){
        				 hasCheck = true;
        				 break;
        			}
        		}
        		if(!hasCheck){
        			owner.downloadItems.add(emptyItem);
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
		showResult((List<AppUpgradeItem>) result);
	}

}
