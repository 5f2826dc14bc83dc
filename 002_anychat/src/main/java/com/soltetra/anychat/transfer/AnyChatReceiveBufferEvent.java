package com.soltetra.anychat.transfer;

import com.soltetra.anychat.util.json.JSONObject;

/**
 * A buffer message received from another user.
 */
public interface AnyChatReceiveBufferEvent {

    void onReceiveBuffer(JSONObject data);
}
