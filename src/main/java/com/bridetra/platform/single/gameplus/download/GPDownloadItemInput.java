/*
 * Mutable record shared by the download worker, the in-memory manager and the SQLite store.
 * Duplicate getter names read the same fields: getDownloadedSize equals getDownloadedBytes, and
 * all three size getters return totalBytes.
 */
package com.bridetra.platform.single.gameplus.download;

/** One download's record. state: 0 downloading, 1 complete, 4 paused. */
public class GPDownloadItemInput {

	public String id;
	public String packageName;
	public String gameName;
	public String iconUrl;
	public String description;
	public String savePath;
	/**
	 * volatile because the download thread advances it while the main thread reads it.
	 */
	public volatile long downloadedBytes;
	public long totalBytes;
	public volatile int state;

	public int getState() {
		return state;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getGameName() {
		return gameName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getDescription() {
		return description;
	}

	public String getSavePath() {
		return savePath;
	}

	public long getDownloadedSize() {
		return downloadedBytes;
	}

	public long getDownloadedBytes() {
		return downloadedBytes;
	}

	public long getTotalSize() {
		return totalBytes;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	public long getFileSize() {
		return totalBytes;
	}
}
