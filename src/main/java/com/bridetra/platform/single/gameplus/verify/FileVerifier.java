/*
 * Passes the path straight to ApkFileChecker.check and returns its answer.
 */
package com.bridetra.platform.single.gameplus.verify;

import android.content.Context;

import com.bridetra.platform.single.gameplus.check.ApkFileChecker;

public class FileVerifier {

	public static boolean verify(String path, Context context) {
		return ApkFileChecker.check(path, context);
	}
}
