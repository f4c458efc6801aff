package com.bridetra.platform.single.util;

import com.bridetra.platform.single.pay.view.BasePayView;

/**
 * The pay view shown now (each PayMainView registers itself when built); the pay controller sends
 * events to it.
 */
public class ViewRegistry {

    public static BasePayView currentView;
}
