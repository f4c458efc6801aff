/*
 * Opens a download dialog with no title bar when a list row is tapped, but only for items whose
 * state is -1; taps on rows in any other state are ignored.
 */
package com.bridetra.platform.single.ui.download;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.bridetra.platform.single.item.GameItem;

class ItemClickListener implements AdapterView.OnItemClickListener
{
    final RecommendPage page;

    ItemClickListener(RecommendPage page)
    {
        this.page = page;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        GameItem item = page.items.get(position);
        if (item.state != -1)
        {
            return;
        }

        // DownloadDialog is an inner class, so it is built through the page instance;
        // requestWindowFeature comes before show because the dialog sets its content view in
        // onCreate.
        final Dialog dialog = page.new DownloadDialog(page.activity,
                item, new InstallClickListener(this, view, item));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }
}
