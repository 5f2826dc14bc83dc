package com.soltetra.anychat.util.json;

/**
 * Unchecked form of the platform's org.json.JSONException, so callers need no throws clause.
 */
public class JSONException extends RuntimeException {

    public JSONException(String message) {
        super(message);
    }

    public JSONException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
