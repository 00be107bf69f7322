package org.calbetec.bubblelevel;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.nx.bubbl.R;

/**
 * Calibration screen: highlights the row of the sensed orientation and shows the stored side
 * angles, roll and pitch.
 */
public class CalibrationActivity extends Activity implements TiltSensorListener {

    TiltSensor sensor;

    /*
     * basic button to return to the main screen
     */
    ImageButton backButton;

    /*
     * images of the device in each orientation
     */
    private ImageView topImage;
    private ImageView bottomImage;
    private ImageView leftImage;
    private ImageView rightImage;
    private ImageView planeImage;

    /*
     * InfoLayouts hide and show the description screen for each button
     */
    private LinearLayout topInfoLayout;
    private LinearLayout bottomInfoLayout;
    private LinearLayout leftInfoLayout;
    private LinearLayout rightInfoLayout;
    private LinearLayout planeInfoLayout;

    /*
     * clickable layouts for each orientation
     */
    LinearLayout topLayout;
    LinearLayout bottomLayout;
    LinearLayout rightLayout;
    LinearLayout leftLayout;
    LinearLayout planeLayout;

    /*
     * show the calibration angle of each side
     */
    private TextView topValue;
    private TextView bottomValue;
    private TextView leftValue;
    private TextView rightValue;

    /*
     * show the calibrated roll and pitch
     */
    private TextView rollValue;
    private TextView pitchValue;

    /*
     * text fields shown for the current orientation
     */
    private TextView topText;
    private TextView bottomText;
    private TextView leftText;
    private TextView rightText;
    private TextView planeText;

    /*
     * reset button
     */
    OpenSansTextView resetButton;

    private LevelPreferences preferences;

    /**
     * Starts at TOP, matching onCreate, which leaves only topLayout enabled.
     */
    private Orientation orientation = Orientation.TOP;

    /**
     * Shows either the text field or the layout of a row.
     *
     * @param textview the text field
     * @param linearLayout the layout
     * @param enabled true to show the text field and hide the layout
     */
    private void setRowVisible(TextView textview, LinearLayout linearLayout, boolean enabled) {
        // The text and the info layout of a row are shown exclusively: one is VISIBLE, the other
        // GONE.
        if (enabled) {
            textview.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
        } else {
            textview.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the apply calibration button when an orientation has
     * been sensed.
     *
     * @param orientation the current orientation of the device.
     */
    private void highlightOrientation(Orientation orientation) {
        // Repeated tilt events for the same orientation return here and change no views.
        if (orientation == this.orientation) {
			return;
		}

        // The new row is switched on first. An orientation not listed returns before the old row
        // is switched off or this.orientation is changed.
        switch (orientation) {
        case TOP:
            topImage.setBackgroundResource(R.drawable.calibrate_phone_top_on);
            topLayout.setEnabled(true);
            setRowVisible(topText, topInfoLayout, true);
            break;

        case BOTTOM:
            bottomImage.setBackgroundResource(R.drawable.calibrate_phone_bottom_on);
            bottomLayout.setEnabled(true);
            setRowVisible(bottomText, bottomInfoLayout, true);
            break;

        case LEFT:
            // LEFT lights the drawable named right and enables rightLayout, and RIGHT does the
            // reverse; the switch-off branch below uses the same mapping and must stay in step
            // with it.
            leftImage.setBackgroundResource(R.drawable.calibrate_phone_right_on);
            rightLayout.setEnabled(true);
            setRowVisible(leftText, leftInfoLayout, true);
            break;

        case RIGHT:
            rightImage.setBackgroundResource(R.drawable.calibrate_phone_left_on);
            leftLayout.setEnabled(true);
            setRowVisible(rightText, rightInfoLayout, true);
            break;

        case LANDING:
            planeImage.setBackgroundResource(R.drawable.calibrate_phone_flat_on);
            planeLayout.setEnabled(true);
            setRowVisible(planeText, planeInfoLayout, true);
            break;

        default:
            return;
        }

        switch (this.orientation) {
        case TOP:
            topImage.setBackgroundResource(R.drawable.calibrate_phone_top_off);
            topLayout.setEnabled(false);
            setRowVisible(topText, topInfoLayout, false);
            break;

        case BOTTOM:
            bottomImage.setBackgroundResource(R.drawable.calibrate_phone_bottom_off);
            bottomLayout.setEnabled(false);
            setRowVisible(bottomText, bottomInfoLayout, false);
            break;

        case LEFT:
            leftImage.setBackgroundResource(R.drawable.calibrate_phone_right_off);
            rightLayout.setEnabled(false);
            setRowVisible(leftText, leftInfoLayout, false);
            break;

        case RIGHT:
            rightImage.setBackgroundResource(R.drawable.calibrate_phone_left_off);
            leftLayout.setEnabled(false);
            setRowVisible(rightText, rightInfoLayout, false);
            break;

        case LANDING:
            planeImage.setBackgroundResource(R.drawable.calibrate_phone_flat_off);
            planeLayout.setEnabled(false);
            setRowVisible(planeText, planeInfoLayout, false);
            break;
        }

        // Stored only after both rows are updated, so the next call switches off this row.
        this.orientation = orientation;
    }

    protected String formatDegrees(float value) {
        // One decimal plus a degree sign, e.g. 2.345 gives "2.3°". The default locale may give a
        // comma separator.
        return String.format("%.1f", value) + "\u00b0";
    }

    @Override
    public void onReset() {
        // A reset changes roll and pitch only, so the side angles are left as they are.
        this.updateRollPitch();
    }

    @Override
    public void onSurfaceSet(Orientation orientation) {
        // Setting a surface changes side angles only, so all four sides are refreshed.
        this.updateAll();
    }

    @Override
    public void onTilt(Orientation orientation, float roll, float pitch, float azimuth) {
        highlightOrientation(orientation);
    }

    @Override
    public void onModeChanged(LevelMode newMode) {
    }

    @Override
    public void onCalibrationDone(boolean done) {
        this.updateAll();
        this.updateRollPitch();
    }

    /**
     * Updates the angle values of all four sides.
     */
    protected void updateAll() {
        updateAngle(Orientation.TOP);
        updateAngle(Orientation.BOTTOM);
        updateAngle(Orientation.LEFT);
        updateAngle(Orientation.RIGHT);
    }

    /**
     * Updates the TextView object for an orientation, this will update only the
     * values of the current orientation.
     *
     * @param orientation the current orientation
     */
    protected void updateAngle(Orientation orientation) {
        // For LANDING the angle is read but no text field changes.
        float angle = this.preferences.getSideAngle(orientation);
        switch (orientation) {
        case TOP:
            topValue.setText(formatDegrees(angle));
            break;

        case BOTTOM:
            bottomValue.setText(formatDegrees(angle));
            break;

        case LEFT:
            leftValue.setText(formatDegrees(angle));
            break;

        case RIGHT:
            rightValue.setText(formatDegrees(angle));
            break;

        default:
            return;
        }
    }

    /**
     * Updates the TextView objects for the roll and pitch setting.
     */
    protected void updateRollPitch() {
        float pitch = this.preferences.getPitch();
        float roll = this.preferences.getRoll();

        rollValue.setText(formatDegrees(roll));
        pitchValue.setText(formatDegrees(pitch));
    }

    /**
     * Hides the calibration screen and returns to the main screen
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.pop_up_out, R.anim.pop_right_in);
    }

    /**
     * Sets up the views of the calibration screen, their click listeners and
     * shows the stored calibration values.
     *
     * @param savedInstanceState the saved state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_calibration);

        // main backbutton
        backButton = findViewById(R.id.calibration_back_button_id);

        // button images
        topImage = findViewById(R.id.calibration_top_button_id);
        bottomImage = findViewById(R.id.calibration_bottom_button_id);
        leftImage = findViewById(R.id.calibration_left_button_id);
        rightImage = findViewById(R.id.calibration_right_button_id);
        planeImage = findViewById(R.id.calibration_plane_button_id);

        // description holder layout that hides and shows
        topInfoLayout = findViewById(R.id.lo_top_id);
        bottomInfoLayout = findViewById(R.id.lo_bottom_id);
        leftInfoLayout = findViewById(R.id.lo_left_id);
        rightInfoLayout = findViewById(R.id.lo_right_id);
        planeInfoLayout = findViewById(R.id.lo_plane_id);

        // button trigger layouts
        topLayout = findViewById(R.id.calibration_layout_top);
        bottomLayout = findViewById(R.id.calibration_layout_bottom);
        rightLayout = findViewById(R.id.calibration_layout_right);
        leftLayout = findViewById(R.id.calibration_layout_left);
        planeLayout = findViewById(R.id.calibration_layout_plane);

        // value containers where the calibration value is printed in degrees
        topValue = findViewById(R.id.var_top_id);
        bottomValue = findViewById(R.id.var_bottom_id);
        leftValue = findViewById(R.id.var_left_id);
        rightValue = findViewById(R.id.var_right_id);

        // value containers where the roll and pitch are printed in degrees
        rollValue = findViewById(R.id.var_roll_id);
        pitchValue = findViewById(R.id.var_pitch_id);

        // text view to tell user how to calibrate
        topText = findViewById(R.id.text_top_id);
        bottomText = findViewById(R.id.text_bottom_id);
        leftText = findViewById(R.id.text_left_id);
        rightText = findViewById(R.id.text_right_id);
        planeText = findViewById(R.id.text_plane_id);

        // sets the reset button at the bottom of the screen
        resetButton = findViewById(R.id.calibration_reset_id);

        // set the click listener for all buttons and layouts
        CalibrationClickListener clickListener = new CalibrationClickListener(this);
        backButton.setOnClickListener(clickListener);
        topLayout.setOnClickListener(clickListener);
        bottomLayout.setOnClickListener(clickListener);
        // Only topLayout stays enabled, matching the initial orientation TOP.
        bottomLayout.setEnabled(false);

        rightLayout.setOnClickListener(clickListener);
        rightLayout.setEnabled(false);

        leftLayout.setOnClickListener(clickListener);
        leftLayout.setEnabled(false);

        planeLayout.setOnClickListener(clickListener);
        planeLayout.setEnabled(false);
        resetButton.setOnClickListener(clickListener);


        // Must be set before updateAll and updateRollPitch, which both read it.
        this.preferences = LevelPreferences.getInstance(this);

        this.updateAll();
        this.updateRollPitch();
    }

    @Override
    protected void onPause(){
        super.onPause();

        // The sensor is assigned in onResume, which always runs before onPause.
        if (sensor.isRegistered()) {
            sensor.stop();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        PreferenceManager.getDefaultSharedPreferences(this);

        this.sensor = TiltSensor.getInstance(this);

        // On unsupported devices the sensor is never started, and onPause then finds it
        // unregistered.
        if (sensor.isSupported()) {
            this.sensor.start(this);
            // Calibration always runs in AUTO mode, whatever mode the main screen has stored.
            this.sensor.setMode(LevelMode.AUTO);
        }

    }
}
