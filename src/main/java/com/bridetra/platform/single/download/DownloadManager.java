package com.bridetra.platform.single.download;

import android.os.Handler;
import android.os.Looper;

import com.bridetra.platform.single.gameplus.app.GamePlusAPI;
import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.gameplus.manager.GamePlusManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Downloads apk files on worker threads, resuming where a paused download stopped. */
public class DownloadManager {

	private static final int EVENT_PROGRESS = 0;
	private static final int EVENT_PAUSED = 1;
	private static final int EVENT_FINISHED = 2;

	/** Progress is reported once per this many bytes. */
	private static final int REPORT_STEP = 64 * 1024;

	private static final DownloadManager INSTANCE = new DownloadManager();

	private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<String, DownloadTask>();

	/** The installed games list. */
	private volatile DownloadListener downloadListener;
	/** The recommend page. */
	private volatile DownloadListener listener;

	public static DownloadManager getInstance() {
		return INSTANCE;
	}

	public void setDownloadListener(DownloadListener l) {
		downloadListener = l;
	}

	public void setListener(DownloadListener l) {
		listener = l;
	}

	public void startDownload(String iconUrl, String id, String title, String name, String url,
			String packageName, long fileSize, String version, long downloadedBytes) {
		DownloadTask running = tasks.get(id);
		if (running != null) {
			// paused but not stopped yet: go on with the same transfer
			running.paused = false;
			return;
		}
		GamePlusManager manager = GamePlusManager.getInstance();
		GPDownloadItemInput item = manager.getDownloadItem(id);
		if (item == null) {
			item = new GPDownloadItemInput();
			item.id = id;
		}
		item.packageName = packageName;
		item.gameName = name;
		item.iconUrl = iconUrl;
		item.description = title;
		item.savePath = DownloadConfig.getInstance(GamePlusAPI.getInstance().getContextInstance()).getDownloadDir()
				+ "/" + DownloadFileUtil.getFileName(id);
		item.downloadedBytes = downloadedBytes;
		item.totalBytes = fileSize;
		item.state = 0;
		manager.saveDownloadItem(item);

		DownloadTask task = new DownloadTask(item, url);
		tasks.put(id, task);
		new Thread(task, "download-" + id).start();
	}

	/** The running transfer stops at its next chunk; the bytes are kept for a resume. */
	public void pauseDownload(String id) {
		DownloadTask task = tasks.get(id);
		if (task != null) {
			task.paused = true;
		}
	}

	private class DownloadTask implements Runnable {

		final GPDownloadItemInput item;
		final String url;
		final Handler handler = new Handler(Looper.getMainLooper());
		volatile boolean paused;

		DownloadTask(GPDownloadItemInput item, String url) {
			this.item = item;
			this.url = url;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			try {
				File file = new File(item.savePath);
				long start = item.downloadedBytes <= file.length() ? item.downloadedBytes : 0;
				if (start > 0 && start == item.totalBytes) { // the whole file is saved: nothing is left to fetch
					stop(1, EVENT_FINISHED);
					return;
				}
				conn = (HttpURLConnection) new URL(url).openConnection();
				if (start > 0) {
					conn.setRequestProperty("Range", "bytes=" + start + "-");
				}
				int code = conn.getResponseCode();
				if (code == 200) {
					start = 0; // the server sends the whole file: start over
				} else if (code != 206) {
					throw new IOException("HTTP " + code + " for " + url);
				}
				item.downloadedBytes = start;
				long end = start + conn.getContentLengthLong(); // below start when the server does not say
				InputStream in = conn.getInputStream();
				RandomAccessFile out = new RandomAccessFile(file, "rw");
				int n = 0;
				try {
					out.setLength(start);
					out.seek(start);
					byte[] buffer = new byte[8192];
					long reported = start;
					while (!paused && (n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						item.downloadedBytes += n;
						if (item.downloadedBytes - reported >= REPORT_STEP) {
							reported = item.downloadedBytes;
							post(EVENT_PROGRESS, reported);
						}
					}
				} finally {
					out.close();
					in.close();
				}
				if (n != -1 && item.downloadedBytes != end) { // stopped by a pause before the end
					stop(4, EVENT_PAUSED);
				} else {
					item.totalBytes = item.downloadedBytes;
					stop(1, EVENT_FINISHED);
				}
			} catch (IOException e) {
				e.printStackTrace();
				stop(4, EVENT_PAUSED); // the user can resume it
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		private void stop(int state, int event) {
			item.state = state;
			GamePlusManager.getInstance().saveDownloadItem(item);
			tasks.remove(item.id);
			if (state == 4) {
				post(EVENT_PROGRESS, item.downloadedBytes); // the bytes a resume starts from
			}
			post(event, item.downloadedBytes);
		}

		private void post(int event, long bytes) {
			handler.post(new Report(item.id, event, bytes));
		}
	}

	/** Hands one event to both listeners on the main thread. */
	private class Report implements Runnable {

		final String id;
		final int event;
		final long bytes;

		Report(String id, int event, long bytes) {
			this.id = id;
			this.event = event;
			this.bytes = bytes;
		}

		@Override
		public void run() {
			deliver(downloadListener);
			deliver(listener);
		}

		private void deliver(DownloadListener l) {
			if (l == null) {
				return;
			}
			if (event == EVENT_PROGRESS) {
				l.onDownloadProgress(id, bytes);
			} else if (event == EVENT_PAUSED) {
				l.onDownloadPaused(id);
			} else {
				l.onDownloadStateChanged(id);
				l.onDownloadFinished(id);
			}
		}
	}
}
