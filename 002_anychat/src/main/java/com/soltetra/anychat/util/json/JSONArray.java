/*
 * Thin wrapper over org.json.JSONArray that shares JSONObject's conversion: put goes through
 * JSONObject.unwrap, and optJSONObject wraps nested objects back.
 */
package com.soltetra.anychat.util.json;

import java.util.Collection;

/**
 * JSON array backed by the platform's org.json.JSONArray. Beans put into it are turned into
 * objects from their getters.
 */
public class JSONArray {

    final org.json.JSONArray array;

    /**
     * Wraps without copying, so this wrapper and the org.json array are one shared list.
     */
    JSONArray(org.json.JSONArray array) {
        this.array = array;
    }

    public JSONArray() {
        this(new org.json.JSONArray());
    }

    public JSONArray(Collection<?> items) {
        this();
        // A null collection gives an empty array instead of an exception.
        if (items != null) {
            for (Object item : items) {
                put(item);
            }
        }
    }

    public JSONArray put(Object value) {
        array.put(JSONObject.unwrap(value));
        return this;
    }

    public int length() {
        return array.length();
    }

    public JSONObject optJSONObject(int index) {
        org.json.JSONObject o = array.optJSONObject(index);
        // Null when the index is out of range or the item is not an object.
        return o == null ? null : new JSONObject(o);
    }

    @Override
    public String toString() {
        return array.toString();
    }
}
