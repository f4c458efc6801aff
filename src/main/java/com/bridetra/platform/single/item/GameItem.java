/*
 * Turns one JSON object of the hot-games list into a game row that can also carry download
 * progress. The constructor copies the ten server fields as strings. The inherited state and
 * progress, plus downloadedBytes and downloadState, start at their defaults for download code to
 * set. getGameId, getGameName and getFileSize return the same fields as getId, getName and
 * getSize.
 */
package com.bridetra.platform.single.item;

import org.json.JSONException;
import org.json.JSONObject;

/** One game of the server's hot-games list (code 46). */
public class GameItem extends DownloadItem {

	private String id;
	private String name;
	private String size;
	private String iconUrl;
	private String downloadUrl;
	private String packageName;
	private String versionName;
	private String versionCode;
	private String description;
	private String downloadCount;

	public long downloadedBytes;

	public int downloadState;

	/**
	 * Eight keys are required: getString throws JSONException when any is missing, which aborts
	 * the whole GameItemList page. description and downloadCount are optional and stay null when
	 * absent.
	 */
	public GameItem(JSONObject json) throws JSONException {
		id = json.getString("id");
		name = json.getString("name");
		size = json.getString("size");
		iconUrl = json.getString("iconUrl");
		downloadUrl = json.getString("downloadUrl");
		packageName = json.getString("packageName");
		versionName = json.getString("versionName");
		versionCode = json.getString("versionCode");
		description = json.optString("description", null);
		downloadCount = json.optString("downloadCount", null);
	}

	public String getId() {
		return id;
	}

	public String getGameId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getGameName() {
		return name;
	}

	/** file size in bytes */
	public String getSize() {
		return size;
	}

	public String getFileSize() {
		return size;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public String getDescription() {
		return description;
	}

	public String getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(String downloadCount) {
		this.downloadCount = downloadCount;
	}
}
