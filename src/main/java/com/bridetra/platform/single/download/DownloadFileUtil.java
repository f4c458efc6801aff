/*
 * Names a download's file after its id: id 42 gives 42.apk.
 */
package com.bridetra.platform.single.download;

public class DownloadFileUtil {

	public static String getFileName(String id) {
		return id + ".apk";
	}
}
