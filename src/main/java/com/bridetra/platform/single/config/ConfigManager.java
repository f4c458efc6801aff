/*
 * Loads the pay settings once from the app's assets and serves them to every caller. The first
 * getInstance call reads pay_config.json as UTF-8 text and parses it with org.json. That call
 * fills the channel list in file order, plus both discount strings. Later calls return the same
 * object, whatever context they pass. A missing file, a missing key or malformed JSON throws
 * IllegalStateException from that first call and leaves instance null, so the next call tries
 * again.
 */
package com.bridetra.platform.single.config;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The pay settings shipped in assets/pay_config.json: the pay channels on offer and the alipay /
 * WeChat discount rates ("1.00" = no discount).
 */
public class ConfigManager {

    private static final String CONFIG_FILE = "pay_config.json";

    private static ConfigManager instance;

    private final List<String> payChannels = new ArrayList<String>();
    private final String alipayDiscount;
    private final String tencentmmDiscount;

    /**
     * All three keys are required: getJSONArray and getString throw JSONException when one is
     * absent, so no half-filled object is ever built.
     */
    private ConfigManager(Context context) {
        try {
            JSONObject config = new JSONObject(readAsset(context, CONFIG_FILE));
            JSONArray channels = config.getJSONArray("payChannels");
            for (int i = 0; i < channels.length(); i++) {
                payChannels.add(channels.getString(i));
            }
            alipayDiscount = config.getString("alipayDiscount");
            tencentmmDiscount = config.getString("tencentmmDiscount");
        } catch (IOException e) {
            throw new IllegalStateException("can't read " + CONFIG_FILE, e);
        } catch (JSONException e) {
            throw new IllegalStateException("bad " + CONFIG_FILE, e);
        }
    }

    /**
     * synchronized so two threads calling first cannot both read the asset and build two objects.
     */
    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    /**
     * Copies the asset into memory in 1024-byte chunks until read returns -1, then decodes all
     * bytes at once, so a UTF-8 character split across two chunks stays whole; finally closes the
     * stream even when a read throws.
     */
    private static String readAsset(Context context, String name) throws IOException {
        InputStream in = context.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** A new list each call: the caller may change it. */
    public List<String> getPayChannels() {
        return new ArrayList<String>(payChannels);
    }

    public String getAlipayDiscount() {
        return alipayDiscount;
    }

    public String getTencentmmDiscount() {
        return tencentmmDiscount;
    }
}
