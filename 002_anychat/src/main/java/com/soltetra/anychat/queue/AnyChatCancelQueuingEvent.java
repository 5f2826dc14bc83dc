/*
 * A single callback pairs an AnyChatResult, where 0 means success, with JSON data.
 */
package com.soltetra.anychat.queue;

import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.json.JSONObject;

/**
 * Result of leaving a queue.
 */
public interface AnyChatCancelQueuingEvent {

    void onCancelQueuingDone(AnyChatResult result, JSONObject data);
}
