/*
 * Sensor listener that forwards the first three values of every event to the
 * AccelerometerListener's updateTilt and ignores accuracy changes.
 */
package com.app.mocfivebeta.ui.incall;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class TiltSensorListener implements SensorEventListener{
    final AccelerometerListener listener;

    TiltSensorListener(AccelerometerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
            // Assumes event.values holds at least three entries.
            listener.updateTilt(event.values[0], event.values[1], event.values[2]);
    }
}
