/*
 * A WebChromeClient tied to its WebPageView that keeps every default callback.
 */
package com.bridetra.platform.single.ui.download;

import android.webkit.WebChromeClient;

class H5ChromeClient extends WebChromeClient {
    final WebPageView owner;
    H5ChromeClient(WebPageView owner){
        this.owner = owner;
    }
}
