/*
 * Click handler that only dismisses the RecommendPage download dialog it was built with; the
 * dialog's confirm action does not run.
 */
package com.bridetra.platform.single.ui.download;

import android.view.View;

class DialogCancelListener implements View.OnClickListener {
    final RecommendPage.DownloadDialog dialog;
    DialogCancelListener(RecommendPage.DownloadDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
