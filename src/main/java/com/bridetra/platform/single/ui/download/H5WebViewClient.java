/*
 * WebView callbacks for WebPageView that drive its progress dialog, title and error view. A page
 * start clears the download manager's page-loaded flag and posts a timeout check to run after
 * owner.timeoutMillis. A finished page hides the progress dialog and copies the page title into
 * the title bar. A load error hides the progress dialog and the WebView and reveals the
 * network-error layout.
 */
package com.bridetra.platform.single.ui.download;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bridetra.platform.single.manager.DownloadManager;
import com.bridetra.platform.single.ui.DKRecommendActivity;
import com.bridetra.platform.single.util.ResourceUtil;

class H5WebViewClient extends WebViewClient {
    final WebPageView owner;
    H5WebViewClient(WebPageView owner){
        this.owner = owner;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        ((DKRecommendActivity)owner.context).dismissProgress();
        String title = webView.getTitle();
        // getTitle can return null before the page has a title; substituting the empty string
        // leaves the title view blank instead of passing null to setText.
        if(title == null){
            title = "";
        }
        owner.titleView.setText(title);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        // Marks the page as not loaded in the download manager each time a new page starts.
        DownloadManager.getInstance().setPageLoaded(false);
        //延迟30秒对界面进行检测
        owner.timeoutHandler.postDelayed(new H5TimeoutTask(this), owner.timeoutMillis);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        ((DKRecommendActivity)owner.context).dismissProgress();
        // The WebView is hidden and the error layout shown at once, without waiting for the
        // timeout check.
        owner.webView.setVisibility(View.GONE);
        owner.contentView.findViewById(ResourceUtil.getId(owner.context, "layout_reh5_net_error")).setVisibility(View.VISIBLE);
    }
}
