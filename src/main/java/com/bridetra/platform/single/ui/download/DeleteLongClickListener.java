/*
 * On a long press, shows a row's hidden delete bar and wires its two buttons. Confirm gets a
 * DeleteConfirmClickListener bound to the pressed position, and cancel gets a
 * CancelDeleteClickListener holding the bar. Both reach the fragment through the host field.
 */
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
		// Widgets are looked up by resource name in the pressed row's own view, so only that row's
		// bar is shown.
		LinearLayout deleteLayout =  (LinearLayout) view.findViewById(ResourceUtil.getId(host.activity,
				"dk_id_item_flip_delete_linear"));
		TextView deleteText = (TextView) view.findViewById(ResourceUtil.getId(
				host.activity, "dk_id_item_flip_delete_tv"));
		TextView cancelText = (TextView) view.findViewById(ResourceUtil.getId(
				host.activity, "dk_id_item_flip_cancel_tv"));
		deleteLayout.setVisibility(View.VISIBLE);
		deleteText.setOnClickListener(new DeleteConfirmClickListener(this,position));
		cancelText.setOnClickListener(new CancelDeleteClickListener(this, deleteLayout));
		// Returning false tells the AdapterView that the long press was not consumed.
		return false;
	}
}
