package com.soltetra.anychat.main;

import com.soltetra.anychat.util.json.JSONObject;

/**
 * Result of an asynchronous call such as entering a room.
 */
public interface AnyChatCallbackEvent {

    void onCallbackEvent(AnyChatResult result, JSONObject data);
}
