/*
 * Click handler for the download dialog's close control; it dismisses the dialog and runs nothing
 * else.
 */
package com.bridetra.platform.single.ui.download;

import android.view.View;

class DialogCloseListener implements View.OnClickListener {
    final RecommendPage.DownloadDialog dialog;
    DialogCloseListener(RecommendPage.DownloadDialog dialog){
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
