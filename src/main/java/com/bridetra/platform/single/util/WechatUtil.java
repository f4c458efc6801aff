/*
 * Checks whether the package in WECHAT_PACKAGE is installed by asking PackageManager for its info;
 * NameNotFoundException means it is absent.
 */
package com.bridetra.platform.single.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class WechatUtil {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /** True when WeChat is installed. */
    public static boolean isWechatAvailable(Context context) {
        try {
            // Flags 0 asks for no extra details, because only whether the lookup succeeds matters.
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
