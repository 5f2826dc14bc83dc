/*
 * Callback pair for a transfer outcome: onSuccess receives a JSON object, onFailure an
 * AnyChatResult.
 */
package com.soltetra.anychat.transfer;

import com.soltetra.anychat.main.AnyChatResult;
import com.soltetra.anychat.util.json.JSONObject;

public interface  BusinessTransferCallBack {
	void onSuccess(JSONObject jsonObject);
	void onFailure(AnyChatResult anyChatResult);
}
