/*
 * Entry for the download screens. It looks up how many bytes a game's earlier download has saved
 * and asks download.DownloadManager to start or resume from that point. It also registers the
 * download list view and the recommend page as that manager's two listeners.
 */
package com.bridetra.platform.single.manager;

import android.webkit.WebView;

import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.gameplus.manager.GamePlusManager;
import com.bridetra.platform.single.ui.download.DownloadListView;
import com.bridetra.platform.single.ui.download.RecommendPage;

/** The screens' entry to the downloads: hands on to download.DownloadManager. */
public class DownloadManager {

	private static final DownloadManager INSTANCE = new DownloadManager();

	private WebView webView;
	private boolean pageLoaded;

	public static DownloadManager getInstance() {
		return INSTANCE;
	}

	public void startDownload(String url, String gameId, String packageName, String gameName, String iconUrl,
			String versionName, long fileSize, String versionCode, int downloadState) {
		GPDownloadItemInput record = GamePlusManager.getInstance().getDownloadItem(gameId);
		// No record means a fresh start at byte 0. Otherwise the saved count lets the worker send
		// a Range request: 1048576 saved bytes ask for bytes=1048576-.
		long downloadedBytes = record == null ? 0 : record.getDownloadedBytes();
		com.bridetra.platform.single.download.DownloadManager.getInstance().startDownload(iconUrl, gameId,
				gameName, gameName, url, packageName, fileSize, versionName, downloadedBytes);
	}

	public void setDownloadListView(DownloadListView view) {
		com.bridetra.platform.single.download.DownloadManager.getInstance().setDownloadListener(view);
	}

	public void setRecommendPage(RecommendPage page) {
		com.bridetra.platform.single.download.DownloadManager.getInstance().setListener(page);
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
	}

	public void setPageLoaded(boolean pageLoaded) {
		this.pageLoaded = pageLoaded;
	}
}
