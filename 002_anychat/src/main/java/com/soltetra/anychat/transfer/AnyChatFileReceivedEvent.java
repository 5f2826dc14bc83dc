package com.soltetra.anychat.transfer;

import com.soltetra.anychat.util.json.JSONObject;

/**
 * A file received from another user.
 */
public interface AnyChatFileReceivedEvent {

    void onFileReceived(JSONObject data);
}
