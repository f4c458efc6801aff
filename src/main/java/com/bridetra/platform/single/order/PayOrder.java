package com.bridetra.platform.single.order;

import android.content.Context;

import java.io.Serializable;

/**
 * One purchase as it goes to a pay channel. Prices are yuan as text.
 */
public class PayOrder implements Serializable {

    private static final long serialVersionUID = 1L;

    public String payChannel;
    public String orderId;
    public String propsId;
    public String propsName;
    public String title;
    public String userData;
    public String price;
    /** The price before a discount. */
    public String originalPrice;
    /** "0" until paid. */
    public String status;
    public long createTime;
    /** "DK" + the digits of the discount rate after the point + "DK", e.g. "DK85DK"; null without a discount. */
    public String discountTag;

    public PayOrder(Context context) {
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPropsId(String propsId) {
        this.propsId = propsId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
