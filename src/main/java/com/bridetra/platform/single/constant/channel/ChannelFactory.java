package com.bridetra.platform.single.constant.channel;

import com.bridetra.platform.single.enums.ViewType;
import com.bridetra.platform.single.item.DKCMGBData;
import com.bridetra.platform.single.item.DKCMMMData;
import com.bridetra.platform.single.item.DKCMMdoData;
import com.bridetra.platform.single.item.DKCMYBKData;
import com.bridetra.platform.single.pay.model.ChannelViewValue;

/**
 * Picks the pay channel and view for a purchase from the SMS pay data the game passes.
 */
public class ChannelFactory {

    /** The pay channels in the order the pay view lists them. */
    private static final String[] CHANNELS = {
            "alipay", "tencentmm", "phone_sms", "quickpay", "gamecard", "yeepay"
    };

    /**
     * The first SMS pay data the game passed decides the channel: mdo → the SMS view, mm → mobile
     * market, gb → game base, ybk → YBK; with none, the other channels. thirdPay "1" allows card
     * pay (yeepay).
     */
    public ChannelViewValue createChannelValue(String propsId, String price, DKCMMdoData mdo,
                                               DKCMMMData mm, DKCMGBData gb, DKCMYBKData ybk,
                                               String thirdPay) {
        ChannelViewValue value = new ChannelViewValue();
        if (mdo != null) {
            value.setChannel("mdo");
            value.setViewType(ViewType.VT_PayMainSMSView);
            value.setSmsInfo(mdo);
        } else if (mm != null) {
            value.setChannel("mm");
            value.setViewType(ViewType.VT_PayCMMMView);
            value.setSmsInfo(mm);
        } else if (gb != null) {
            value.setChannel("gb");
            value.setViewType(ViewType.VT_PayCMGBView);
            value.setSmsInfo(gb);
        } else if (ybk != null) {
            value.setChannel("ybk");
            value.setViewType(ViewType.VT_PayYBKView);
            value.setSmsInfo(ybk);
        } else {
            value.setChannel("other");
            value.setViewType(ViewType.VT_PayMainOtherView);
        }
        value.setThirdPayInfo(thirdPay);
        value.setPayInfo(price);
        value.setYeepayEnabled("1".equals(thirdPay));
        return value;
    }

    public String[] getChannelArray() {
        return CHANNELS.clone();
    }

    public ChannelViewValue createOtherChannelValue(String price) {
        ChannelViewValue value = new ChannelViewValue();
        value.setChannel("other");
        value.setViewType(ViewType.VT_PayMainOtherView);
        value.setPayInfo(price);
        return value;
    }
}
