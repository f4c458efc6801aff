package com.bridetra.platform.single.model.app.upgrade;

import android.graphics.drawable.Drawable;

import com.bridetra.platform.single.item.DownloadItem;

/**
 * An installed game. downloadId is null when it has no newer version (then name, currentVersion and
 * icon come from the phone); otherwise the upgrade's values come from the server.
 */
public class AppUpgradeItem extends DownloadItem {

	public String downloadId;

	public String packageName;

	public String name;

	public String currentVersion;

	public String latestVersion;

	public Drawable icon;

	public String iconUrl;

	/** size of the new apk in bytes */
	public String fileSize;

	public String upgradeInfo;

	public String downloadUrl;

	public long downloadedSize;
}
