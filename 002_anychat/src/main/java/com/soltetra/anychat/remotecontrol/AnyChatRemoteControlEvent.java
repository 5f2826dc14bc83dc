package com.soltetra.anychat.remotecontrol;

/**
 * Callback for remote assistance control, given a control code and a data string.
 */
public interface AnyChatRemoteControlEvent {

	/**
	 * 远程协助控制
	 * @param dwCtrlCode
	 * @param jsonRemoteControlData
	 */
	void OnAnyChatRemoteControlEvent(int dwCtrlCode, String jsonRemoteControlData);
}
