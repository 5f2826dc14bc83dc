/*
 * Callbacks for a video call's life cycle: an incoming request, its start, its finish and any
 * error, each with JSON details.
 */
package com.soltetra.anychat.video;

import com.soltetra.anychat.util.json.JSONObject;

/**
 * Video call request, start, finish and errors.
 */
public interface AnyChatVideoCallEvent {

    void onReceiveVideoCallRequest(JSONObject data);

    void onReceiveVideoCallStart(JSONObject data);

    void onReceiveVideoCallFinish(JSONObject data);

    void onReceiveVideoCallError(JSONObject data);
}
