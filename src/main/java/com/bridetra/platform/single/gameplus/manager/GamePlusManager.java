/*
 * Keeps the download records in a map by id. The map is loaded from DownloadRecordStore on first
 * use, and loaded again whenever GamePlusAPI's application context changes. Each public method is
 * synchronized and goes through items(). saveDownloadItem writes through to SQLite, so memory and
 * the store hold the same records.
 */
package com.bridetra.platform.single.gameplus.manager;

import android.content.Context;

import com.bridetra.platform.single.data.DownloadRecordStore;
import com.bridetra.platform.single.gameplus.app.GamePlusAPI;
import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** The download records in memory, backed by DownloadRecordStore. */
public class GamePlusManager {

	private static final GamePlusManager INSTANCE = new GamePlusManager();

	private Map<String, GPDownloadItemInput> items;
	private Context loadedFor;

	public static GamePlusManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Reached only from the synchronized methods, which guard this lazy load.
	 */
	private Map<String, GPDownloadItemInput> items() {
		Context app = GamePlusAPI.getInstance().getContextInstance().getApplicationContext();
		if (items == null || app != loadedFor) {
			items = new HashMap<String, GPDownloadItemInput>();
			loadedFor = app;
			for (GPDownloadItemInput item : DownloadRecordStore.getInstance().getAllItems()) {
				if (item.state == 0) {
					// Only the in-memory copy changes; the stored row keeps 0 until the record is
					// saved again.
					item.state = 4; // nothing runs any more after the app ended
				}
				items.put(item.id, item);
			}
		}
		return items;
	}

	public synchronized GPDownloadItemInput getDownloadItem(String id) {
		return items().get(id);
	}

	/** Keeps the record in memory and in the store. */
	public synchronized void saveDownloadItem(GPDownloadItemInput item) {
		items().put(item.id, item);
		DownloadRecordStore.getInstance().save(item);
	}

	/**
	 * Removing through the iterator lets records be dropped while the map is walked, without
	 * ConcurrentModificationException.
	 */
	public synchronized void removeDownload(Context context, String packageName) {
		Iterator<GPDownloadItemInput> iterator = items().values().iterator();
		while (iterator.hasNext()) {
			GPDownloadItemInput item = iterator.next();
			if (packageName.equals(item.packageName)) {
				iterator.remove();
				DownloadRecordStore.getInstance().remove(item.id);
			}
		}
	}
}
