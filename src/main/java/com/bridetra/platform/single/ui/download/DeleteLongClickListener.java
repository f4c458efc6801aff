package com.bridetra.platform.single.ui.download;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.single.util.ResourceUtil;

class DeleteLongClickListener implements AdapterView.OnItemLongClickListener {
	
	final DownloadManageFragment host;
	
	DeleteLongClickListener(DownloadManageFragment host){
		this.host = host;
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		LinearLayout mlinearLayout =  (LinearLayout) view.findViewById(ResourceUtil.getId(host.activity,
				"dk_id_item_flip_delete_linear"));
		TextView textView = (TextView) view.findViewById(ResourceUtil.getId(
				host.activity, "dk_id_item_flip_delete_tv"));
		TextView tvCancel = (TextView) view.findViewById(ResourceUtil.getId(
				host.activity, "dk_id_item_flip_cancel_tv"));
		mlinearLayout.setVisibility(View.VISIBLE);
		textView.setOnClickListener(new DeleteConfirmClickListener(this,position));
		tvCancel.setOnClickListener(new CancelDeleteClickListener(this, mlinearLayout));
		return false;
	}
}
