package com.bridetra.platform.single.pay.model;

import com.bridetra.platform.single.enums.ViewType;

import java.io.Serializable;

/**
 * The pay channel chosen for a purchase and the view that shows it.
 */
public class ChannelViewValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private String channel;
    private ViewType viewType;
    /** The game's SMS pay data for the channel (DKCMMdoData, DKCMMMData, DKCMGBData, DKCMYBKData). */
    private Serializable smsInfo;
    /** The game's thirdPay flag ("1": card pay allowed). */
    private String thirdPayInfo;
    /** The price the channel charges. */
    private String payInfo;
    private boolean yeepayEnabled;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public ViewType getViewType() {
        return viewType;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    public Serializable getSmsInfo() {
        return smsInfo;
    }

    public void setSmsInfo(Serializable smsInfo) {
        this.smsInfo = smsInfo;
    }

    public String getThirdPayInfo() {
        return thirdPayInfo;
    }

    public void setThirdPayInfo(String thirdPayInfo) {
        this.thirdPayInfo = thirdPayInfo;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public boolean isYeepayEnabled() {
        return yeepayEnabled;
    }

    public void setYeepayEnabled(boolean yeepayEnabled) {
        this.yeepayEnabled = yeepayEnabled;
    }
}
