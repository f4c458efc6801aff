/*
 * Holds one process-wide Context that the download store and record manager read; setContext must
 * run before them, and a later call replaces it.
 */
package com.bridetra.platform.single.gameplus.app;

import android.content.Context;

/** Holds the context that the SDK's screens run in. */
public class GamePlusAPI {

    private static final GamePlusAPI INSTANCE = new GamePlusAPI();

    private Context context;

    public static GamePlusAPI getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContextInstance() {
        return context;
    }
}
