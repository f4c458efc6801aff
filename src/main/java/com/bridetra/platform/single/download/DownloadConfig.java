/*
 * Gives the folder where downloaded apk files are saved: the public external storage directory
 * named by FormatUtil.DOWNLOAD_DIR, created when absent on every call; one shared instance serves
 * all callers.
 */
package com.bridetra.platform.single.download;

import android.content.Context;
import android.os.Environment;

import com.bridetra.platform.single.util.FormatUtil;

import java.io.File;

public class DownloadConfig {

	private static final DownloadConfig INSTANCE = new DownloadConfig();

	public static DownloadConfig getInstance(Context context) {
		return INSTANCE;
	}

	/** The download folder under external storage, made if absent. */
	public String getDownloadDir() {
		File dir = Environment.getExternalStoragePublicDirectory(FormatUtil.DOWNLOAD_DIR);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
