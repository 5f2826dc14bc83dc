package com.soltetra.anychat.queue;

import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.json.JSONObject;

/**
 * Result of an agent service control.
 */
public interface AnyChatServiceCtrlEvent {

    void onServiceCtrlDone(AnyChatResult result, JSONObject data);
}
