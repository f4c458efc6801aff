package com.bridetra.platform.single.ui.download;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.bridetra.platform.single.item.GameItem;

class ItemClickListener implements AdapterView.OnItemClickListener
{
    final RecommendPage page;

    ItemClickListener(RecommendPage httppage)
    {
        page = httppage;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int code, long l)
    {
        GameItem item = page.items.get(code);
        if (item.state != -1)
        {
            return;
        }

        final Dialog dialog = page.new DownloadDialog(page.activity,
                page.items.get(code), new InstallClickListener(this, view, item));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }
}
