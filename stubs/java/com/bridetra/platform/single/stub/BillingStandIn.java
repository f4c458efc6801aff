package com.bridetra.platform.single.stub;

/**
 * Stand-in for the pay channels this program hands a purchase to (alipay, WeChat, the SMS
 * operators, game base, mobile market, Wo shop / Wo reader, YBK, quick pay, game card, prepaid
 * card), which can't be had here (billing: not rebuilt). It takes the order, keeps the last one
 * for a test to read, and answers that the purchase is unpaid. Nothing makes it answer paid.
 */
public final class BillingStandIn {

    public static final String UNPAID = "未支付";

    /** The channel of the last order: the event or view type name the controller handed over. */
    public static String lastChannel;

    /** The last order: a PayOrder, a ConfirmParams, an Intent or a GamePropsInfo. */
    public static Object lastOrder;

    private BillingStandIn() {
    }

    public static String pay(String channel, Object order) {
        lastChannel = channel;
        lastOrder = order;
        return UNPAID;
    }
}
