package com.soltetra.anychat.record;

import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.json.JSONObject;

/**
 * Status notices of a server recording.
 */
public interface AnyChatRecordNotifyEvent {

    void onRecordStatusDone(AnyChatResult result, JSONObject data);
}
