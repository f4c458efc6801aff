package com.bridetra.platform.single.config;

import android.content.Context;

import com.bridetra.platform.single.util.PhoneUtil;

/**
 * The phone's operator as the pay server numbers it: 1 China Mobile, 2 China Unicom,
 * 3 China Telecom, 0 unknown.
 */
public class TelecomInfo {

    private final Context context;

    private TelecomInfo(Context context) {
        this.context = context;
    }

    public static TelecomInfo getInstance(Context context) {
        return new TelecomInfo(context);
    }

    public int getTelecomType() {
        switch (PhoneUtil.getOperator(context)) {
            case ChinaMobile:
                return 1;
            case ChinaUnicom:
                return 2;
            case ChinaTelcom:
                return 3;
            default:
                return 0;
        }
    }
}
