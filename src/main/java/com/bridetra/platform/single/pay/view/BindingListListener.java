/*
 * Handles the reply to the quick-pay binding look-up made from PayMainView. On a zero result code
 * it wraps the view's props info and channel value in an Intent and gives it to the container's
 * controller, which pays through the quick-pay channel. On any failure it closes the loading
 * dialog and shows a toast.
 */
package com.bridetra.platform.single.pay.view;

import android.content.Intent;

import com.bridetra.platform.single.enums.ViewType;
import com.bridetra.platform.single.manager.UIManager;
import com.bridetra.platform.single.net.HttpListener;
import com.bridetra.platform.single.net.response.HttpResponse;
import com.bridetra.platform.single.pay.PayController;
import com.bridetra.platform.single.util.ToastUtil;

/**
 * Reply to the quick-pay binding list look-up (request 135): opens the quick-pay channel.
 */
class BindingListListener implements HttpListener {

    private final PayMainView view;

    BindingListListener(PayMainView view) {
        this.view = view;
    }

    @Override
    public void onResponse(int code, HttpResponse resp, int flag) {
        PayController controller = UIManager.getInstance().getContainer().getController();
        // On success the loading dialog is left open; PayController.pay dismisses it after the
        // purchase.
        if (resp.getResultCode() == 0) {
            Intent intent = new Intent();
            intent.putExtra("cp_to_bridetra_data", view.propsInfo);
            intent.putExtra("channel_view_value", view.channelValue);
            controller.showView(ViewType.VT_PayQuickpayDefaultView, intent);
        } else {
            controller.dismissLoading();
            ToastUtil.showToast(view.activity, "获取一键支付信息失败,请稍后再试");
        }
    }

    @Override
    public void onProgress(long current, long total, int code) {
    }

    @Override
    public void onError(RequestError error, int code) {
        // Network and HTTP errors get a different toast from a non-zero result code.
        UIManager.getInstance().getContainer().getController().dismissLoading();
        ToastUtil.showToast(view.activity, "网络连接失败,请稍后再试");
    }
}
