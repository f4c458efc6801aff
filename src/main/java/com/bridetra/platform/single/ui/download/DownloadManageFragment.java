/*
 * List page of downloaded games. createView builds the shared image options and a first adapter,
 * then starts a background load. LoadDownloadTask fills downloadItems and calls back into
 * showDownloadList or showMessage, and a refresh reruns the same load. showDownloadList builds a
 * new adapter on each call, wires item binding, click-to-open and long-press-delete, and ends the
 * pull-to-refresh state.
 */
package com.bridetra.platform.single.ui.download;

import android.app.Activity;
import android.view.View;

import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class DownloadManageFragment extends BaseListFragment
{
	DisplayImageOptions downloadOptions;
	List<GPDownloadItemInput> downloadItems=new ArrayList<GPDownloadItemInput>();
	public DownloadManageFragment(Activity activity) {
		super(activity);

	}

	@Override
	public View createView() 
	{
		super.createView();
		// The adapter is created before the load starts, so the empty-result path in
		// LoadDownloadTask can call notifyDataSetChanged on it.
		adapter=new DownloadListAdapter(getActivity());
		loadDownloadItems();
		return null;
	}

	@Override
	public void onDestroyViewBase() 
	{
		super.onDestroyViewBase();
		adapter=null;
	}

	@Override
	public void onFragmentRefresh() 
	{
		loadDownloadItems();
	}
	
	private void loadDownloadItems()
	{
		LoadDownloadTask loadDownloadTask=new LoadDownloadTask(this);
		loadDownloadTask.execute(new Void[0]);
	}
	final void showDownloadList()
	{
		adapter=new DownloadListAdapter(getActivity());
		adapter.setItems(downloadItems);
		adapter.setItemBindListener(new DownloadItemBinder(this));
		adapter.setItemClickListener(new OpenApkClickListener(this));
		listView.setAdapter(adapter);
		listView.onRefreshComplete();
		listView.setOnItemLongClickListener(new DeleteLongClickListener(this));
	}
}
