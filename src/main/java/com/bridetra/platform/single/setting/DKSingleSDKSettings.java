package com.bridetra.platform.single.setting;

/** The SDK's settings. */
public class DKSingleSDKSettings {

    /** Screen orientation: 0 landscape (the default), otherwise portrait. */
    public static int SCREEN_ORIENT = 0;
}
