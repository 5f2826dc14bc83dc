package com.soltetra.anychat;

/**
 * Text messages received in the room.
 */
public interface AnyChatTextMsgEvent {
	void OnAnyChatTextMessage(int dwFromUserid, int dwToUserid, boolean bSecret, String message);
}
