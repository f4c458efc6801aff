package com.bridetra.platform.single.codec;

import android.util.Base64;

import java.nio.charset.Charset;

/** Encodes request params for a URL: Base64 of the UTF-8 text. */
public class ParamEncoder {

	private static final ParamEncoder INSTANCE = new ParamEncoder();

	private Charset charset;

	public static ParamEncoder getInstance() {
		return INSTANCE;
	}

	public void init() {
		charset = Charset.forName("UTF-8");
	}

	public String encode(String text) {
		return Base64.encodeToString(text.getBytes(charset), Base64.NO_WRAP);
	}
}
