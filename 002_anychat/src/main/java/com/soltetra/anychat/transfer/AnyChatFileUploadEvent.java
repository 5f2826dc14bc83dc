/*
 * Callbacks for an upload: progress reports as JSON, then a result with JSON details.
 */
package com.soltetra.anychat.transfer;

import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.json.JSONObject;

/**
 * Progress and result of an upload.
 */
public interface AnyChatFileUploadEvent {

    void OnTaskStatusChanged(JSONObject data);

    void onFileUploadDone(AnyChatResult result, JSONObject data);
}
