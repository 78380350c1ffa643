package com.app.mocfivebeta.ui.incall;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

import com.app.mocfivebeta.utils.AppLog;

/**
 * This class provides a higher level interface for the raw accelerometer
 */
public final class AccelerometerListener {

	private SensorManager sensorManager;
	private Sensor accelerometer;
	IndexListener callback;

	/**
	 * Constructor initialize the sensor service
	 * 
	 * @param context The context
	 * @param listener The invoking listener
	 */
	public AccelerometerListener(Context context, IndexListener listener) {
		callback = listener;
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	SensorEventListener sensorListener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent event) {
			/**
			 * Detect the orientation change and notify the parent class
			 */
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				updateTilt(event.values[0], event.values[1], event.values[2]);
			}
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			// Nothing
		}
	};

	/**
	 * A zero on any axis drops the reading, so nothing is scheduled for it.
	 */
	final void updateTilt(double tx, double ty, double tz) {
		if (tx == 0 || ty == 0 || tz == 0)
			return;
		// Angle in degrees between the z axis and the measured vector
		double angle = Math.atan2(Math.sqrt(tx * tx + ty * ty), tz)
				* 180.0 / Math.PI;
		// Above 50 degrees gives state 1, else 2; e.g. (0.5, 9.8, 0.5) is about 87 degrees and (1,
		// 1, 9.7) about 8.
		scheduleState(angle > 50 ? 1 : 2);
	}
	
	int stableState;
	int pendingState;
	Handler delayHandler = new TiltDelayHandler(this);
	
	// Posts the new state after a delay; going back to the stable state cancels it
	private void scheduleState(int state) {
		synchronized (this) {
			// Repeated readings of the state already pending fall through, so they do not restart
			// its delay.
			if (pendingState != state) {
				delayHandler.removeMessages(1234);
				if (stableState != state) {
					pendingState = state;
					Message msg = delayHandler.obtainMessage(1234);
					// State 1 is delivered after 100 ms, state 2 after 500 ms.
					int delay = state == 1 ? 100 : 500;
					delayHandler.sendMessageDelayed(msg, delay);
				} else {
					pendingState = 0;
				}
			}
		}
	}

	/**
	 * Manual control
	 * 
	 * @param enable enable or disable call back
	 */
	public void setEnabled(boolean enable) {
		AppLog.debug("AccelerometerListener", "enable(" + enable + ")");

		synchronized (this) {
			if (enable) {
				// Zero matches neither state, so the first reading after enabling always schedules
				// one.
				stableState = 0;
				pendingState = 0;
				sensorManager.registerListener(sensorListener, accelerometer,
						SensorManager.SENSOR_DELAY_NORMAL);
				return;
			}
			
			sensorManager.unregisterListener(sensorListener);
			// Dropping queued messages keeps a state from arriving after the sensor is
			// unregistered.
			delayHandler.removeMessages(1234);
		}
	}
}
