package com.bridetra.platform.single.download;

/** Receives a download's events on the main thread. */
public interface DownloadListener {

	void onDownloadProgress(String id, long downloadedBytes);

	void onDownloadPaused(String id);

	/** The download is complete. */
	void onDownloadStateChanged(String id);

	void onDownloadFinished(String id);

	void onDataChanged(int code, int packageCount, int size, String location);
}
