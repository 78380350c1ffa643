package com.app.mocfivebeta.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Follows the proximity sensor for an in-call screen and plays its DTMF key tones.
 */
public class ProximityHelper implements SensorEventListener {

    /** The screen that decides what the sensor does. */
    public interface ProximityDirector {
        /** canBeCleared: the phone is near the ear, so the screen may go dark. */
        void onProximityChanged(boolean canBeCleared);

        boolean shouldActivateProximity();
    }

    private final ProximityDirector director;
    private final SensorManager sensorManager;
    private final Sensor sensor;
    private ToneGenerator toneGenerator;

    /** context must be a ProximityDirector; with useSensor false the sensor is not followed. */
    public ProximityHelper(Context context, boolean useSensor) {
        director = (ProximityDirector) context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = useSensor && sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY) : null;
    }

    public void resume() {
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void pause() {
        if (sensor != null) {
            sensorManager.unregisterListener(this);
        }
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }

    /** tone: a ToneGenerator.TONE_DTMF_* value. */
    public void playTone(int tone) {
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
        }
        toneGenerator.startTone(tone, 150);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (director.shouldActivateProximity()) {
            float distance = event.values[0];
            director.onProximityChanged(distance < 5f && distance < sensor.getMaximumRange());
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
