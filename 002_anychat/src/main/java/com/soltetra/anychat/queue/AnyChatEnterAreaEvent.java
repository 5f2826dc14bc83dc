package com.soltetra.anychat.queue;

import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.json.JSONObject;

/**
 * Result of entering an area, with its queues.
 */
public interface AnyChatEnterAreaEvent {

    void onEnterAreaDone(AnyChatResult result, JSONObject data);
}
