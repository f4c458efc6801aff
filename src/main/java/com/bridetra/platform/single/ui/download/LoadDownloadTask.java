/*
 * Reads downloaded-item records from DownloadRecordStore off the main thread, then pushes them
 * into the owning DownloadManageFragment on the main thread. A null or empty result shows the
 * empty message; otherwise the overlay is hidden, downloadItems is replaced and the list is
 * rebuilt. Because the task uses raw AsyncTask types, doInBackground and onPostExecute cast
 * through to the typed helper methods.
 */
package com.bridetra.platform.single.ui.download;

import android.os.AsyncTask;

import com.bridetra.platform.single.data.DownloadRecordStore;
import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;

import java.util.List;

class LoadDownloadTask extends AsyncTask{
    final DownloadManageFragment owner;
    LoadDownloadTask(DownloadManageFragment owner){
        this.owner = owner;
    }

    protected List<GPDownloadItemInput> loadDownloadList(Void... params)
    {
        List<GPDownloadItemInput> items=DownloadRecordStore.getInstance().getDownloadedItems();
        return items;
    }

    protected void showResult(List<GPDownloadItemInput> out)
    {
        if(out!=null)
        {
            // The empty case clears old items and calls notifyDataSetChanged on the fragment's
            // current adapter, which createView set before starting this task.
            if(out.size()<=0)
            {
                owner.downloadItems.clear();
                owner.adapter.notifyDataSetChanged();
                owner.showMessage("空空如也,快去下载游戏!");
            }
            else
            {
                owner.showLoading(true);
                owner.downloadItems.clear();
                owner.downloadItems.addAll(out);
                owner.showDownloadList();
            }
        }
        else
        {
            owner.showMessage("空空如也,快去下载游戏!");
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The Void[] cast succeeds because the fragment calls execute with new Void[0], which
        // arrives here as that same array.
        return loadDownloadList((Void[])params);
    }

    @Override
    protected void onPostExecute(Object o) {
        showResult((List<GPDownloadItemInput>)o);
    }
}
