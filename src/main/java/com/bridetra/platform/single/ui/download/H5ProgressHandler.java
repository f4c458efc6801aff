/*
 * Handles the page-load timeout message for a WebPageView. When the message code matches the
 * owner's pendingMessageCode, it hides the activity's progress dialog. If the WebView has loaded
 * less than 60 percent by then, it hides the WebView and shows the network-error layout.
 */
package com.bridetra.platform.single.ui.download;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.bridetra.platform.single.ui.DKRecommendActivity;
import com.bridetra.platform.single.util.ResourceUtil;

class H5ProgressHandler extends Handler {

    final WebPageView owner;
    H5ProgressHandler(WebPageView owner){
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if(msg.what == owner.pendingMessageCode){
            ((DKRecommendActivity) owner.context).dismissProgress();
            // Example: at progress 45 the error layout replaces the page; at 60 or more the partly
            // loaded page stays visible.
            if(owner.webView.getProgress() < 60){
                owner.webView.setVisibility(View.GONE);
                owner.contentView.findViewById(ResourceUtil.getId(owner.context, "layout_reh5_net_error")).setVisibility(View.VISIBLE);

            }
        }
    }
}
