/*
 * Listener for wired-headset state: ADCallback passes 1 when a headset is added and 0 when one is
 * removed.
 */
package com.soltetra.anychat;

interface WiredHeadsetCallback 
{
	// 有线耳机连接转态变化回调
	public void OnWHStateChange(int state);
}
