package com.bridetra.platform.single.item;

/**
 * A row that can be downloaded. state: -1 none, 0 and 2 downloading, 1 complete, 4 paused,
 * 6 upgrade available; progress in percent.
 */
public class DownloadItem {

	public int state = -1;

	public int progress;
}
