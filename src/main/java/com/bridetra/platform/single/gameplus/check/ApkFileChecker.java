package com.bridetra.platform.single.gameplus.check;

import android.content.Context;

import java.io.IOException;
import java.util.zip.ZipFile;

public class ApkFileChecker {

	/** True when the file is a whole apk: a readable zip holding AndroidManifest.xml. */
	public static boolean check(String path, Context context) {
		try (ZipFile zip = new ZipFile(path)) {
			return zip.getEntry("AndroidManifest.xml") != null;
		} catch (IOException e) {
			return false;
		}
	}
}
