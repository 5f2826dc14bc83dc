/*
 * Callbacks for a download: progress reports as JSON, then a result with its JSON details.
 */
package com.soltetra.anychat.transfer;

import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.json.JSONObject;

/**
 * Progress and result of a download.
 */
public interface AnyChatTaskStatusChangedEvent {

    void OnTaskStatusChanged(JSONObject data);

    void onDownloadDone(AnyChatResult result, JSONObject data);
}
