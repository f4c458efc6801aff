/*
 * Drives DKRecommendActivity as a web page screen under Robolectric. Each test launches it with
 * one intent extra holding a URL, then plays out the page's life by calling the shadow WebView's
 * client directly, because the shadow loads nothing. open keeps the activity and its WebView in
 * fields, so it must run before client or netError.
 */
package com.bridetra.platform.single.ui;

import static com.bridetra.platform.single.ScreenTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bridetra.platform.single.ui.download.H5ProgressDialog;
import com.zenrenor.thor2Cn.baidu.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class H5PageTest {

    static final String URL = "http://h5.test/seckill";

    DKRecommendActivity activity;
    WebView web;

    /**
     * The extra's key picks how the URL is used: seckill_url loads it as given, while
     * su_three_pageurl appends encoded parameters to it.
     */
    void open(String extra, String url) {
        activity = launch(DKRecommendActivity.class, new Intent().putExtra(extra, url));
        web = activity.findViewById(R.id.webview);
    }

    WebViewClient client() {
        return shadowOf(web).getWebViewClient();
    }

    /**
     * Counts as the error screen only when both hold, so a visible error layout over a page that
     * is still visible fails it.
     */
    boolean netError() {
        return activity.findViewById(R.id.layout_reh5_net_error).getVisibility() == View.VISIBLE
                && web.getVisibility() == View.GONE;
    }

    @Test
    public void loadsSeckillPageAndTitleWhenFinished() {
        open("seckill_url", URL);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof H5ProgressDialog && progress.isShowing());
        client().onPageFinished(web, URL);
        assertFalse(progress.isShowing());
        // the shadow's title is the loaded URL
        assertEquals(web.getTitle(), ((TextView) activity.findViewById(R.id.tv_h5_title)).getText().toString());
        assertFalse(netError());
    }

    @Test
    public void suThreeUrlCarriesEncodedCommonParams() throws Exception {
        String base = "http://h5.test/su3?p=";
        open("su_three_pageurl", base);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(base) && loaded.length() > base.length());
        // Undoes the encoding in reverse order: URL-decode the tail after base, Base64-decode it,
        // read the bytes as UTF-8 and parse the JSON, whose package field must be the app's
        // package name.
        String encoded = URLDecoder.decode(loaded.substring(base.length()), "utf-8");
        JSONObject params = new JSONObject(new String(Base64.decode(encoded, Base64.NO_WRAP), "UTF-8"));
        assertEquals(activity.getPackageName(), params.getString("package"));
    }

    @Test
    public void loadErrorShowsNetError() {
        open("seckill_url", URL);
        // An error callback with no onPageFinished must swap the page for the error layout and
        // also dismiss the progress dialog.
        client().onReceivedError(web, -2, "net", URL);
        assertTrue(netError());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void timeoutUnder60PercentShowsNetError() {
        open("seckill_url", URL);
        client().onPageStarted(web, URL, null);
        // Time here is the main looper's clock. 29 s after onPageStarted the page still shows and
        // at 31 s the error shows, so the timeout falls after 29 s and no later than 31 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertFalse(netError());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(netError());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backGoesBackInHistoryElseCloses() {
        open("seckill_url", URL);
        View back = activity.findViewById(R.id.iv_h5_return);
        shadowOf(web).setCanGoBack(true);
        // With history, the back icon steps the WebView back once and keeps the screen. Without
        // history, goBack is not called again and the activity finishes.
        tap(back);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(web).setCanGoBack(false);
        tap(back);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }
}
