/*
 * Looks up resource ids by name in the app's own package through Resources.getIdentifier, with one
 * wrapper per resource type. getLayout returns the same value as getLayoutId, and getString
 * resolves the id and then reads the text.
 */
package com.bridetra.platform.single.util;

import android.content.Context;

/** 按名称查资源id（应用自己的包），没有时为0 */
public class ResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getLayout(Context context, String name) {
        return getLayoutId(context, name);
    }

    public static String getString(Context context, String name) {
        // A name with no string resource gives id 0, and Context.getString(0) then throws
        // Resources.NotFoundException.
        return context.getString(getStringId(context, name));
    }
}
