/*
 * Routes clicks on the calibration screen by comparing the clicked view's identity against the
 * activity's fields. Back closes the screen, the four side layouts choose the sensor's target
 * surface, the plane layout requests calibration, and reset clears the stored offsets. Clicks on
 * any other view are ignored.
 */
package org.calbetec.bubblelevel;

import android.view.View;

class CalibrationClickListener implements View.OnClickListener {
    private final CalibrationActivity activity;

    CalibrationClickListener(CalibrationActivity calibrationActivity) {
        this.activity = calibrationActivity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.backButton == view) {
            this.activity.finish();
        } else if (this.activity.rightLayout == view) {
            this.activity.sensor.setTargetSurface(Orientation.LEFT);
        } else if (this.activity.leftLayout == view) {
            this.activity.sensor.setTargetSurface(Orientation.RIGHT);
        } else if (this.activity.topLayout == view) {
            this.activity.sensor.setTargetSurface(Orientation.TOP);
        } else if (this.activity.bottomLayout == view) {
            this.activity.sensor.setTargetSurface(Orientation.BOTTOM);
        } else if (this.activity.planeLayout == view) {
            this.activity.sensor.requestCalibration();
        } else if (this.activity.resetButton == view) {
            this.activity.sensor.resetOffsets();
        }
    }
}
