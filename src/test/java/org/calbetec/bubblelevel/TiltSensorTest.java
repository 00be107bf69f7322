/*
 * Checks TiltSensor through a simulated Phone, with the test itself as the listener, so each
 * callback leaves its latest value in a field for the asserts to read. Readings come from
 * phone.tilt or phone.upright after sensor.start(this), and side offsets are checked both as the
 * reported tilt and as what the preferences saved.
 */
package org.calbetec.bubblelevel;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules that the level and the calibration rest on: which surface the device is on, how a
 * side's offset is taken, and how the tilt is corrected between calibrated sides.
 */
@RunWith(RobolectricTestRunner.class)
public class TiltSensorTest implements TiltSensorListener {
    private Phone phone;
    private TiltSensor sensor;
    /**
     * None of these fields is cleared between readings, so each assert sees what the latest
     * callback wrote.
     */
    private Orientation surface;
    private Orientation surfaceSet;
    private float tilt;
    private int resets;

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
        sensor = TiltSensor.getInstance(Robolectric.setupActivity(DonateActivity.class));
    }

    @Override
    public void onReset() {
        resets++;
    }

    @Override
    public void onSurfaceSet(Orientation surface) {
        surfaceSet = surface;
    }

    @Override
    public void onTilt(Orientation surface, float pitch, float roll, float tilt) {
        this.surface = surface;
        this.tilt = tilt;
    }

    @Override
    public void onModeChanged(LevelMode mode) {
    }

    @Override
    public void onCalibrationDone(boolean good) {
    }

    /**
     * Holds the phone upright at the given angle and returns the surface from the latest onTilt.
     */
    private Orientation surfaceAt(double degrees) throws Exception {
        phone.upright(degrees);
        return surface;
    }

    @Test
    public void surfaceFollowsTheModeAndTheTilt() throws Exception {
        sensor.start(this);
        phone.tilt(0, 0, 9.81f);
        assertEquals(Orientation.LANDING, surface);
        phone.tilt(0, 0, -9.81f);
        assertEquals(Orientation.LANDING, surface);
        phone.tilt(0, 6.31f, 7.51f);
        assertEquals(Orientation.TOP, surface);
        // Upright, the side switches at the 45 degree marks: 44 is still TOP, 46 is already RIGHT,
        // and the same holds around 135 and -135.
        assertEquals(Orientation.TOP, surfaceAt(44));
        assertEquals(Orientation.RIGHT, surfaceAt(46));
        assertEquals(Orientation.RIGHT, surfaceAt(134));
        assertEquals(Orientation.BOTTOM, surfaceAt(136));
        assertEquals(Orientation.BOTTOM, surfaceAt(-136));
        assertEquals(Orientation.LEFT, surfaceAt(-134));
        assertEquals(Orientation.LEFT, surfaceAt(-46));

        // In VERTICAL mode even a flat reading reports TOP, and back in PLANE an upright phone at
        // 0 reports LANDING.
        sensor.setMode(LevelMode.VERTICAL);
        phone.tilt(0, 0, 9.81f);
        assertEquals(Orientation.TOP, surface);
        sensor.setMode(LevelMode.PLANE);
        assertEquals(Orientation.LANDING, surfaceAt(0));
    }

    @Test
    public void aSideOffsetIsHowFarThatSideIsFromItsNominalAngle() throws Exception {
        sensor.start(this);
        // Each row holds a side, an upright angle and the expected offset, which is the angle
        // minus the side's nominal angle: RIGHT at 92 gives 2, and BOTTOM at 178 gives -2.
        Object[][] sides = {{Orientation.TOP, 3.0, 3f}, {Orientation.RIGHT, 92.0, 2f}, {Orientation.LEFT, -88.0, 2f}, {Orientation.BOTTOM, 178.0, -2f}};
        for (Object[] side : sides) {
            sensor.setTargetSurface((Orientation) side[0]);
            phone.upright((double) side[1]);
            assertEquals(side[0], surfaceSet);
            assertEquals((float) side[2], tilt, 0.01);
            assertEquals((float) side[2], phone.preferences.getSideAngle((Orientation) side[0]), 0.01);
        }

        // A pending side goes first; the plane is taken on the reading after it.
        surfaceSet = null;
        sensor.setTargetSurface(Orientation.TOP);
        sensor.requestCalibration();
        phone.upright(0);
        assertEquals(Orientation.TOP, surfaceSet);
        // The first reading only sets the side. The second one resets and stores -90 as the plane
        // pitch.
        assertEquals(0, resets);
        phone.upright(0);
        assertEquals(1, resets);
        assertEquals(-90f, phone.preferences.getPitch(), 0.01);
    }

    @Test
    public void tiltIsCorrectedLinearlyBetweenCalibratedSidesAndWrapped() throws Exception {
        phone.preferences.setSideAngle(Orientation.TOP, 2);
        phone.preferences.setSideAngle(Orientation.RIGHT, 3);
        phone.preferences.setSideAngle(Orientation.BOTTOM, -4);
        phone.preferences.setSideAngle(Orientation.LEFT, 1);
        sensor.start(this);
        // With offsets TOP 2, RIGHT 3, BOTTOM -4 and LEFT 1, raw 2 reads as 0. Raw -45 lies 44 of
        // the 91 raw degrees from LEFT (-89) toward TOP (2), so it reads as -90 + 44 * 90 / 91 =
        // -46.48. Raw 178 goes past 180 and wraps to -177.83.
        double[][] readings = {{2, 0}, {47.5, 45}, {93, 90}, {176, 180}, {-45, -46.48}, {-89, -90}, {178, -177.83}};
        for (double[] reading : readings) {
            phone.upright(reading[0]);
            assertEquals("at " + reading[0], reading[1], tilt, 0.01);
        }

        sensor.setTargetSurface(Orientation.BOTTOM);
        phone.upright(-176);
        phone.upright(-179);
        assertEquals(176.90, tilt, 0.01);
    }
}
