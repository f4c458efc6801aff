/*
 * Stores the activity it is created with in a final field.
 */
package com.bridetra.platform.single.view;

import android.app.Activity;

public class DownloadView {
    private final Activity activity;

    public DownloadView(Activity activity) {
        this.activity = activity;
    }
}
