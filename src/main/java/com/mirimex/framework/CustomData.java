/*
 * Wraps a string-keyed map of arbitrary values used as plug-in call arguments and results. It can
 * be filled from a string map, from a JSON object's top-level entries, or by put calls. The typed
 * getters read loosely: each accepts either the native type or its text form, trimming the text
 * before parsing. That way values read from configuration as strings and values set directly both
 * work.
 */
package com.mirimex.framework;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 键值数据：插件调用的参数与结果数据
 */
public class CustomData {

    /**
     * Not synchronized. A key may map to null, which contains and the typed getters treat the same
     * as a missing key.
     */
    private HashMap<String, Object> data = new HashMap<String, Object>();

    public CustomData() {
    }

    /**
     * A null map gives an empty CustomData.
     */
    public CustomData(Map<String, String> map) {
        if (map != null) {
            data.putAll(map);
        }
    }

    /**
     * Takes the top-level entries of the JSON object.
     */
    public CustomData(JSONObject json) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt returns the stored value as is, so a nested object stays a JSONObject rather
            // than becoming a CustomData.
            data.put(key, json.opt(key));
        }
    }

    public void put(String key, Object value) {
        data.put(key, value);
    }

    public Object get(String key) {
        return data.get(key);
    }

    /**
     * True only when the key holds a non-null value.
     */
    public boolean contains(String key) {
        return data.get(key) != null;
    }

    public String getString(String key) {
        Object value = data.get(key);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String key) {
        Object value = data.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Any non-Boolean is read by its text, so " true " gives true, while "yes" or the number 1
        // gives false.
        return value != null && Boolean.parseBoolean(value.toString().trim());
    }

    /**
     * A Number, or parsed from text (the developer configuration holds text); null when absent.
     */
    public Integer getInteger(String key) {
        Object value = data.get(key);
        if (value == null) {
            return null;
        }
        // A Number is truncated, so 1.9 gives 1. Text that is not an integer, such as "1.5", makes
        // Integer.valueOf throw NumberFormatException.
        return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString().trim());
    }

    public Float getFloat(String key) {
        Object value = data.get(key);
        if (value == null) {
            return null;
        }
        // Text such as "abc" makes Float.valueOf throw NumberFormatException rather than return
        // null.
        return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(value.toString().trim());
    }

    public String toJSONString() {
        // HashMap keeps no order, so the key order in the JSON text can vary from run to run.
        return new JSONObject(data).toString();
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
