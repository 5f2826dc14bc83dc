/*
 * Wraps org.json.JSONObject so that writes pass through unwrap, which turns wrappers, collections
 * and beans into org.json values, and reads pass through wrap, which turns nested org.json objects
 * and arrays back into this package's types. JSONArray relies on the same unwrap, so nesting works
 * in both directions. Checked org.json exceptions are rethrown as the unchecked JSONException.
 */
package com.soltetra.anychat.util.json;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;

/**
 * JSON object backed by the platform's org.json.JSONObject; its checked exception becomes the
 * unchecked {@link JSONException}.
 */
public class JSONObject {

    final org.json.JSONObject json;

    /**
     * Keeps the given object rather than a copy, so a wrapper returned by optJSONObject edits its
     * parent.
     */
    JSONObject(org.json.JSONObject json) {
        this.json = json;
    }

    public JSONObject() {
        this(new org.json.JSONObject());
    }

    /**
     * A String argument picks this parsing path at compile time, while a String typed as Object
     * would go to the bean constructor instead.
     */
    public JSONObject(String source) {
        this(parse(source));
    }

    /**
     * Builds an object from a bean's public getters (getX and isX), as org.json does elsewhere.
     */
    public JSONObject(Object bean) {
        this();
        // getMethods lists public methods including inherited ones, so a subclass bean also yields
        // the getters of its parent classes.
        for (Method m : bean.getClass().getMethods()) {
            String n = m.getName();
            int skip = n.startsWith("get") ? 3 : n.startsWith("is") ? 2 : 0;
            // Skips methods that are not getters, a bare get or is, methods that take parameters,
            // static methods and Object's own getClass.
            if (skip == 0 || n.length() == skip || m.getParameterTypes().length != 0
                    || Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() == Object.class) {
                continue;
            }
            try {
                // setAccessible lifts Java access checks, so a getter declared in a class this
                // package cannot reach, such as the package-private ResultTagOpt, can still be
                // invoked.
                m.setAccessible(true);
                Object v = m.invoke(bean);
                if (v != null) {
                    // getUserId gives userId, while getURL keeps URL because its second letter is
                    // also upper case.
                    String key = n.length() > skip + 1 && Character.isUpperCase(n.charAt(skip + 1))
                            ? n.substring(skip) : Character.toLowerCase(n.charAt(skip)) + n.substring(skip + 1);
                    put(key, v);
                }
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                // a getter that fails is left out
            }
        }
    }

    private static org.json.JSONObject parse(String source) {
        try {
            return new org.json.JSONObject(source);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    /**
     * Nested beans recurse through the bean constructor, and collections become arrays item by
     * item; for example, an AnswerTagOpt's answer list becomes a JSON array.
     */
    static Object unwrap(Object value) {
        if (value instanceof JSONObject) {
            return ((JSONObject) value).json;
        }
        if (value instanceof JSONArray) {
            return ((JSONArray) value).array;
        }
        if (value instanceof java.util.Collection) {
            return new JSONArray((java.util.Collection<?>) value).array;
        }
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Character || value == org.json.JSONObject.NULL
                || value instanceof org.json.JSONObject || value instanceof org.json.JSONArray) {
            return value;
        }
        // Other platform classes, such as a Date, become their toString text instead of being read
        // as beans.
        if (value.getClass().getName().startsWith("java.")) {
            return value.toString();
        }
        return new JSONObject(value).json;
    }

    static Object wrap(Object value) {
        if (value instanceof org.json.JSONObject) {
            return new JSONObject((org.json.JSONObject) value);
        }
        if (value instanceof org.json.JSONArray) {
            return new JSONArray((org.json.JSONArray) value);
        }
        return value;
    }

    public JSONObject put(String name, Object value) {
        try {
            // org.json removes the key when the value is null and rejects NaN or infinite numbers,
            // which reaches the caller here as the unchecked exception.
            json.put(name, unwrap(value));
            return this;
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public JSONObject put(String name, int value) {
        // The cast picks the Object overload; without it the call would resolve back to this
        // method and recurse forever.
        return put(name, (Object) value);
    }

    public JSONObject put(String name, long value) {
        return put(name, (Object) value);
    }

    public JSONObject put(String name, double value) {
        return put(name, (Object) value);
    }

    public JSONObject put(String name, boolean value) {
        return put(name, (Object) value);
    }

    public Object opt(String name) {
        // A missing key gives null, and nested objects come back as wrappers that share the stored
        // data.
        return wrap(json.opt(name));
    }

    public boolean has(String name) {
        return json.has(name);
    }

    public int length() {
        return json.length();
    }

    public Iterator<String> keys() {
        return json.keys();
    }

    public int getInt(String name) {
        try {
            // org.json converts numeric strings, so "12" gives 12, and it throws on a missing or
            // non-numeric value.
            return json.getInt(name);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public String getString(String name) {
        try {
            return json.getString(name);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public int optInt(String name) {
        // Gives 0 instead of throwing when the key is missing or its value is not a number.
        return json.optInt(name);
    }

    public int optInt(String name, int fallback) {
        return json.optInt(name, fallback);
    }

    public String optString(String name) {
        return json.optString(name);
    }

    public String optString(String name, String fallback) {
        return json.optString(name, fallback);
    }

    public JSONObject optJSONObject(String name) {
        org.json.JSONObject o = json.optJSONObject(name);
        return o == null ? null : new JSONObject(o);
    }

    public JSONArray optJSONArray(String name) {
        org.json.JSONArray a = json.optJSONArray(name);
        return a == null ? null : new JSONArray(a);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
