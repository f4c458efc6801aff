/*
 * Handles the reply to the recharge card list look-up for PayMainView. A zero result code starts
 * the prepaid-card purchase through the container's controller, with the view's props info as the
 * order. On a non-zero code or a network error it closes the loading dialog and shows a toast.
 */
package com.bridetra.platform.single.pay.view;

import com.bridetra.platform.single.enums.ViewType;
import com.bridetra.platform.single.manager.UIManager;
import com.bridetra.platform.single.net.HttpListener;
import com.bridetra.platform.single.net.response.HttpResponse;
import com.bridetra.platform.single.pay.PayController;
import com.bridetra.platform.single.util.ToastUtil;

/**
 * Reply to the recharge card list look-up (request 146): opens the card channel.
 */
class RechargeCardListListener implements HttpListener {

    private final PayMainView view;

    RechargeCardListListener(PayMainView view) {
        this.view = view;
    }

    @Override
    public void onResponse(int code, HttpResponse resp, int flag) {
        PayController controller = UIManager.getInstance().getContainer().getController();
        if (resp.getResultCode() == 0) {
            // Unlike the quick-pay reply, only propsInfo is passed, and it is not wrapped in an
            // Intent.
            controller.showView(ViewType.VT_PayMainPrepaidCardView, view.propsInfo);
        } else {
            controller.dismissLoading();
            ToastUtil.showToast(view.activity, "获取游戏卡信息失败,请稍后再试");
        }
    }

    @Override
    public void onProgress(long current, long total, int code) {
    }

    @Override
    public void onError(RequestError error, int code) {
        // The dialog has to be closed here, because no purchase will run to close it.
        UIManager.getInstance().getContainer().getController().dismissLoading();
        ToastUtil.showToast(view.activity, "网络连接失败,请稍后再试");
    }
}
