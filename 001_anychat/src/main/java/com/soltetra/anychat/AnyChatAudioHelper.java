package com.soltetra.anychat;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Follows audio devices being plugged in: a Bluetooth headset takes the call audio over SCO, a
 * wired headset takes it from the loudspeaker; unplugging gives it back. It also holds the
 * microphone muted while the SDK plays media into the call.
 */
public class AnyChatAudioHelper implements BluetoothCallback, WiredHeadsetCallback {

	private AudioManager mAudioManager;
	private ADCallback mADCallback;

	public void SetContext(Context context) {
		if (context == null) {
			return;
		}
		AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		if (audioManager == mAudioManager) {
			return;
		}
		Release();
		mAudioManager = audioManager;
		mADCallback = new ADCallback();
		mADCallback.SetBTCallback(this);
		mADCallback.SetWHCallback(this);
		mAudioManager.registerAudioDeviceCallback(mADCallback, new Handler(Looper.getMainLooper()));
	}

	public void Release() {
		if (mAudioManager != null && mADCallback != null) {
			mAudioManager.unregisterAudioDeviceCallback(mADCallback);
		}
		mADCallback = null;
		mAudioManager = null;
	}

	public void SetMicHold(boolean hold) {
		if (mAudioManager != null) {
			mAudioManager.setMicrophoneMute(hold);
		}
	}

	@Override
	public void OnBTStateChange(int state) {
		AnyChatCoreSDK.Log("[AnyChat] Bluetooth audio device state:" + state);
		if (mAudioManager == null) {
			return;
		}
		if (state == 1) {
			mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			mAudioManager.startBluetoothSco();
			mAudioManager.setBluetoothScoOn(true);
		} else {
			mAudioManager.setBluetoothScoOn(false);
			mAudioManager.stopBluetoothSco();
		}
	}

	@Override
	public void OnWHStateChange(int state) {
		AnyChatCoreSDK.Log("[AnyChat] Wired headset state:" + state);
		if (mAudioManager != null) {
			mAudioManager.setSpeakerphoneOn(state != 1);
		}
	}
}
