/*
 * Listener for Bluetooth audio state: ADCallback passes 1 when a device is added and 0 when one is
 * removed.
 */
package com.soltetra.anychat;

interface BluetoothCallback 
{
	// 蓝牙连接转态变化负回调
	public void OnBTStateChange(int state);
}
