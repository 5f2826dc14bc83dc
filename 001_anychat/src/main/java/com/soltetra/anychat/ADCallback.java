/*
 * Turns audio-device add and remove events into state notifications: 1 on add, 0 on remove. The
 * Bluetooth listener gets them for A2DP or SCO devices, and the wired-headset listener for wired
 * headsets. Either listener may be left null, and events for its devices are then ignored.
 */
package com.soltetra.anychat;

import android.annotation.SuppressLint;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

@SuppressLint("NewApi")
class ADCallback extends AudioDeviceCallback
{
	public WiredHeadsetCallback mWHCallback;
	public BluetoothCallback mBTCallback;
	
	public void SetBTCallback(BluetoothCallback cb)
	{
		mBTCallback = cb;
	}
	
	public void SetWHCallback(WiredHeadsetCallback cb)
	{
		mWHCallback = cb;
	}
	
	@Override
	public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
		// Stops at the first device that triggers a notification, so a batch holding several
		// matching devices yields only one callback per event.
		for (AudioDeviceInfo adi : addedDevices) {
			if (isBluetoothDevice(adi) && mBTCallback != null)
			{	
				mBTCallback.OnBTStateChange(1);
				break;
			}
			if (isHeadSetDevice(adi) && mWHCallback != null)
			{	
				mWHCallback.OnWHStateChange(1);
				break;
			}
		}
	}
	@Override
	public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
		for (AudioDeviceInfo adi : removedDevices) {
			if (isBluetoothDevice(adi) && mBTCallback != null)
			{	
				mBTCallback.OnBTStateChange(0);
				break;
			}
			if (isHeadSetDevice(adi) && mWHCallback != null)
			{	
				mWHCallback.OnWHStateChange(0);
				break;
			}
		}
	}
	
	private boolean isBluetoothDevice(AudioDeviceInfo adi)
	{
		int deviceType = adi.getType();
		
		return deviceType == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
			|| deviceType == AudioDeviceInfo.TYPE_BLUETOOTH_SCO;
	}
	
	private boolean isHeadSetDevice(AudioDeviceInfo adi)
	{
		return adi.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET;
	}
}
