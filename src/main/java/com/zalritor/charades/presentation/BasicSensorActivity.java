/*
 * Base activity that turns accelerometer and magnetometer readings into three callbacks:
 * onVertical, onTiltedForward and onTiltedBackwards. Accelerometer events only store the gravity
 * vector. Each magnetometer event computes the inclination, sorts it into an Orientation band and
 * updates currentOrientation. A tilt callback fires only when the last stable orientation was
 * VERTICAL, so the device must return upright between tilts. Listeners are registered in onCreate
 * and onResume and removed in onPause, onBackPressed and onDestroy.
 */
package com.zalritor.charades.presentation;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public abstract class BasicSensorActivity extends AppCompatActivity implements SensorEventListener {

    private static final int minVertical = 70;
    private static final int maxVertical = 110;
    private static final int deltaAngleIgnored = 20;
    /**
     * Bands are ordered by value from backward tilt 3 to forward tilt 7 with VERTICAL at 5;
     * UNDEFINED at 0 is similar to none of them.
     */
    protected enum Orientation {
        UNDEFINED(0),
        VERTICAL(5),
        ALMOST_BACKWARDS(4),
        ALMOST_FORWARD(6),
        TILTED_BACKWARDS(3),
        TILTED_FORWARD(7);

        private int value;

        Orientation(int value) {
            this.value = value;
        }

        public static boolean isDefinitive(Orientation orientation) {
            return orientation == VERTICAL || orientation == TILTED_FORWARD || orientation == TILTED_BACKWARDS;
        }

        public static Orientation getDefinitiveOrientation(Orientation inputOrientation) {
            // ALMOST values are promoted to their TILTED neighbour; every other input, VERTICAL
            // included, maps to UNDEFINED.
            return inputOrientation == ALMOST_BACKWARDS ? TILTED_BACKWARDS : inputOrientation == ALMOST_FORWARD ? TILTED_FORWARD : UNDEFINED;
        }

        public boolean isSimilarTo(Orientation orientation) {
            // Neighbouring values count as similar, e.g. VERTICAL (5) and ALMOST_FORWARD (6), so
            // drifting into an ALMOST band keeps the current orientation.
            return Math.abs(value - orientation.value) <= 1;
        }
    }

    /**
     * Last orientation that fired a callback; it gates the tilt callbacks.
     */
    private Orientation previousStableOrientation;
    private Orientation currentOrientation;
    private SensorManager mSensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;

    float[] mGravity;
    float[] mGeomagnetic;
    float pitch;
    float roll;
    float[] inclineGravity = new float[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentOrientation = Orientation.UNDEFINED;
        previousStableOrientation = Orientation.UNDEFINED;
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        initListeners();


    }

    public void initListeners() {
        mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
        mSensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_FASTEST);
    }

    @Override
    public void onDestroy() {
        mSensorManager.unregisterListener(this);
        super.onDestroy();
    }

    public void onBackPressed() {
        mSensorManager.unregisterListener(this);
        super.onBackPressed();
    }

    public void onResume() {
        initListeners();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mSensorManager.unregisterListener(this);
        super.onPause();
    }

    public void onSensorChanged(SensorEvent event) {
        // event.values is kept by reference; getInclination clones it before normalizing.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
            mGravity = event.values;
        else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            mGeomagnetic = event.values;
            Orientation orientation = calculateOrientation();
            boolean needsUpdate = false;
            // From UNDEFINED any reading settles at once: definitive ones are taken as they are
            // and ALMOST ones are promoted to TILTED.
            if (currentOrientation == Orientation.UNDEFINED) {
                if (Orientation.isDefinitive(orientation)) {
                    currentOrientation = orientation;
                } else {
                    currentOrientation = Orientation.getDefinitiveOrientation(orientation);
                }
                needsUpdate = true;
            } else if (!currentOrientation.isSimilarTo(orientation)) {
                // Example: from TILTED_BACKWARDS (3) a VERTICAL reading (5) is not similar, so
                // this sets UNDEFINED with no callback, and the next VERTICAL reading then sets
                // VERTICAL and calls onVertical.
                currentOrientation = Orientation.getDefinitiveOrientation(orientation);
                needsUpdate = true;
            }

            if (needsUpdate) {
                if (currentOrientation == Orientation.VERTICAL) {
                    onVertical();
                    previousStableOrientation = Orientation.VERTICAL;
                } else if (currentOrientation == Orientation.TILTED_BACKWARDS) {
                    // Tilting twice without passing through VERTICAL fires only once.
                    if (previousStableOrientation == Orientation.VERTICAL) {
                        onTiltedBackwards();
                        previousStableOrientation = Orientation.TILTED_BACKWARDS;
                    }
                } else if (currentOrientation == Orientation.TILTED_FORWARD) {
                    if (previousStableOrientation == Orientation.VERTICAL) {
                        onTiltedForward();
                        previousStableOrientation = Orientation.TILTED_FORWARD;
                    }
                }
            }
        }

    }

    public Orientation calculateOrientation() {
        // A -1 from getInclination, when no reading is available, lands in the TILTED_BACKWARDS
        // band.
        int angle = getInclination();
        Orientation orientation = Orientation.UNDEFINED;

        // Checks run in order, so 70 and 110 count as VERTICAL and 50 and 130 fall in the ALMOST
        // bands; the bands are up to 49, 50 to 69, 70 to 110, 111 to 130, and 131 up.
        if (angle >= minVertical && angle <= maxVertical) {
            orientation = Orientation.VERTICAL;
        } else if (angle <= minVertical && angle >= minVertical - deltaAngleIgnored) {
            orientation = Orientation.ALMOST_BACKWARDS;
        } else if (angle >= maxVertical && angle <= maxVertical + deltaAngleIgnored) {
            orientation = Orientation.ALMOST_FORWARD;
        } else if (angle <= minVertical - deltaAngleIgnored) {
            orientation = Orientation.TILTED_BACKWARDS;
        } else if (angle >= maxVertical + deltaAngleIgnored) {
            orientation = Orientation.TILTED_FORWARD;
        }

        return orientation;
    }

    public int getInclination() {
        int incl = -1;
        if (mGravity != null && mGeomagnetic != null) {
            float R[] = new float[9];
            float I[] = new float[9];
            // -1 is returned when either sensor has not reported yet or getRotationMatrix reports
            // failure.
            boolean success = SensorManager.getRotationMatrix(R, I, mGravity,
                    mGeomagnetic);
            if (success) {
                float orientation[] = new float[3];
                SensorManager.getOrientation(R, orientation);
                pitch = orientation[1]; // Orientation around the x-axis
                roll = orientation[2]; // Orientation around the y-axis

                // Cloned so normalizing leaves the stored reading in mGravity unchanged.
                inclineGravity = mGravity.clone();
                final double norm_Of_g = Math.sqrt(inclineGravity[0] * inclineGravity[0] + inclineGravity[1] * inclineGravity[1] + inclineGravity[2] * inclineGravity[2]);

                // Normalize the accelerometer vector
                inclineGravity[0] = (float) (inclineGravity[0] / norm_Of_g);
                inclineGravity[1] = (float) (inclineGravity[1] / norm_Of_g);
                inclineGravity[2] = (float) (inclineGravity[2] / norm_Of_g);


                // acos of the normalized z component is the angle between the screen's normal and
                // gravity: flat face up gives 0, upright 90, face down 180. Example: gravity (0,
                // 9.81, 0) gives z = 0, so 90 degrees, VERTICAL.
                incl = (int) Math.round(Math.toDegrees(Math.acos(inclineGravity[2])));
            }
        }

        return incl;
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // do nothing
    }

    public abstract void onVertical();

    public abstract void onTiltedForward();

    public abstract void onTiltedBackwards();

    /**
     * Lets subclasses check the current orientation.
     */
    protected boolean isVertical() {
        return currentOrientation == Orientation.VERTICAL;
    }
}
