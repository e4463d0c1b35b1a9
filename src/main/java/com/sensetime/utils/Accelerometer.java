/*
 * Tracks how the device is tilted, using the accelerometer while started; the listener overwrites
 * one static value that any thread can read.
 */
package com.sensetime.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Which way up the phone is held, from the accelerometer: 0 upright (portrait), 1 turned left,
 * 2 upside down, 3 turned right. Upright until a reading arrives.
 */
public class Accelerometer {
    /**
     * Static and volatile: it is shared by all instances, written on the sensor callback thread
     * and read from any other.
     */
    private static volatile int sDirection = 0;
    private final SensorManager mSensorManager;

    private final SensorEventListener mListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            // The axis with the larger magnitude decides; for example x = 9.5, y = 1.2 gives 1,
            // and a tie goes to the y branch.
            if (Math.abs(x) > Math.abs(y)) {
                sDirection = x > 0 ? 1 : 3;
            } else {
                sDirection = y > 0 ? 0 : 2;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public Accelerometer(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Without an accelerometer nothing registers, and the direction keeps its last value.
        if (sensor != null) {
            mSensorManager.registerListener(mListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        mSensorManager.unregisterListener(mListener);
    }

    public static int getDirection() {
        return sDirection;
    }
}
