/*
 * Callbacks a tilt sensor uses to report resets, surfaces, tilt readings, mode changes and
 * calibration results.
 */
package org.calbetec.bubblelevel;

public interface TiltSensorListener {

    void onReset();

    void onSurfaceSet(Orientation surface);

    void onTilt(Orientation surface, float pitch, float roll, float tilt);

    void onModeChanged(LevelMode mode);

    /**
     * resetOffsets always reports true here.
     */
    void onCalibrationDone(boolean good);
}
