/*
 * Drives calibration end to end on a simulated phone. It stores a side offset and plane offsets
 * from tilted readings, checks that the main screen subtracts them, and then resets them to zero.
 */
package org.calbetec.bubblelevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.nx.bubbl.R;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Calibration, reached through Settings, and its effect on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CalibrationActivityTest {

    @Test
    public void storedPlaneAndSideOffsetsCorrectTheMainScreenAndResetZeroesThem() throws Exception {
        Phone phone = new Phone();
        phone.preferences.setMode(LevelMode.PLANE);
        phone.launch().tap("settings_id", 100);
        phone.tap("layout_calibration_id", 100);
        CalibrationActivity calibration = (CalibrationActivity) phone.front();

        // AUTO whatever the main screen stored: on its side the device lights that side's row only.
        phone.upright(92);
        // At 92 degrees the right-side button is lit and shows its text. Only the left row accepts
        // a tap, and the top row stays dark.
        assertEquals("calibrate_phone_left_on", Phone.image(calibration.findViewById(R.id.calibration_right_button_id)));
        assertEquals(View.VISIBLE, calibration.findViewById(R.id.text_right_id).getVisibility());
        assertEquals(View.GONE, calibration.findViewById(R.id.lo_right_id).getVisibility());
        assertTrue(calibration.leftLayout.isEnabled());
        assertFalse(calibration.topLayout.isEnabled());
        assertEquals("calibrate_phone_top_off", Phone.image(calibration.findViewById(R.id.calibration_top_button_id)));

        // The top row is disabled, so its tap stores nothing. The left row records the 2 degrees
        // by which 92 misses 90 as the RIGHT side angle.
        phone.tap("calibration_layout_top", 100);
        phone.tap("calibration_layout_left", 100);
        phone.upright(92);
        assertEquals(0f, phone.preferences.getSideAngle(Orientation.TOP), 0);
        assertEquals(2f, phone.preferences.getSideAngle(Orientation.RIGHT), 0.01);

        // The same near-flat reading shows 2.0 on the right row. Once the plane row is tapped, it
        // fills roll with 2.9 and pitch with 1.8.
        phone.tilt(0.5f, -0.3f, 9.79f);
        assertEquals("2.0°", ((TextView) calibration.findViewById(R.id.var_right_id)).getText().toString());
        phone.tap("calibration_layout_plane", 100);
        phone.tilt(0.5f, -0.3f, 9.79f);
        assertEquals("2.9°", ((TextView) calibration.findViewById(R.id.var_roll_id)).getText().toString());
        assertEquals("1.8°", ((TextView) calibration.findViewById(R.id.var_pitch_id)).getText().toString());

        phone.back();
        phone.back();
        // The mode button steps the stored PLANE to AUTO. With the offsets applied, both the flat
        // reading and the 92 degree side read zero.
        phone.tap("switch_id", 100);
        phone.tilt(0.5f, -0.3f, 9.79f);
        assertEquals(Arrays.asList("0.0°", "0.0°"), phone.levelTexts());
        phone.upright(120);
        phone.upright(92);
        assertEquals(Arrays.asList("0.0°"), phone.levelTexts());

        phone.tap("settings_id", 100);
        phone.tap("layout_calibration_id", 100);
        // Reset clears all six shown values and the stored offsets, and back returns to Settings.
        phone.tap("calibration_reset_id", 100);
        for (int id : new int[]{R.id.var_top_id, R.id.var_bottom_id, R.id.var_left_id, R.id.var_right_id, R.id.var_roll_id, R.id.var_pitch_id}) {
            assertEquals("0.0°", ((TextView) phone.front().findViewById(id)).getText().toString());
        }
        assertEquals(0f, phone.preferences.getSideAngle(Orientation.RIGHT), 0);
        assertEquals(0f, phone.preferences.getRoll(), 0);
        phone.back();
        assertTrue(phone.front() instanceof SettingsActivity);
    }
}
