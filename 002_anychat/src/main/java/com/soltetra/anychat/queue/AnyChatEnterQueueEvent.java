package com.soltetra.anychat.queue;

import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.json.JSONObject;

/**
 * Result of entering a queue, then the changes of the queue while waiting.
 */
public interface AnyChatEnterQueueEvent {

    void onEnqueueDone(AnyChatResult result, JSONObject data);

    void onProcessChanged(JSONObject data);
}
