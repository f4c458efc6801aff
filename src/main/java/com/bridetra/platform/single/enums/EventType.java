package com.bridetra.platform.single.enums;

/** Events that the views and the pay controller pass each other. */
public enum EventType {
    ET_BackToLastView,
    ET_GOCMGBView,
    ET_GOCMMMView,
    ET_GOAlipayView,
    ET_GOTencentMMView,
    ET_TransverseToOther,
    ET_TransverseToSMS,
    ET_ConfirmSendSMS,
    ET_GOWoShopView,
    ET_GOWoReaderView,
    ET_CM_YBK_VIEW
}
