package com.bridetra.platform.single.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The pay SDK's preferences (file "bridetra_pay_prefs").
 */
public class PreferenceUtil {

    private static final String PREFS_NAME = "bridetra_pay_prefs";

    private final SharedPreferences preferences;

    private PreferenceUtil(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceUtil getInstance(Context context) {
        return new PreferenceUtil(context);
    }

    /** The stored text, or "" when the key is unset. */
    public String getString(String key) {
        return preferences.getString(key, "");
    }
}
