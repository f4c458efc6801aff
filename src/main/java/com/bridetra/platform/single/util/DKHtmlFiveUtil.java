/*
 * Keeps the activity and DownloadView it is constructed with in final fields; the shown class has
 * no methods.
 */
package com.bridetra.platform.single.util;

import android.app.Activity;

import com.bridetra.platform.single.view.DownloadView;

/** H5页面的 JS 对象（"BDMGAndroid"） */
public class DKHtmlFiveUtil {
    private final Activity activity;
    private final DownloadView downloadView;

    public DKHtmlFiveUtil(Activity activity, DownloadView downloadView) {
        this.activity = activity;
        this.downloadView = downloadView;
    }
}
