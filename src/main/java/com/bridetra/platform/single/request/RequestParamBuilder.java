/*
 * Produces the JSON bodies for requests to the SDK's servers. Every builder starts from a fresh
 * getCommonParams object, so calls share no state and can run in any order.
 */
package com.bridetra.platform.single.request;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.bridetra.platform.single.gameplus.app.GamePlusAPI;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds the JSON params of the requests to the SDK's servers. */
public class RequestParamBuilder {

	private static final RequestParamBuilder INSTANCE = new RequestParamBuilder();

	public static RequestParamBuilder getInstance() {
		return INSTANCE;
	}

	/** "package" and "version" of this app, "operator": the SIM operator code. */
	public JSONObject getCommonParams() {
		// Uses the context that GamePlusAPI hands out, which the activities here set in onCreate.
		Context context = GamePlusAPI.getInstance().getContextInstance();
		try {
			JSONObject params = new JSONObject();
			params.put("package", context.getPackageName());
			params.put("version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
			TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			params.put("operator", telephony.getSimOperator());
			return params;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** values: {type, page, pageSize} (page counts from 1) */
	public String buildRecommendParams(int[] values) {
		try {
			JSONObject params = getCommonParams();
			// Reads values by position, so an array shorter than three throws; for example {2, 1,
			// 20} asks for page 1, with 20 items of type 2.
			params.put("type", values[0]);
			params.put("page", values[1]);
			params.put("pageSize", values[2]);
			return params.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public String buildQuickpayBindingParams() {
		// The binding look-up needs only the common fields.
		return getCommonParams().toString();
	}

	public String buildRechargeCardParams(int telecomType) {
		try {
			JSONObject params = getCommonParams();
			params.put("telecomType", telecomType);
			return params.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
