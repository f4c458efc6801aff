/*
 * Hosts the pay flow. onCreate sets the shared context, the controller and the first PayMainView
 * built from the launching intent, and onDestroy undoes this in reverse order.
 */
package com.bridetra.platform.single.ui;

import android.app.Activity;
import android.os.Bundle;

import com.bridetra.platform.single.gameplus.app.GamePlusAPI;
import com.bridetra.platform.single.manager.UIManager;
import com.bridetra.platform.single.pay.PayController;
import com.bridetra.platform.single.pay.view.PayMainView;

/**
 * 支付容器界面: shows the pay views; PayController switches them.
 */
public class DKContainerActivity extends Activity {

    private PayController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set first so that anything built below that asks GamePlusAPI for a context gets
        // this activity.
        GamePlusAPI.getInstance().setContext(this);
        controller = new PayController(this);
        UIManager.getInstance().register(this);
        // The flag passed to the view is whether the intent carries a chosen channel value.
        PayMainView view = new PayMainView(this, getIntent().hasExtra("channel_view_value"));
        view.initData(getIntent());
        setContentView(view.rootView);
    }

    @Override
    protected void onDestroy() {
        // Closes a loading dialog that is still showing before the window goes away.
        controller.dismissLoading();
        UIManager.getInstance().unregister(this);
        super.onDestroy();
    }

    public PayController getController() {
        return controller;
    }
}
