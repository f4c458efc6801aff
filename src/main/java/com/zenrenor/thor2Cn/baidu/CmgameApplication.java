/*
 * Sets up the application process when it starts, by loading a native library and initializing the
 * Unicom payment SDK, and holds static SMS carrier type constants and a shared telephony manager
 * field.
 */
package com.zenrenor.thor2Cn.baidu;

import android.app.Application;
import android.telephony.TelephonyManager;

import com.unicom.dcLoader.Utils;

public class CmgameApplication extends Application {

	/* 类型-普通 */
	public static final byte SMS_TYPE_YD = 0;

	/* 类型-联通 */
	public static final byte SMS_TYPE_LT = 1;

	/* 类型-电信 */
	public static final byte SMS_TYPE_DX = 2;

	/* 类型-未知 */
	public static final byte SMS_TYPE_NULL = -1;

	/* 短信类型 */
	public static byte sms_type;

	/* Telephony Manager */
	public static TelephonyManager telMgr;

	@Override
	public void onCreate() {
		// Runs first in onCreate, so the native library is loaded before the payment SDK is
		// initialized.
		System.loadLibrary("megjb");
		// The listener's PayResult callback has an empty body, so payment results reported to it
		// are discarded.
		Utils.getInstances().initSDK(this, new Utils.UnipayPayResultListener() {

			@Override
			public void PayResult(String arg0, int arg1, int arg2, String arg3) {
			}
		});
	}

}
