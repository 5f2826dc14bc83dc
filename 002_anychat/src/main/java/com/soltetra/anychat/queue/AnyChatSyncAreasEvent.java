/*
 * A single callback, where errCode 0 means success and the JSON data carries the areas.
 */
package com.soltetra.anychat.queue;

import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.json.JSONObject;

/**
 * The list of service areas.
 */
public interface AnyChatSyncAreasEvent {

    void onSyncAreasDone(AnyChatResult result, JSONObject data);
}
