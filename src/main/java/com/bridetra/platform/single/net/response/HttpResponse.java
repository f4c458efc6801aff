/*
 * Wraps a parsed server reply and reads its result code once, at construction; subclasses read
 * further fields from getJson.
 */
package com.bridetra.platform.single.net.response;

import org.json.JSONException;
import org.json.JSONObject;

/** A server reply: a JSON object holding "resultCode" (0 = ok). */
public class HttpResponse {

	private final JSONObject json;
	private final int resultCode;

	public HttpResponse(JSONObject json) throws JSONException {
		this.json = json;
		// A missing or non-numeric resultCode throws JSONException, so the reply object is never
		// built.
		this.resultCode = json.getInt("resultCode");
	}

	public int getResultCode() {
		return resultCode;
	}

	public JSONObject getJson() {
		return json;
	}
}
