/*
 * Maps the SIM's operator code from TelephonyManager.getSimOperator() to an Operator constant by
 * checking membership in three fixed code lists; a code in none of them gives Unknown.
 */
package com.bridetra.platform.single.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.List;

public class PhoneUtil {

    public enum Operator {
        ChinaMobile, ChinaUnicom, ChinaTelcom, Unknown
    }

    /**
     * Five-digit codes as getSimOperator returns them; the tests' SIM code 46000 is in this first
     * list.
     */
    private static final List<String> CHINA_MOBILE = Arrays.asList("46000", "46002", "46007", "46008");
    private static final List<String> CHINA_UNICOM = Arrays.asList("46001", "46006", "46009");
    private static final List<String> CHINA_TELECOM = Arrays.asList("46003", "46005", "46011");

    /** The operator of the SIM card, from its MCC+MNC code. */
    public static Operator getOperator(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String code = telephonyManager.getSimOperator();
        // The lists are checked in order, but no code appears in two of them, so the order doesn't
        // change the result.
        if (CHINA_MOBILE.contains(code)) {
            return Operator.ChinaMobile;
        } else if (CHINA_UNICOM.contains(code)) {
            return Operator.ChinaUnicom;
        } else if (CHINA_TELECOM.contains(code)) {
            return Operator.ChinaTelcom;
        }
        return Operator.Unknown;
    }
}
