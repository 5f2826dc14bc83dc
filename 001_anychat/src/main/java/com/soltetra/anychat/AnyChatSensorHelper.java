package com.soltetra.anychat;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer that tells how the device is held; AnyChatCoreSDK.mSensorWorkFine is
 * true while it reports, and the camera helper turns frames itself when it is not.
 */
public class AnyChatSensorHelper implements SensorEventListener {

	private SensorManager mSensorManager;

	public void InitSensor(Context context) {
		if (mSensorManager != null || context == null) {
			return;
		}
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor == null || !mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)) {
			mSensorManager = null;
			AnyChatCoreSDK.mSensorWorkFine = false;
		}
	}

	public void DestroySensor() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
			mSensorManager = null;
		}
		AnyChatCoreSDK.mSensorWorkFine = false;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		AnyChatCoreSDK.mSensorWorkFine = true;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
