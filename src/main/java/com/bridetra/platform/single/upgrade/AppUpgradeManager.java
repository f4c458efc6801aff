/*
 * Keeps one shared record of the installed games and their upgrades across screens. init takes a
 * snapshot of the installed packages. The 299 reply fills installedList and, if that list is not
 * empty, sends the 300 request, whose reply fills upgradeList. The chain ends by setting loadState
 * and calling the refresh callback. Each init makes a new listener and release clears it, so only
 * replies to the current run change any state.
 */
package com.bridetra.platform.single.upgrade;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bridetra.platform.single.model.app.upgrade.AppUpgradeItem;
import com.bridetra.platform.single.net.HttpClient;
import com.bridetra.platform.single.net.HttpListener;
import com.bridetra.platform.single.net.response.HttpResponse;
import com.bridetra.platform.single.request.RequestParamBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed games and their upgrades. init reads the installed packages and asks the server
 * which of them it knows as games (299), then which of those have a newer version (300); then the
 * refresh callback runs.
 */
public class AppUpgradeManager {

	private static final AppUpgradeManager INSTANCE = new AppUpgradeManager();

	private static final String INSTALLED_GAMES_URL = "http://gamesdk.example/standalone/getInstalledGames";
	private static final String CHECK_UPGRADE_URL = "http://gamesdk.example/standalone/checkUpgrade";

	/**
	 * 0 not started, 1 loading, 2 no installed game known (the installed-games look-up found none
	 * or failed), 4 loaded, 5 the upgrade look-up failed.
	 */
	public static int loadState = 0;

	/** The installed games that have a newer version (downloadId set). */
	public final AppList upgradeList = new AppList();

	/** The installed games the server knows (downloadId null). */
	public final AppList installedList = new AppList();

	/** The installed packages; null until init. */
	public List<PackageInfo> loadedApps;

	private Context context;
	/**
	 * Set by the screen that shows the lists and cleared by release; refresh allows it to be null.
	 */
	private RefreshCallback refreshCallback;
	private UpgradeListener listener;

	public static class AppList {
		public List<AppUpgradeItem> items = new ArrayList<AppUpgradeItem>();
	}

	public interface RefreshCallback {
		void onRefresh();
	}

	public static AppUpgradeManager getInstance() {
		return INSTANCE;
	}

	public void setRefreshCallback(RefreshCallback callback) {
		this.refreshCallback = callback;
	}

	public void init(Context context) {
		// The new listener is set before the request goes out, so from here on replies to any
		// earlier run fail the identity check.
		this.context = context;
		this.listener = new UpgradeListener();
		loadState = 1;
		// Flags 0 still fill in packageName, versionName and versionCode, which are all that is
		// used below.
		loadedApps = context.getPackageManager().getInstalledPackages(0);
		sendRequest(299);
	}

	/** 299: which installed packages are games; 300: which of the known games have an upgrade. */
	public void sendRequest(int code) {
		try {
			JSONArray packages = new JSONArray();
			for (PackageInfo info : loadedApps) {
				// For 300, only packages the server already named as games are sent. For example,
				// with A, B and C installed and only B known, the array holds just B.
				if (code == 299 || findItem(installedList.items, info.packageName) != null) {
					JSONObject pkg = new JSONObject();
					pkg.put("packageName", info.packageName);
					pkg.put("versionName", info.versionName);
					pkg.put("versionCode", info.versionCode);
					packages.put(pkg);
				}
			}
			JSONObject params = RequestParamBuilder.getInstance().getCommonParams();
			params.put("packages", packages);
			String url = code == 299 ? INSTALLED_GAMES_URL : CHECK_UPGRADE_URL;
			HttpClient.getInstance().sendRequest(url, code, params.toString(), listener);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Forgets this screen's data, so the next screen loads afresh. */
	public void release() {
		// The callback is cleared so that a finished screen is not called back.
		refreshCallback = null;
		listener = null;
		context = null;
		loadedApps = null;
		upgradeList.items.clear();
		installedList.items.clear();
		loadState = 0;
	}

	private void refresh() {
		if (refreshCallback != null) {
			refreshCallback.onRefresh();
		}
	}

	/**
	 * Linear scan that returns the first match, or null.
	 */
	private static AppUpgradeItem findItem(List<AppUpgradeItem> items, String packageName) {
		for (AppUpgradeItem item : items) {
			if (item.packageName.equals(packageName)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * The same scan over the snapshot taken by init; returns null when the package is not in it.
	 */
	private PackageInfo findPackage(String packageName) {
		for (PackageInfo info : loadedApps) {
			if (info.packageName.equals(packageName)) {
				return info;
			}
		}
		return null;
	}

	private void onInstalledGames(JSONArray list) throws JSONException {
		PackageManager pm = context.getPackageManager();
		List<AppUpgradeItem> items = new ArrayList<AppUpgradeItem>();
		for (int i = 0; i < list.length(); i++) {
			JSONObject game = list.getJSONObject(i);
			AppUpgradeItem item = new AppUpgradeItem();
			item.packageName = game.getString("packageName");
			// The installed version comes from the local snapshot, not from the reply.
			item.currentVersion = findPackage(item.packageName).versionName;
			try {
				// The local label and icon are preferred. The reply's name is used only when the
				// package manager cannot find the app, and the icon then stays unset.
				ApplicationInfo app = pm.getApplicationInfo(item.packageName, 0);
				item.name = pm.getApplicationLabel(app).toString();
				item.icon = pm.getApplicationIcon(app);
			} catch (PackageManager.NameNotFoundException e) {
				item.name = game.getString("name");
			}
			items.add(item);
		}
		// The list is replaced, not merged, so a repeated look-up leaves no stale games.
		installedList.items.clear();
		installedList.items.addAll(items);
		// There is no refresh between the two requests, so the callback sees only the final state.
		if (items.isEmpty()) {
			loadState = 2;
			refresh();
		} else {
			sendRequest(300);
		}
	}

	private void onUpgrades(JSONArray list) throws JSONException {
		List<AppUpgradeItem> items = new ArrayList<AppUpgradeItem>();
		for (int i = 0; i < list.length(); i++) {
			JSONObject game = list.getJSONObject(i);
			AppUpgradeItem item = new AppUpgradeItem();
			// A missing required key throws before upgradeList is touched, and the listener turns
			// that into state 5.
			item.downloadId = game.getString("id");
			item.packageName = game.getString("packageName");
			item.name = game.getString("name");
			item.currentVersion = findPackage(item.packageName).versionName;
			item.latestVersion = game.getString("versionName");
			item.iconUrl = game.getString("iconUrl");
			item.fileSize = game.getString("size");
			item.upgradeInfo = game.optString("upgradeInfo");
			item.downloadUrl = game.getString("downloadUrl");
			item.state = 6;
			items.add(item);
		}
		upgradeList.items.clear();
		upgradeList.items.addAll(items);
		// installedList still holds the games from the 299 reply, so both lists are ready when the
		// callback runs.
		loadState = 4;
		refresh();
	}

	private void onFailure(int code) {
		// A failed 299 counts as no known game; any other code counts as a failed upgrade look-up.
		if (code == 299) {
			loadState = 2;
		} else {
			loadState = 5;
		}
		refresh();
	}

	/** One per init; a reply that comes after release (or a later init) is dropped. */
	private class UpgradeListener implements HttpListener {

		@Override
		public void onResponse(int code, HttpResponse resp, int flag) {
			if (this != listener) {
				return;
			}
			try {
				// A non-zero resultCode and a reply without a list array both end in onFailure for
				// that code.
				if (resp.getResultCode() != 0) {
					onFailure(code);
				} else if (code == 299) {
					onInstalledGames(resp.getJson().getJSONArray("list"));
				} else {
					onUpgrades(resp.getJson().getJSONArray("list"));
				}
			} catch (JSONException e) {
				onFailure(code);
			}
		}

		@Override
		public void onProgress(long progress, long max, int code) {
		}

		@Override
		public void onError(RequestError error, int code) {
			// Network and HTTP errors take the same failure path as a bad result code.
			if (this != listener) {
				return;
			}
			onFailure(code);
		}
	}
}
