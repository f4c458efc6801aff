package com.bridetra.platform.single.pay.model;

import com.bridetra.platform.single.order.PayOrder;

/**
 * What a confirmed SMS purchase hands to its channel: the order and the channel value.
 */
public class ConfirmParams {

    private PayOrder order;
    private ChannelViewValue channelViewValue;

    public void setOrder(PayOrder order) {
        this.order = order;
    }

    public void setChannelViewValue(ChannelViewValue channelViewValue) {
        this.channelViewValue = channelViewValue;
    }
}
