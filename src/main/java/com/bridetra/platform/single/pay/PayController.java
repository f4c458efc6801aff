/*
 * Drives the pay screens of one container activity. showView either swaps in a new PayMainView or
 * starts a purchase, and sendEvent either forwards a tab switch to the current view or starts a
 * purchase. Every purchase goes through pay, which closes the loading dialog and toasts the
 * channel's answer.
 */
package com.bridetra.platform.single.pay;

import android.app.ProgressDialog;

import com.bridetra.platform.single.enums.EventType;
import com.bridetra.platform.single.enums.ViewType;
import com.bridetra.platform.single.pay.view.PayMainView;
import com.bridetra.platform.single.stub.BillingStandIn;
import com.bridetra.platform.single.ui.DKContainerActivity;
import com.bridetra.platform.single.util.ToastUtil;
import com.bridetra.platform.single.util.ViewRegistry;

/**
 * Switches the pay views of one DKContainerActivity and hands purchases to the pay channels
 * (BillingStandIn).
 */
public class PayController {

    private final DKContainerActivity activity;

    private ProgressDialog loadingDialog;

    public PayController(DKContainerActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds one dialog on first use that the Back key cannot cancel; later calls only change its
     * text and show it again.
     */
    public void showLoading(String text) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(activity);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(text);
        loadingDialog.show();
    }

    public void dismissLoading() {
        // Does nothing when the dialog was never built or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showView(ViewType viewType, Object obj) {
        switch (viewType) {
            // Both pay-main types build the same PayMainView, always with true, and it gets obj
            // exactly as passed.
            case VT_PayMainOtherView:
            case VT_PayMainSMSView:
                PayMainView view = new PayMainView(activity, true);
                view.initData(obj);
                activity.setContentView(view.rootView);
                break;
            case VT_PayQuickpayDefaultView:
            // These view types start a purchase instead of showing a view; the enum constant's
            // name is used as the channel string.
            case VT_PayMainPrepaidCardView:
                pay(viewType.name(), obj);
                break;
            default:
                break;
        }
    }

    public void sendEvent(ViewType viewType, EventType event, Object obj, int requestCode) {
        switch (event) {
            case ET_TransverseToOther:
            case ET_TransverseToSMS:
                // Switching between the other-pay and SMS tabs is left to whichever view
                // ViewRegistry holds as current.
                ViewRegistry.currentView.onEvent(event, obj);
                break;
            case ET_GOCMGBView:
            case ET_GOCMMMView:
            case ET_GOAlipayView:
            case ET_GOTencentMMView:
            case ET_ConfirmSendSMS:
            case ET_GOWoShopView:
            case ET_GOWoReaderView:
            case ET_CM_YBK_VIEW:
                // Each pay event's enum name becomes the channel string.
                pay(event.name(), obj);
                break;
            default:
                break;
        }
    }

    private void pay(String channel, Object order) {
        // The loading dialog is dismissed only after pay returns its answer text.
        String answer = BillingStandIn.pay(channel, order);
        dismissLoading();
        ToastUtil.showToast(activity, answer);
    }
}
