/*
 * Runnable posted with a delay when a page starts loading; when it runs, it sends the
 * WebPageView's pendingMessageCode to that view's timeout handler, which performs the check.
 */
package com.bridetra.platform.single.ui.download;

import android.os.Message;

class H5TimeoutTask implements Runnable{
    final H5WebViewClient owner;
    H5TimeoutTask(H5WebViewClient client){
        this.owner = client;
    }

    @Override
    public void run() {
        Message msg = Message.obtain();
        msg.what = owner.owner.pendingMessageCode;
        owner.owner.timeoutHandler.sendMessage(msg);
    }
}
