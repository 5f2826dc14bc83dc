package com.soltetra.anychat.queue;

import com.soltetra.anychat.util.json.JSONObject;

/**
 * Changes of the area, the agent status and the service.
 */
public interface AnyChatQueueChangeEvent {

    void onAreaChanged(JSONObject data);

    void onAgentStatusChanged(JSONObject data);

    void onAgentServiceInfoNotify(JSONObject data);

    void onServiceNotify(JSONObject data);
}
