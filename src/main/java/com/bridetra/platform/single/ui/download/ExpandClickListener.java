/*
 * Toggles a row's upgrade description between single-line and multi-line text and swaps the arrow
 * image on the clicked view. The current mode is kept as a Boolean in the description TextView's
 * tag.
 */
package com.bridetra.platform.single.ui.download;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetra.platform.single.util.ResourceUtil;

class ExpandClickListener implements View.OnClickListener {

	final DownloadListAdapter owner;
	
	private final TextView descriptionText;
	
	ExpandClickListener(DownloadListAdapter owner,TextView descriptionText){
		this.owner = owner;
		this.descriptionText = descriptionText;
	}
	
	@Override
	public void onClick(View v) {
		ImageView iv = (ImageView) v;
		// A null tag counts as false, so the first click sets single-line mode and tag true, and
		// the next click switches back.
		if (descriptionText.getTag() != null
				&& (Boolean) descriptionText.getTag()) {
			iv.setImageResource(ResourceUtil.getDrawableId(owner.context,
					"bg_upgrade_arrow_close"));
			descriptionText.setSingleLine(false);
			descriptionText.setTag(false);
		} else {
			iv.setImageResource(ResourceUtil.getDrawableId(owner.context,
					"bg_upgrade_arrow_open"));
			descriptionText.setSingleLine(true);
			descriptionText.setTag(true);
		}
	}
}
