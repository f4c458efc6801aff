package com.bridetra.platform.single.net;

import com.bridetra.platform.single.net.response.HttpResponse;

/** Gets the outcome of one HttpClient request, on the main thread. */
public interface HttpListener {

	/** Why a request failed. */
	enum RequestError {
		/** no connection, or it broke off */
		NETWORK,
		/** the server answered with a status other than 200 */
		HTTP_STATUS,
		/** the reply is not the JSON object expected */
		BAD_RESPONSE
	}

	void onResponse(int code, HttpResponse resp, int flag);

	void onProgress(long progress, long max, int code);

	void onError(RequestError error, int code);
}
