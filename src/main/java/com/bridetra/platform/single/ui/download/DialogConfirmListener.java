/*
 * Confirm handler that first passes the clicked view to the dialog's own clickListener and then
 * dismisses the dialog, so the action runs before the dialog closes.
 */
package com.bridetra.platform.single.ui.download;

import android.view.View;

class DialogConfirmListener implements View.OnClickListener {
    final RecommendPage.DownloadDialog dialog;
    DialogConfirmListener(RecommendPage.DownloadDialog dialog){
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.clickListener.onClick(view);
        dialog.dismiss();
    }
}
