/*
 * Thin wrapper over android.util.Log that binds one tag. Each getLogger call makes a new instance,
 * and only the info and debug levels exist.
 */
package com.bridetra.platform.single.util;

import android.util.Log;

public class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }

    public void info(String msg) {
        Log.i(tag, msg);
    }

    public void debug(String msg) {
        Log.d(tag, msg);
    }
}
