/*
 * Lists app items merged from the upgrade manager's upgrade and installed lists. createView
 * registers for AppUpgradeManager refreshes and DownloadManager events and removes finished
 * downloads from the upgrade list. Depending on the manager's state, it then initialises the
 * manager, loads the list, sends a request, shows an empty message or posts a delayed message.
 * Loading runs through LoadListTask, which fills downloadItems and calls bindAdapter. Download
 * callbacks find a row by downloadId and repaint only that row's visible child view.
 * onDestroyViewBase unregisters the listener and releases the manager.
 */
package com.bridetra.platform.single.ui.download;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.bridetra.platform.single.download.DownloadListener;
import com.bridetra.platform.single.download.DownloadManager;
import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.gameplus.manager.GamePlusManager;
import com.bridetra.platform.single.model.app.upgrade.AppUpgradeItem;
import com.bridetra.platform.single.upgrade.AppUpgradeManager;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadListView extends BaseListFragment implements DownloadListener {
	
	/**开始加载标志位**/
	boolean loadStarted = false;
	/**
	 * This list is copy-on-write because LoadListTask rewrites it on a background thread while the
	 * adapter and the callbacks read it; the adapter holds this same list.
	 */
	CopyOnWriteArrayList<AppUpgradeItem> downloadItems = new CopyOnWriteArrayList<AppUpgradeItem>();
	AppUpgradeManager upgradeManager = AppUpgradeManager.getInstance();
	
	/**
	 * createView posts message 1 to this handler after 50 seconds when the manager state matches
	 * none of its other branches.
	 */
	private Handler handler = new RefreshHandler(this);

	/**
	 * Scans linearly by downloadId and returns -1 when snid is not found; items with a null
	 * downloadId never match.
	 */
	private int indexOfItem(String snid){
		int position = -1;
		for(int i =0;i<downloadItems.size();i++){
			if(snid.equals(downloadItems.get(i).downloadId)){
				position = i;
				break;
			}
		}
		return position;
	}
	 
	public DownloadListView(Activity activity) {
		super(activity);
	}
	
	/**
	 * Must run after downloadItems is filled, because setItems hands this same list to the new
	 * adapter.
	 */
	final void bindAdapter(){
		adapter = new DownloadListAdapter(this.getActivity());
		adapter.setItems(downloadItems);
		adapter.setItemBindListener(new ItemBinder(this));
		adapter.setItemClickListener(new ItemActionListener(this));
		listView.setAdapter(adapter);
		listView.onRefreshComplete();
	}
	
	private void registerCallback() {
		AppUpgradeManager.getInstance().setRefreshCallback(new ManagerRefreshCallback(this));
	}
	
	/**
	 * Each call starts a new LoadListTask; both createView and ManagerRefreshCallback call it.
	 */
	final void loadItems(){
		new LoadListTask(this).execute(new List[]{downloadItems});
	}
	
	@Override
	public View createView(){

		super.createView();
		// Cleared first, so rows from an earlier view are not kept while the list reloads.
		downloadItems.clear();

		//注册刷新返回
		registerCallback();
		
		DownloadManager.getInstance().setDownloadListener(this);

		//移除已下载完成的项
		Iterator<AppUpgradeItem> iterator = upgradeManager.upgradeList.items.iterator();
		while(iterator.hasNext()){
			AppUpgradeItem item = iterator.next();
			GPDownloadItemInput downloadItem = GamePlusManager.getInstance().getDownloadItem(item.downloadId);
			if(downloadItem != null){
				if(downloadItem.state == 1){
					iterator.remove();
				}
			}
		}
		
		// A null loadedApps leads to init being called, and nothing is loaded on this path.
		if(upgradeManager.loadedApps == null){
			upgradeManager.init(activity); //初始化下载数据集合
		}else if(upgradeManager.upgradeList.items.size() > 0){
			loadItems();
		}else if(upgradeManager.installedList.items.size() >= 0){
			if(AppUpgradeManager.loadState == 4){
				loadItems();
			}else if(AppUpgradeManager.loadState == 5){
				upgradeManager.sendRequest(300);
			}else if(AppUpgradeManager.loadState == 2){
				showMessage("空空如也,快去安装游戏!");
			}else{
				loadStarted = false;
				handler.sendEmptyMessageDelayed(1, 50 * 1000);
			}
		}else{
			if(AppUpgradeManager.loadState == 1 || AppUpgradeManager.loadState ==4){
				showMessage("空空如也,快去安装游戏!");
			}else if(AppUpgradeManager.loadState == 2){
				upgradeManager.sendRequest(299);
			}else if(AppUpgradeManager.loadState ==5){
				upgradeManager.sendRequest(300);
			}else{
				loadStarted = false;
				handler.sendEmptyMessageDelayed(1, 50 * 1000);
			}
		}
		return null;
	}
	
	@Override
	public void onDownloadStateChanged(String sdkKey) {
		int targetPosition = indexOfItem(sdkKey);
		if(targetPosition >= 0){
			
			final AppUpgradeItem item = downloadItems.get(targetPosition);
			
			int curPosition = listView.getFirstVisiblePosition();
			// Maps a list index to a child index. Only positions at or after the first visible one
			// are tried; for example, item 7 with first visible 5 is child 2. getChildAt returns
			// null for rows past the last child, and the null check skips those.
			int childIndex = targetPosition - curPosition;
			if(childIndex >= 0){
				View v = listView.getChildAt(childIndex);
				if(adapter != null && v != null){
					adapter.updateItemView(v, item, 1, 100);
				}
			}
			
		}
	}
	
	@Override
	public void onDownloadProgress(String sdkKey,long total) {
		
		int targetPosition = indexOfItem(sdkKey);
		if(targetPosition >=0){
			
			final AppUpgradeItem item = downloadItems.get(targetPosition);
			
			int curPosition = listView.getFirstVisiblePosition();
			int childIndex = targetPosition - curPosition;
			if(childIndex >=0){
				
				final View v = listView.getChildAt(childIndex);
				if(adapter != null && v!=null){
					GPDownloadItemInput downloadItem = GamePlusManager.getInstance().getDownloadItem(sdkKey);
					if(downloadItem != null){
						// Copies the live state and size from GamePlusManager into the item before
						// repainting, so later binds see the same values.
						item.state = downloadItem.getState();
						item.downloadedSize = downloadItem.getDownloadedSize();
						if(downloadItem.getTotalSize() > 0){
							// Progress is a whole percent. For example, 3,000,000 of 12,000,000
							// bytes gives 300,000,000 / 12,000,000 = 25. Multiplying before
							// dividing keeps small fractions from truncating to 0, and a zero
							// total keeps the old progress.
							item.progress = (int) ((item.downloadedSize*100)/downloadItem.getTotalSize());
						}
						adapter.updateItemView(v, item, item.state, item.progress);
					}
				}
			}
		}
	}
	
	@Override
	public void onDownloadFinished(String sdkKey) {
		int targetPosition = indexOfItem(sdkKey);
		if(targetPosition >=0){
			
			final AppUpgradeItem item = downloadItems.get(targetPosition);
			
			int curPosition = listView.getFirstVisiblePosition();
			int childIndex = targetPosition - curPosition;
			if(childIndex >=0){
				final View v = listView.getChildAt(childIndex);
				if(adapter != null && v != null){
					GPDownloadItemInput downloadItem = GamePlusManager.getInstance().getDownloadItem(sdkKey);
					if(downloadItem != null){
						// Same refresh as onDownloadProgress, re-reading the final state from
						// GamePlusManager.
						item.state = downloadItem.getState();
						item.downloadedSize = downloadItem.getDownloadedSize();
						if(downloadItem.getTotalSize() > 0){
							item.progress = (int) ((item.downloadedSize*100)/downloadItem.getTotalSize());
						}
						adapter.updateItemView(v, item , item.state, item.progress);
					}
				}
			}
		}
	}
	
	@Override
	public void onDownloadPaused(String sdkKey) {
	}

	@Override
	public void onDataChanged(int code, int packageCount, int size, String location) {
	}

	/**
	 * Clears the DownloadManager listener, releases the upgrade manager and sets adapter to null,
	 * so the callbacks' adapter checks skip row updates.
	 */
	@Override
	public void onDestroyViewBase() {
		super.onDestroyViewBase();
		DownloadManager.getInstance().setDownloadListener(null);
		AppUpgradeManager.getInstance().release();
		adapter = null;
	}
}
