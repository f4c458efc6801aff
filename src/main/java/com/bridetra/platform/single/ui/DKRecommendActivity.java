/*
 * Shows exactly one view, chosen from the launching intent: a web page when either URL extra is
 * present, otherwise the tab screen. The view closes the screen through ViewController. A back
 * event asks the view to close, and the activity finishes only if the view agrees; closed records
 * this so that onDestroy does not close the view a second time.
 */
package com.bridetra.platform.single.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.bridetra.platform.single.enums.EventType;
import com.bridetra.platform.single.gameplus.app.GamePlusAPI;
import com.bridetra.platform.single.ui.download.H5ProgressDialog;
import com.bridetra.platform.single.ui.download.TabContainerFragment;
import com.bridetra.platform.single.ui.download.WebPageView;
import com.bridetra.platform.single.util.ImageLoaderHolder;
import com.bridetra.platform.single.view.BaseView;

/**
 * 游戏中心页面：H5页面(seckill_url / su_three_pageurl)或"我的游戏"/"下载管理"标签页
 */
public class DKRecommendActivity extends Activity {
    private BaseView currentView;
    private H5ProgressDialog progressDialog;
    private WebView webView;
    /** The shown view has been closed (by the title bar's back arrow). */
    private boolean closed;
    private final ViewController viewController = new ViewController();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GamePlusAPI.getInstance().setContext(this);
        // Uses the application context, which outlives this activity.
        ImageLoaderHolder.getInstance().init(getApplicationContext());

        Intent intent = getIntent();
        if (intent.hasExtra("seckill_url") || intent.hasExtra("su_three_pageurl")) {
            currentView = new WebPageView(this);
            currentView.initView(intent);
        } else {
            currentView = new TabContainerFragment(this);
            // The tab to open comes from the tab_type extra and is null when that extra is absent.
            currentView.initView(intent.getStringExtra("tab_type"));
        }
        setContentView(currentView.contentView);
    }

    public ViewController getViewController() {
        return viewController;
    }

    public void showProgress() {
        // One dialog is made on first use and reused after that.
        if (progressDialog == null) {
            progressDialog = new H5ProgressDialog(this);
        }
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    @Override
    protected void onDestroy() {
        // A web page always releases its WebView here; the closed flag matters only for the tab
        // screen.
        if (currentView instanceof WebPageView) {
            ((WebPageView) currentView).releaseWebView();
        } else if (!closed) { // e.g. the phone's Back key: close the tab screen as the back arrow does
            currentView.onClose();
        }
        super.onDestroy();
    }

    /** 本页面只显示一个view：返回即关闭页面 */
    public class ViewController {
        public void dispatchEvent(EventType event, Object data) {
            // onClose runs first and its result decides: false keeps the screen open and closed
            // unset.
            if (event == EventType.ET_BackToLastView && currentView.onClose()) {
                closed = true;
                finish();
            }
        }
    }
}
