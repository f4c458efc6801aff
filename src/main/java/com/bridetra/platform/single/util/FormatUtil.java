/*
 * Static helpers for size texts, a random count and the app label. Sizes use binary megabytes and
 * Locale.US, so the decimal separator is always a dot.
 */
package com.bridetra.platform.single.util;

import android.content.Context;

import java.util.Locale;
import java.util.Random;

public class FormatUtil {
    /** 下载目录名（外部存储下） */
    public static final String DOWNLOAD_DIR = "bridetra_download";

    private static final Random random = new Random();

    /** 字节数 → 兆字节数，两位小数，不带单位，如 "12.35" */
    public static String formatMillion(long bytes) {
        // Divides by 1,048,576: 1,572,864 bytes is exactly 1.5 and prints as "1.50".
        return String.format(Locale.US, "%.2f", bytes / (1024.0 * 1024.0));
    }

    /** 字节数 → "12.35M" */
    public static String formatSize(long bytes) {
        return formatMillion(bytes) + "M";
    }

    public static String formatFileSize(long bytes) {
        return formatSize(bytes);
    }

    /** 没有下载次数的游戏显示的随机次数：1001~99999 */
    public static int randomCount() {
        // nextInt(98999) yields 0..98998, so the sum spans 1001..99999 inclusive.
        return 1001 + random.nextInt(99999 - 1001 + 1);
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
