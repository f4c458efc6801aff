package com.bridetra.platform.single.manager;

import com.bridetra.platform.single.ui.DKContainerActivity;

/**
 * Knows the pay container that is open now.
 */
public class UIManager {

    private static final UIManager INSTANCE = new UIManager();

    private DKContainerActivity container;

    public static UIManager getInstance() {
        return INSTANCE;
    }

    public void register(DKContainerActivity activity) {
        container = activity;
    }

    /** Only the registered container unregisters itself; a newer one stays. */
    public void unregister(DKContainerActivity activity) {
        if (container == activity) {
            container = null;
        }
    }

    public DKContainerActivity getContainer() {
        return container;
    }
}
