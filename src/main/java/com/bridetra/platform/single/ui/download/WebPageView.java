/*
 * Hosts an H5 page in a WebView inside DKRecommendActivity. initView inflates the layout, turns on
 * JavaScript and DOM storage with no-cache loading, and exposes a DKHtmlFiveUtil bridge to page
 * scripts as BDMGAndroid. It then registers the WebView with the activity and the download manager
 * and loads one of two URLs from the launching Intent. H5WebViewClient posts a delayed task on
 * timeoutHandler at each page start, and H5ProgressHandler checks load progress when
 * pendingMessageCode arrives. releaseWebView undoes the registrations.
 */
package com.bridetra.platform.single.ui.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridetra.platform.single.codec.ParamEncoder;
import com.bridetra.platform.single.enums.EventType;
import com.bridetra.platform.single.manager.DownloadManager;
import com.bridetra.platform.single.request.RequestParamBuilder;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.ui.DKRecommendActivity;
import com.bridetra.platform.single.util.ClickUtil;
import com.bridetra.platform.single.util.DKHtmlFiveUtil;
import com.bridetra.platform.single.util.Logger;
import com.bridetra.platform.single.util.ResourceUtil;
import com.bridetra.platform.single.view.BaseView;
import com.bridetra.platform.single.view.DownloadView;

import java.net.URLEncoder;

import org.json.JSONObject;

public class WebPageView extends BaseView {
    private Logger logger = Logger.getLogger(WebPageView.class.getSimpleName());
    private ImageView backButton;
    /**
     * Static and reassigned by every constructor, so it refers to the DownloadView of the most
     * recently created instance.
     */
    private static DownloadView sharedDownloadView;
    private DKHtmlFiveUtil htmlUtil;
    private DKRecommendActivity activity;
    WebView webView;
    TextView titleView;
    /**
     * The message code that H5TimeoutTask sends and H5ProgressHandler matches; both read it from
     * this field, so they stay in step.
     */
    int pendingMessageCode = 1;
    /**
     * Delay between a page start and its progress check: 30 seconds.
     */
    long timeoutMillis = 30000L;
    /**
     * Created at construction with the no-argument Handler constructor, so it uses the
     * constructing thread's looper and the timeout checks run on that thread.
     */
    Handler timeoutHandler = new H5ProgressHandler(this);

    public WebPageView(Context context) {
        super(context);
        this.activity = (DKRecommendActivity)context;
        sharedDownloadView = new DownloadView(this.activity);
        // The bridge receives the same DownloadView that the static field now holds.
        this.htmlUtil = new DKHtmlFiveUtil(this.activity, sharedDownloadView);
    }


    /**
     * Turns the common request parameters into a URL-safe suffix. ParamEncoder is initialised and
     * encodes the JSON text, and the result is URL-encoded as UTF-8. Missing parameters or any
     * exception yield an empty string, so the caller then loads the bare URL.
     */
    private String buildEncodedParams() {
        try {
            JSONObject params = RequestParamBuilder.getInstance().getCommonParams();
            if (params != null) {
                ParamEncoder encoder = ParamEncoder.getInstance();
                encoder.init();
                return URLEncoder.encode(encoder.encode(params.toString()), "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void initViewType() {
    }

    @Override
    public void onEventCode(EventType event, int eventParam) {
    }

    @Override
    public void onEventData(EventType event, Object eventParam) {
    }

    @Override
    @SuppressLint({"NewApi"})
    public void initView(Object data) {
        this.contentView = (ViewGroup) View.inflate(this.context, ResourceUtil.getLayoutId(this.context, "dk_recommend_main_view"), null);
        if (DKSingleSDKSettings.SCREEN_ORIENT == 0) {
            // 85% of the screen width, rounded up to an even number
            int width = (int) (this.activity.getWindowManager().getDefaultDisplay().getWidth() * 0.85D);
            if (width % 2 != 0) {
                ++width;
            }

            this.contentView.setLayoutParams(new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT));
        }

        this.webView = (WebView) this.findView(ResourceUtil.getId(this.context, "webview"));
        this.titleView = (TextView) this.contentView.findViewById(ResourceUtil.getId(this.context, "tv_h5_title"));
        this.backButton = (ImageView) this.contentView.findViewById(ResourceUtil.getId(this.context, "iv_h5_return"));
        this.backButton.setOnClickListener(this);
        this.webView.setVisibility(View.VISIBLE);
        // Starts with the WebView shown and the error layout hidden; H5WebViewClient and
        // H5ProgressHandler reverse this when a load fails.
        this.contentView.findViewById(ResourceUtil.getId(this.context, "layout_reh5_net_error")).setVisibility(View.GONE);
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUserAgentString(settings.getUserAgentString() + " Rong/2.0");
        settings.setSupportZoom(false);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setLoadWithOverviewMode(true);
        // This plain chrome client is replaced by H5ChromeClient once the Intent has been read.
        this.webView.setWebChromeClient(new WebChromeClient());
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.requestFocus();
        // Page scripts reach the bridge's exposed methods through a global named BDMGAndroid.
        this.webView.addJavascriptInterface(this.htmlUtil, "BDMGAndroid");
        this.activity.setWebView(this.webView);
        DownloadManager.getInstance().setWebView(this.webView);
        // data must be an Intent that carries extras; any other object throws ClassCastException,
        // and an Intent without extras gives a null Bundle and a NullPointerException on the next
        // line.
        Bundle extras = ((Intent) data).getExtras();
        String seckillUrl = extras.getString("seckill_url");
        String suThreeUrl = extras.getString("su_three_pageurl");
        this.webView.setWebChromeClient(new H5ChromeClient(this));
        this.webView.setWebViewClient(new H5WebViewClient(this));
        // seckill_url takes priority when both extras are set. For su_three_pageurl, the encoded
        // parameters are appended directly, with no separator added.
        if (seckillUrl != null && !seckillUrl.equals("")) {
            this.logger.info("seckillUrl = " + seckillUrl);
            this.webView.loadUrl(seckillUrl);
        } else if (suThreeUrl != null && !suThreeUrl.equals("")) {
            String encodedParams = this.buildEncodedParams();
            this.logger.info("suThreeUrl = " + suThreeUrl);
            this.webView.loadUrl(suThreeUrl + encodedParams);
        }

        // The progress dialog is shown after loading starts; H5WebViewClient or the timeout
        // handler dismisses it.
        this.activity.showProgress();
    }

    @Override
    protected void initData() {
    }

    /**
     * Clears the WebView references held by the activity and the download manager and resets the
     * page-loaded flag; the WebView itself is not destroyed here.
     */
    public void releaseWebView() {
        this.activity.setWebView(null);
        DownloadManager.getInstance().setWebView(null);
        DownloadManager.getInstance().setPageLoaded(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // When ClickUtil.isFastClick(500L) reports true, the whole click is ignored, including the
        // base class handling.
        if (!ClickUtil.isFastClick(500L)) {
            if (id == ResourceUtil.getId(this.context, "iv_h5_return")) {
                // Back steps through the WebView history first, and finishes the activity only
                // when there is no earlier page.
                if (this.webView.canGoBack()) {
                    this.webView.goBack();
                } else {
                    this.activity.finish();
                }
            }

            // Base handling runs for every accepted click, after the back logic.
            super.onClick(v);
        }
    }
}
