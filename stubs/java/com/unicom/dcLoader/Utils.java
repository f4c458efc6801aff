package com.unicom.dcLoader;

import android.content.Context;

/**
 * Stand-in for the carrier pay SDK's entry class (billing: not rebuilt). It keeps the context and
 * the result listener the app hands it and never reports a payment as made.
 */
public class Utils {

    private static final Utils INSTANCE = new Utils();

    private Context context;
    private UnipayPayResultListener listener;

    public interface UnipayPayResultListener {
        void PayResult(String code, int flag, int flag2, String error);
    }

    public static Utils getInstances() {
        return INSTANCE;
    }

    public void initSDK(Context context, UnipayPayResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** The context initSDK was given, or null before it. */
    public Context getContext() {
        return context;
    }
}
