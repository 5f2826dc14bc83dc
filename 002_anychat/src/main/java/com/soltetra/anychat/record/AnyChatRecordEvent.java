/*
 * Has one callback per recording stage, each pairing an AnyChatResult with JSON data; a nonzero
 * errCode marks failure there.
 */
package com.soltetra.anychat.record;

import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.json.JSONObject;

/**
 * Stages and result of a recording.
 */
public interface AnyChatRecordEvent {

    void onRecordPrepare(AnyChatResult result, JSONObject data);

    void onRecordStart(AnyChatResult result, JSONObject data);

    void onRecordDone(AnyChatResult result, JSONObject data);
}
