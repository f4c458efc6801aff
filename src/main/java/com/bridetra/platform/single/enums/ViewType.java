package com.bridetra.platform.single.enums;

/** The kinds of view the SDK shows. */
public enum ViewType {
    VT_ApkUpgradeManagerView,
    VT_PayMainBaseView,
    VT_PayCMGBView,
    VT_PayCMMMView,
    VT_PayMainOtherView,
    VT_PayQuickpayDefaultView,
    VT_PayMainSMSView,
    VT_PayWoShopView,
    VT_PayWoReadView,
    VT_PayYBKView,
    VT_PayMainPrepaidCardView
}
