/*
 * Click handler that dismisses a row's delete panel by hiding its layout; it deletes nothing.
 */
package com.bridetra.platform.single.ui.download;

import android.view.View;
import android.widget.LinearLayout;

class CancelDeleteClickListener implements View.OnClickListener {

	final DeleteLongClickListener owner;
	private final LinearLayout deleteLayout;
	
	CancelDeleteClickListener(DeleteLongClickListener owner,LinearLayout deleteLayout){
		this.owner = owner;
		this.deleteLayout = deleteLayout;
	}
	
	@Override
	public void onClick(View v) {
		// GONE also frees the space the panel took in the row.
		deleteLayout.setVisibility(View.GONE);
	}
}
