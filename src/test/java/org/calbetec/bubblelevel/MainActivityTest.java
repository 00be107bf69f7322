/*
 * Launches the app on a simulated phone and checks the main screen by what it draws: texts,
 * colours, icons, sounds and started screens. Readings go in through Phone.sense, tilt and
 * upright, and time passes only through Phone.idle, so each test controls smoothing, fades and the
 * bip rate. Private gauge fields are read by reflection where the state shows only as colour or
 * rotation.
 */
package org.calbetec.bubblelevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nx.bubbl.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * The main screen, driven as a user drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A fresh phone per test; its constructor clears the app's singletons, so settings do not
     * carry over between tests.
     */
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
    }

    private BubbleLevelView levelView() {
        return phone.front().findViewById(R.id.bubble_view_id);
    }

    /**
     * Reads the upright gauge's private paint, whose colour changes when the device is level.
     */
    private int uprightColor() throws ReflectiveOperationException {
        return ((Paint) Phone.field(levelView().uprightGauge, "mainPaint")).getColor();
    }

    private int lockIcon() {
        return phone.front().findViewById(R.id.image_lock).getVisibility();
    }

    @Test
    public void startKeepsScreenOnLoadsBannerAndAppliesStoredModeAndSettings() throws Exception {
        phone.preferences.setMode(LevelMode.PLANE);
        phone.preferences.setDegree(false);
        phone.preferences.setStraightedge(true);
        phone.launch();

        assertTrue((phone.front().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals("Ad banner", ((TextView) phone.front().findViewById(R.id.adView)).getText().toString());
        assertEquals("anim_plane", Phone.image(phone.front().findViewById(R.id.switch_id)));
        // PLANE shows the bubble even upright; whole degrees and the ruler labels follow.
        phone.upright(0);
        assertEquals(Arrays.asList("0°", "-89°", "1", "2", "3", "4", "5", "6", "7"), phone.levelTexts());
    }

    @Test
    public void uprightShowsSmoothedTiltTurnedToTheSideHeldDownAndWarnsWhenLevel() throws Exception {
        phone.launch();
        phone.sense(0, 9.81f, 0);
        phone.upright(10);
        assertEquals(Arrays.asList("10.0°"), phone.levelTexts());
        assertEquals(0xff00b6f4, uprightColor());

        // Back at level with only 100 ms passed, the shown value lies strictly between 0 and 10,
        // so the view eases instead of jumping. After 5 s it reaches 0.0 and the colour changes.
        phone.sense(0, 9.81f, 0);
        phone.idle(100);
        float shown = Float.parseFloat(phone.levelTexts().get(0).replace("°", ""));
        assertTrue("smoothed, not jumped: " + shown, shown > 0 && shown < 10);
        phone.idle(5000);
        assertEquals(Arrays.asList("0.0°"), phone.levelTexts());
        assertEquals(0xfffe5e0f, uprightColor());

        // Held on its side the angle is that side's, and the text turns with it.
        phone.upright(92);
        // 92 degrees reads 2.0, measured against the side, and the text turns 90 degrees. -170
        // reads 10.0 with the text turned 180.
        assertEquals(Arrays.asList("2.0°"), phone.levelTexts());
        assertEquals(90f, (float) Phone.field(levelView().uprightGauge, "textRotation"), 0);
        phone.upright(-170);
        assertEquals(Arrays.asList("10.0°"), phone.levelTexts());
        assertEquals(180f, (float) Phone.field(levelView().uprightGauge, "textRotation"), 0);
    }

    @Test
    public void flatShowsBubbleAnglesAndLevelColoursAfterAFade() throws Exception {
        phone.launch();
        phone.upright(0);
        // The first flat reading switches to the bubble, which starts fully transparent and is
        // opaque after 5 s.
        phone.sense(0.5f, -0.3f, 9.79f);
        assertTrue(levelView().fading);
        assertEquals(0f, levelView().getAlpha(), 0);
        phone.idle(5000);
        assertFalse(levelView().fading);
        assertEquals(1f, levelView().getAlpha(), 0);
        assertEquals(Arrays.asList("2.9°", "1.8°"), phone.levelTexts());
        assertEquals(0xff11edbf, levelView().flatGauge.backgroundPaint.getColor());

        // An exactly flat reading gives zero on both axes and the other background colour.
        phone.tilt(0, 0, 9.81f);
        assertEquals(Arrays.asList("0.0°", "0.0°"), phone.levelTexts());
        assertEquals(0xffedd811, levelView().flatGauge.backgroundPaint.getColor());
    }

    @Test
    public void levelBeepsAtMostOncePerBipRateWithSoundOn() throws Exception {
        phone.launch();
        phone.tilt(0, 0, 9.81f);
        assertEquals(0, phone.bips());

        // With sound on, 5 s held level give 5000 / bip_rate bips, so a 500 ms rate gives 10. A
        // tilted reading afterwards adds none.
        phone.preferences.setSound(true);
        phone.stack.peek().pause().resume();
        phone.idle(5000);
        int bipRate = phone.context.getResources().getInteger(R.integer.bip_rate);
        assertEquals(5000 / bipRate, phone.bips());
        phone.tilt(0.5f, -0.3f, 9.79f);
        assertEquals(5000 / bipRate, phone.bips());
    }

    @Test
    public void tapCyclesUprightGaugeAndFreezesFlatBubble() throws Exception {
        phone.launch();
        phone.upright(5);
        // The first tap fixes 5 degrees as the reference, so at 15 the gauge shows the reference
        // 5.0 and the difference 10.0.
        phone.tap("bubble_view_id", 100);
        phone.upright(15);
        assertEquals(Arrays.asList("5.0°", "10.0°"), phone.levelTexts());

        // A second tap locks the gauge: the lock icon and a toast appear, and new readings no
        // longer change the texts. A third tap unlocks it and returns the gauge to a single angle.
        phone.tap("bubble_view_id", 100);
        assertEquals(View.VISIBLE, lockIcon());
        assertEquals("Locked", ShadowToast.getTextOfLatestToast());
        phone.upright(0);
        assertEquals(Arrays.asList("5.0°", "10.0°"), phone.levelTexts());

        phone.tap("bubble_view_id", 100);
        assertEquals(View.INVISIBLE, lockIcon());
        assertEquals("Unlocked", ShadowToast.getTextOfLatestToast());
        phone.idle(5000);
        assertEquals(Arrays.asList("0.0°"), phone.levelTexts());

        // Lying flat, a single tap locks the bubble, which holds 2.9 and 1.8 through a level
        // reading until the next tap.
        phone.tilt(0.5f, -0.3f, 9.79f);
        phone.tap("bubble_view_id", 100);
        assertEquals(View.VISIBLE, lockIcon());
        phone.tilt(0, 0, 9.81f);
        assertEquals(Arrays.asList("2.9°", "1.8°"), phone.levelTexts());
        phone.tap("bubble_view_id", 100);
        assertEquals("Unlocked", ShadowToast.getTextOfLatestToast());
        phone.idle(5000);
        assertEquals(Arrays.asList("0.0°", "0.0°"), phone.levelTexts());
    }

    @Test
    public void angleIsMeasuredTheShortWayAcrossTheHalfTurn() throws Exception {
        phone.launch();
        // From 30 to -170 is 200 degrees one way, but the difference shown is the 160 degrees the
        // other way.
        phone.upright(30);
        phone.tap("bubble_view_id", 100);
        phone.upright(-170);
        assertEquals(160, Float.parseFloat(phone.levelTexts().get(1).replace("°", "")), 0.2);
    }

    @Test
    public void modeButtonStepsAutoVerticalPlaneResetsGaugesAndIsRestored() throws Exception {
        // Two taps lock the upright gauge; stepping the mode later clears the lock.
        phone.launch();
        phone.upright(0);
        phone.tap("bubble_view_id", 100);
        phone.tap("bubble_view_id", 100);
        assertEquals(View.VISIBLE, lockIcon());

        // From the default AUTO, each tap steps to the next mode, stores it and shows its
        // animation image.
        List<String> steps = Arrays.asList("VERTICAL", "PLANE", "AUTO", "VERTICAL");
        for (String step : steps) {
            phone.tap("switch_id", 100);
            assertEquals(LevelMode.valueOf(step), phone.preferences.getMode());
            assertEquals("anim_" + step.toLowerCase(), Phone.image(phone.front().findViewById(R.id.switch_id)));
        }
        assertEquals(View.INVISIBLE, lockIcon());

        // The mode survives a relaunch, and VERTICAL shows one angle even for a flat reading.
        phone.back();
        phone.launch();
        assertEquals("anim_vertical", Phone.image(phone.front().findViewById(R.id.switch_id)));
        phone.tilt(0, 0, 9.81f);
        assertEquals(Arrays.asList("0.0°"), phone.levelTexts());
    }

    @Test
    public void shortPressOpensSettingsAndPressesOf500msOrMoreDoNothing() throws Exception {
        phone.launch();
        phone.upright(0);
        // Presses of 500 ms leave the mode, the gauge and the screen unchanged, while 499 ms
        // already counts as a tap.
        phone.tap("switch_id", 500);
        phone.tap("bubble_view_id", 500);
        phone.tap("settings_id", 500);
        assertEquals("anim_auto", Phone.image(phone.front().findViewById(R.id.switch_id)));
        assertEquals(1, phone.levelTexts().size());
        assertTrue(phone.front() instanceof MainActivity);

        phone.tap("switch_id", 499);
        assertEquals(LevelMode.VERTICAL, phone.preferences.getMode());
        MainActivity main = (MainActivity) phone.front();
        phone.tap("settings_id", 100);
        assertTrue(phone.front() instanceof SettingsActivity);
        // Opening Settings requests the push_left_in enter transition.
        assertEquals(R.anim.push_left_in, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void startsWithoutAccelerometer() throws Exception {
        // Without an accelerometer the app still starts and accepts a mode tap, and back closes
        // it, leaving no screen on the stack.
        phone.removeAccelerometer();
        phone.launch();
        phone.tap("switch_id", 100);
        phone.back();
        assertTrue(phone.stack.isEmpty());
    }
}
