/*
 * Each sendRequest call runs on its own new thread, so requests run in parallel and replies may
 * arrive in any order. The listener is called once per call on the main thread, with either
 * onResponse or onError. A failure counts as HTTP_STATUS for any non-200 reply, NETWORK for an
 * IOException while connecting, writing or reading, and BAD_RESPONSE for a body that is not a JSON
 * object.
 */
package com.bridetra.platform.single.net;

import android.os.Handler;
import android.os.Looper;

import com.bridetra.platform.single.net.response.GameListResponse;
import com.bridetra.platform.single.net.response.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a request's JSON params to the SDK's server on a worker thread and hands the parsed reply
 * (code 46: GameListResponse, others: HttpResponse) to the listener on the main thread.
 */
public class HttpClient {

	private static final HttpClient INSTANCE = new HttpClient();

	/**
	 * 15 seconds, applied to both connecting and reading on each connection.
	 */
	private static final int TIMEOUT_MS = 15000;

	public static HttpClient getInstance() {
		return INSTANCE;
	}

	public void sendRequest(final String url, final int code, final String params, final HttpListener listener) {
		// Bound to the main looper, so sendRequest may be called from any thread and the listener
		// still runs on the main thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpResponse resp = null;
				HttpListener.RequestError error = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT_MS);
					conn.setReadTimeout(TIMEOUT_MS);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
					OutputStream out = conn.getOutputStream();
					// The params are written as UTF-8, matching the charset named in Content-Type.
					out.write(params.getBytes("UTF-8"));
					out.close();
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						error = HttpListener.RequestError.HTTP_STATUS;
					} else {
						JSONObject json = new JSONObject(readText(conn.getInputStream()));
						resp = code == 46 ? new GameListResponse(json) : new HttpResponse(json);
					}
					conn.disconnect();
				} catch (IOException e) {
					error = HttpListener.RequestError.NETWORK;
				} catch (JSONException e) {
					error = HttpListener.RequestError.BAD_RESPONSE;
				}
				// Copied into final locals because the anonymous Runnable can capture only final
				// variables; when this point is reached, at most one of them is non-null.
				final HttpResponse result = resp;
				final HttpListener.RequestError failure = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (failure != null) {
							listener.onError(failure, code);
						} else {
							listener.onResponse(code, result, 0);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Reads the whole body before decoding, so UTF-8 characters split across 4096-byte chunks
	 * decode correctly.
	 */
	private static String readText(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
