package com.soltetra.anychat.transfer;

import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.json.JSONObject;

/**
 * Progress and result of a file sent to a user.
 */
public interface AnyChatFileTransferEvent {

    void OnTaskStatusChanged(JSONObject data);

    void onFileTransferDone(AnyChatResult result, JSONObject data);
}
