/*
 * Turns a raw JSON response into a Result. Top-level status fields such as response_code,
 * response_msg, has_more, status, info and action are copied when present. When to_key is set, the
 * text under that key goes into to_json. Optionally, values for a fixed set of keys are collected
 * into vmap, and getValue reads them after parse has run. A parser instance keeps vmap between
 * calls, so values from an earlier parse stay until overwritten.
 */
package com.android.silin.java_new;

import android.text.TextUtils;

import cc.hj.android.labrary.data.DataParser;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.data.DataTask;
import cc.hj.android.labrary.utils.LOG;

import com.android.silin.data.Result;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Parser_Java_new implements DataParser {
    String to_key;
    Map<String, String> vmap;

    public String getValue(String key) {
        // Returns null when no keys were requested, when the key was not requested, or when the
        // last parse did not find it.
        return vmap != null ? vmap.get(key) : null;
    }

    public Parser_Java_new(String to_key) {
        this.to_key = to_key;
    }

    /**
     * @param keys   获取指定的返回key词组 val
     */
    public Parser_Java_new(String to_key, String[] keys) {
        if (keys != null) {
            this.to_key = to_key;
            // Every requested key starts as null, so getValue can tell "requested but absent" from
            // a real value. Duplicate keys collapse into one entry.
            vmap = new HashMap<String, String>(keys.length);
            for (String key : keys) {
                vmap.put(key, null);
            }
        }
    }

    public Parser_Java_new() {
    }

    @Override
    public DataResult parse(DataTask task) {
        Result result = new Result();
        result.resultString = task.resultString;
        if (result.resultString != null) {
            result.resultString = result.resultString.trim();
        }
        // Only text that starts with "{" is parsed. Empty, null or array responses come back as a
        // Result holding just the raw string.
        if (!TextUtils.isEmpty(result.resultString) && result.resultString.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(result.resultString);
                if (!json.isNull("response_code")) {
                    result.response_code = json.getString("response_code");
                    // Only the exact code "0000" marks the request complete. If response_code is
                    // missing, isCompleted is left at its default.
                    if (result.response_code != null && result.response_code.equals("0000")) {
                        result.isCompleted = true;
                    } else {
                        result.isCompleted = false;
                    }
                }
                if (!json.isNull("response_msg")) {
                    result.response_msg = json.getString("response_msg");
                }

                if (!json.isNull("has_more")) {
                    result.has_more = json.getBoolean("has_more");
                }

                if (!json.isNull("tel_house_owner")) {
                    result.tel_house_owner = json.getString("tel_house_owner");
                }
                if (!json.isNull("is_house_owner")) {
                    result.is_house_owner = json.getInt("is_house_owner");
                }
                if (!json.isNull("house_desc")) {
                    result.house_desc = json.getString("house_desc");
                }

                if (!json.isNull("status")) {
                    result.status = json.getInt("status");
                }
                if (!json.isNull("info")) {
                    result.info = json.getString("info");
                }
                if (!json.isNull("action")) {
                    result.action = json.getInt("action");
                }
                JSONObject vJson = null;
                // If to_key is given, its value text becomes to_json. For example,
                // "userHouse":[...] gives the array text in to_json and leaves vJson null, so vmap
                // is not filled. If to_key is null or absent from the JSON, the requested keys are
                // read from the root object instead.
                if (to_key != null && !json.isNull(to_key)) {
                    result.to_json = json.getString(to_key).trim();
                    if (result.to_json.startsWith("{")) {
                        vJson = json.getJSONObject(to_key);
                    }
                } else {
                    vJson = json;
                }
                if (vmap != null && vJson != null) {
                    for (String key : vmap.keySet()) {
                        if (!vJson.isNull(key)) {
                            LOG.t7("key:" + vJson.getString(key));
                            vmap.put(key, vJson.getString(key));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
