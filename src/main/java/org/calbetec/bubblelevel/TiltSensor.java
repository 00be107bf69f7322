/*
 * Turns accelerometer readings into pitch, roll and tilt in degrees, picks which surface the
 * device rests on, applies calibration offsets and reports each result to one listener. A single
 * shared instance is built from an Activity, and start() must have stored a listener before events
 * arrive. Calibration is deferred: setTargetSurface and requestCalibration only set a flag. The
 * next sensor event then captures the current angle as an offset, saves it through the preferences
 * object and notifies the listener instead of correcting angles. Offsets are kept both in fields
 * and in preferences.
 */
package org.calbetec.bubblelevel;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;

import java.util.Arrays;
import java.util.List;

public final class TiltSensor implements SensorEventListener {

    /**
     * Application context, used for the sensor service and preferences.
     */
    private Context appContext;
    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * Cached result of isSupported; null until first computed.
     */
    private Boolean available;
    private boolean registered = false;
    private static TiltSensor instance = null;
    /**
     * Offsets in degrees: pitch and roll are subtracted directly, while the four side angles shape
     * the tilt correction; start() loads them from preferences.
     */
    private float pitchOffset = 0;
    private float rollOffset = 0;
    private float bottomOffset = 0;
    private float topOffset = 0;
    private float leftOffset = 0;
    private float rightOffset = 0;
    /**
     * Set by setTargetSurface or requestCalibration and cleared by the next event; if both are
     * set, surface capture runs first and the reset waits for a later event.
     */
    private boolean pendingSurface = false;
    private boolean pendingReset = false;
    private Orientation targetSurface = Orientation.TOP;

    /**
     * Smallest nonzero per-axis change between consecutive readings, starting from 360 as an upper
     * bound.
     */
    private float minChange = 360;
    /**
     * Counts readings that differed from the previous one, capped at 20.
     */
    private float stableCount = 0;

    private LevelPreferences settings;
    private TiltSensorListener listener;

    // orientation variables
    private float pitch;
    private float roll;
    private float tilt;

    private float prevPitch;
    private float prevRoll;
    private float prevTilt;

    // fixed geomagnetic vector passed to getRotationMatrix
    private final float[] magneticField = new float[]{1.0f, 1.0f, 1.0f};
    /**
     * Scratch buffers reused on every event rather than allocated per call.
     */
    private final float[] inclinationMatrix = new float[16];
    private final float[] rotationMatrix = new float[16];
    private final float[] remappedMatrix = new float[16];
    private final float[] orientationAngles = new float[3]; // [0]azimuth, [1]pitch, [2]roll
    private Orientation surface;
    private float sinTilt;
    /**
     * Captured once at construction, so a later screen rotation is not reflected.
     */
    private int displayRotation;


    LevelMode mode = LevelMode.AUTO;
    private boolean locked;

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    private TiltSensor(Context context) {
        this.appContext = context.getApplicationContext();
        this.displayRotation = ((Activity)context).getWindowManager().getDefaultDisplay().getRotation();
    }

    /**
     * Only the first call's context is used; later calls return the existing instance unchanged.
     */
    public static TiltSensor getInstance(Context context) {
        if (instance == null) {
            instance = new TiltSensor(context);
        }
        return instance;
    }

    private List<Integer> sensorTypes() {
        return Arrays.asList(new Integer[]{
                Sensor.TYPE_ACCELEROMETER
        });
    }

    public final void setTargetSurface(Orientation surface) {
        pendingSurface = true;
        targetSurface = surface;
    }

    /**
     * Reloads offsets, then registers for the first sensor of each listed type. registered stays
     * true only if every attempt succeeded or none was made, and only then is the listener stored.
     */
    public void start(TiltSensorListener listener) {
        settings = LevelPreferences.getInstance(appContext);

        pitchOffset = settings.getPitch();
        rollOffset = settings.getRoll();
        bottomOffset = settings.getSideAngle(Orientation.BOTTOM);
        topOffset = settings.getSideAngle(Orientation.TOP);
        leftOffset = settings.getSideAngle(Orientation.LEFT);
        rightOffset = settings.getSideAngle(Orientation.RIGHT);

        sensorManager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
        registered = true;
        for (int sensorType : sensorTypes()) {
            List<Sensor> sensors = sensorManager.getSensorList(sensorType);
            if (sensors.size() > 0) {
                sensor = sensors.get(0);
                // registerListener runs before the &&, so every type is attempted while an earlier
                // failure still keeps the result false.
                registered = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL) && registered;
            }
        }
        if (registered) {
            this.listener = listener;
        }
    }

    public void setMode(LevelMode mode) {
        this.mode = mode;
        if (listener != null) {
            listener.onModeChanged(this.mode);
        }
    }

    public boolean isRegistered() {
        return registered;
    }

    /**
     * sensorManager is null until start() or isSupported() has run.
     */
    public void stop() {
        registered = false;
        try {
            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Computed once: true only if every listed sensor type has at least one sensor.
     */
    public boolean isSupported() {
        if (available == null && appContext != null) {
            sensorManager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
            available = true;
            for (int sensorType : sensorTypes()) {
                available = sensorManager.getSensorList(sensorType).size() > 0 && available;
            }
        }

        return available;
    }

    /**
     * Zeroes all six offsets in memory and in preferences; settings must already have been loaded
     * by start().
     */
    public final void resetOffsets() {
        pitchOffset = 0;
        rollOffset = 0;
        bottomOffset = 0;
        topOffset = 0;
        leftOffset = 0;
        rightOffset = 0;

        settings.setPitch(pitchOffset);
        settings.setRoll(rollOffset);
        settings.setSideAngle(Orientation.BOTTOM, bottomOffset);
        settings.setSideAngle(Orientation.TOP, topOffset);
        settings.setSideAngle(Orientation.LEFT, leftOffset);
        settings.setSideAngle(Orientation.RIGHT, rightOffset);

        if (listener != null) {
            listener.onCalibrationDone(true);
        }
    }

    public LevelMode getMode() {
        return mode;
    }

    /**
     * The next event records the current pitch and roll as offsets and calls onReset.
     */
    public final void requestCalibration() {
        pendingReset = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Saved before recomputing so the change tracking below compares against the previous
        // event.
        prevPitch = pitch;
        prevRoll = roll;
        prevTilt = tilt;

        // Accelerometer values serve as gravity with a constant magnetic vector; only pitch, roll
        // and the gravity row of the matrix are used below.
        SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, event.values, magneticField);

        // Aligns axes with the screen, e.g. under ROTATION_90 screen x follows device Y.
        switch (displayRotation) {
            case Surface.ROTATION_90:
                SensorManager.remapCoordinateSystem(rotationMatrix,
                        SensorManager.AXIS_Y,
                        SensorManager.AXIS_MINUS_X,
                        remappedMatrix);
                break;
            case Surface.ROTATION_180:
                SensorManager.remapCoordinateSystem(rotationMatrix,
                        SensorManager.AXIS_MINUS_X,
                        SensorManager.AXIS_MINUS_Y,
                        remappedMatrix);
                break;
            case Surface.ROTATION_270:
                SensorManager.remapCoordinateSystem(rotationMatrix,
                        SensorManager.AXIS_MINUS_Y,
                        SensorManager.AXIS_X,
                        remappedMatrix);
                break;
            default:
                SensorManager.remapCoordinateSystem(rotationMatrix,
                        SensorManager.AXIS_X,
                        SensorManager.AXIS_Y,
                        remappedMatrix);
                break;
        }

        SensorManager.getOrientation(remappedMatrix, orientationAngles);

        // Normalizes the gravity vector's x part within the screen plane. For m[8]=m[9]=0.5,
        // sinTilt is 0.707 and tilt is 45. When both are 0 (device flat), it falls back to 0
        // instead of dividing by zero.
        sinTilt = (float) Math.sqrt(remappedMatrix[8] * remappedMatrix[8] + remappedMatrix[9] * remappedMatrix[9]);
        sinTilt = sinTilt == 0 ? 0 : remappedMatrix[8] / sinTilt;
        pitch = (float) Math.toDegrees(orientationAngles[1]);
        roll = -(float) Math.toDegrees(orientationAngles[2]);
        tilt = (float)Math.toDegrees(Math.asin(sinTilt));

        // Only readings that differ from the previous event update minChange and stableCount.
        if (prevRoll != roll || prevPitch != pitch || prevTilt != tilt) {
            if (prevPitch != pitch) {
                minChange = Math.min(minChange, Math.abs(pitch - prevPitch));
            }
            if (prevRoll != roll) {
                minChange = Math.min(minChange, Math.abs(roll - prevRoll));
            }
            if (prevTilt != tilt) {
                minChange = Math.min(minChange, Math.abs(tilt - prevTilt));
            }
            if (stableCount < 20) {
                stableCount++;
            }
        }

        // asin covers only -90..90; with positive pitch the tilt is mirrored, so 30 becomes 150
        // and -30 becomes -150, extending the range to ±180.
        if (pitch > 0) {
            tilt = tilt > 0 ? 180 - tilt : -180 - tilt;
        }

        // The surface is re-chosen on each event unless locked is set and a surface is already
        // known.
        if (!locked || surface == null) {
            // PLANE always picks LANDING. AUTO picks it when pitch is within ±35 and roll is
            // within ±35 or beyond ±145. Otherwise 90-degree tilt bands apply: -60 gives LEFT, 100
            // gives RIGHT and 170 gives BOTTOM.
            if (mode != LevelMode.VERTICAL && (
                    mode == LevelMode.PLANE ||
                    pitch < 35 && pitch > -35 && (
                        roll > 145 || roll < -145 || roll < 35 && roll > -35
                    )
                )) {

                surface = Orientation.LANDING;
            } else if (tilt >= -45 && tilt <= 45) {
                surface = Orientation.TOP;
            } else if (tilt > -135 && tilt <= -45) {
                surface = Orientation.LEFT;
            } else if (tilt > 45 && tilt <= 135) {
                surface = Orientation.RIGHT;
            } else {
                surface = Orientation.BOTTOM;
            }
        }

        // Stores the current tilt, shifted so the chosen side reads near zero, as that side's
        // offset; e.g. RIGHT at tilt 91.5 stores 1.5, and BOTTOM at 178 undoes the mirror and
        // negates it to -2. The listener then receives this offset as the tilt.
        if (pendingSurface) {
            pendingSurface = false;
            switch (targetSurface) {
                case TOP:
                    topOffset = tilt;
                    break;
                case BOTTOM:
                    tilt = (tilt > 0 ? 180 - tilt : -180 - tilt);
                    tilt *= -1.0f;
                    bottomOffset = tilt;
                    break;
                case LEFT:
                    tilt += 90;
                    leftOffset = tilt;
                    break;
                case RIGHT:
                    tilt -= 90;
                    rightOffset = tilt;
                    break;
            }
            // LANDING has no case above, so its raw tilt reaches only preferences.
            settings.setSideAngle(targetSurface, tilt);

            if (listener != null) {
                listener.onSurfaceSet(targetSurface);
            }
        } else if (pendingReset) {
            // Current pitch and roll become the offsets; this event's angles are reported
            // uncorrected.
            pendingReset = false;
            rollOffset = roll;
            pitchOffset = pitch;
            settings.setPitch(pitchOffset);
            settings.setRoll(rollOffset);

            if (listener != null) {
                listener.onReset();
            }
        } else {
            pitch -= pitchOffset;
            roll -= rollOffset;

            // tilt correction
            if (tilt >= topOffset && tilt < rightOffset + 90) { // between top and right
                // Piecewise-linear map sending topOffset to 0 and rightOffset+90 to 90. With
                // topOffset 2 and rightOffset 1, tilt 91 becomes 91 + 1*89/89 - 2 = 90.
                tilt = tilt + (topOffset - rightOffset) * (tilt - topOffset) / (90 - (topOffset - rightOffset)) - topOffset;
            } else if (tilt >= rightOffset + 90) { // between right and bottom
                // Same scheme from the calibrated right side, which maps to 90, toward bottom.
                tilt = tilt + (rightOffset - bottomOffset) * (tilt - 90 - rightOffset) / (90 - (rightOffset - bottomOffset)) - rightOffset;
            } else if (tilt < topOffset && tilt >= leftOffset - 90) { // between top and left
                tilt = tilt + (topOffset - leftOffset) * (tilt - topOffset) / (-90 - (topOffset - leftOffset)) - topOffset;
            } else if (tilt < leftOffset - 90) { // between left and bottom
                tilt = tilt + (leftOffset - bottomOffset) * (tilt + 90 - leftOffset) / (-90 - (leftOffset - bottomOffset)) - leftOffset;
            }

            // wrap back into [-180, 180]
            if (tilt > 180) {
                // For example 181 becomes -179 and -181 becomes 179.
                tilt = tilt - 180 - 180;
            } else if (tilt < -180) {
                tilt = 180 + (tilt + 180);
            }
        }

        // Called on every event, including capture and reset events, so the listener must be
        // non-null.
        listener.onTilt(surface, pitch, roll, tilt);
    }
}
