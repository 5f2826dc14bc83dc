/*
 * Callback for a finished snapshot, passing the outcome as an AnyChatResult plus JSON details.
 */
package com.soltetra.anychat.record;

import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.json.JSONObject;

/**
 * Result of a snapshot.
 */
public interface AnyChatSnapshotEvent {

    void onSnapshotDone(AnyChatResult result, JSONObject data);
}
