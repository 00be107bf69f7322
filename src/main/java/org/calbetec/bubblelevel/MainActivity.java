/*
 * Hosts the main spirit level: tilt events from the tilt sensor go to the level view, and mode
 * changes are shown as an animation on the switch button. The sensor starts in onResume and stops
 * in onPause, and each resume reapplies the stored mode, sound, accuracy and ruler settings. One
 * touch listener handles the level, switch and settings buttons, and the latest created instance
 * is kept in a static field.
 */
package org.calbetec.bubblelevel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.nx.bubbl.R;

public class MainActivity extends Activity implements TiltSensorListener {

    /**
     * The level view displaying the main spirit level
     */
    BubbleLevelView levelView;
    /**
     * The button to switch between the three modes, automatic, vertical, plane
     */
    ImageButton switchButton;
    /**
     * The button to open the settings activity
     */
    ImageButton settingsButton;


    /**
     * Press times and the long-press threshold; onCreate zeroes the switch and settings times, and
     * this class never reads any of them itself.
     */
    long switchPressTime;
    long settingsPressTime;
    long levelPressTime;
    final int longPressDelay = 500;

    private LevelPreferences preferences;
    /**
     * Set in onCreate and never cleared; the level view uses it to find the lock icon in this
     * activity's layout.
     */
    private static MainActivity instance;
    private TiltSensor sensor;


    /**
     * Builds a default ad request and loads it into the banner view from the layout; it is called
     * once from onCreate.
     */
    public void loadAd(){
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public static MainActivity getInstance() {
        return instance;
    }

    final void openSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
    }

    /**
     * Cycles the sensor mode from AUTO to VERTICAL to PLANE and back to AUTO, so PLANE becomes
     * AUTO. It then resets both gauges and stores the new mode so the next resume restores it. It
     * does nothing before onResume has fetched the sensor.
     */
    final void switchMode() {
        if (this.sensor == null) {
			return;
		}

        switch (this.sensor.getMode()) {
        case AUTO:
            this.sensor.setMode(LevelMode.VERTICAL);
            break;
        case VERTICAL:
            this.sensor.setMode(LevelMode.PLANE);
            break;
        case PLANE:
            this.sensor.setMode(LevelMode.AUTO);
            break;

        }

        this.levelView.resetGauges();
        this.preferences.setMode(this.sensor.getMode());
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onSurfaceSet(Orientation orientation) {
    }

    @Override
    public void onTilt(Orientation orientation, float roll, float pitch, float azimuth) {

        if (this.levelView != null) {
            this.levelView.updateLevel(orientation, roll, pitch, azimuth);
        }
    }

    @Override
    public void onModeChanged(LevelMode newMode) {

        // Each mode gets its own background, and the cast below expects that drawable to be an
        // animation drawable. Any other mode returns before the cast is reached.
        switch (newMode) {
        case VERTICAL:
            this.switchButton.setBackgroundResource(R.drawable.anim_vertical);
            break;
        case AUTO:
            this.switchButton.setBackgroundResource(R.drawable.anim_auto);
            break;
        case PLANE:
            this.switchButton.setBackgroundResource(R.drawable.anim_plane);
            break;
        default:
            return;
        }

        /* Start the loading animation */
        AnimationDrawable anim = (AnimationDrawable) this.switchButton.getBackground();
        anim.start();
    }

    @Override
    public void onCalibrationDone(boolean success) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        instance = this;
        this.preferences = LevelPreferences.getInstance(this);
        // Keeps the display on while this window is visible, so the level stays readable without
        // touching the device.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        this.levelView = findViewById(R.id.bubble_view_id);
        this.switchButton = findViewById(R.id.switch_id);
        this.settingsButton = findViewById(R.id.settings_id);

        loadAd();

        MainTouchListener touchListener = new MainTouchListener(this);

        this.settingsButton.setOnTouchListener(touchListener);
        this.switchButton.setOnTouchListener(touchListener);
        this.levelView.setOnTouchListener(touchListener);

        this.switchPressTime = 0;
        this.settingsPressTime = 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The sensor was assigned in onResume, which the lifecycle runs before onPause. Stopping
        // is skipped when the sensor is not registered.
        if (this.sensor.isRegistered()) {
            this.sensor.stop();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        PreferenceManager.getDefaultSharedPreferences(this);

        this.sensor = TiltSensor.getInstance(this);

        if (this.sensor.isSupported()) {
            this.sensor.start(this);
            this.sensor.setMode(this.preferences.getMode());
            this.levelView.setSound(this.preferences.isSound());
            this.levelView.setAccuracy(this.preferences.isDegree());
            this.levelView.setRuler(this.preferences.isStraightedge());
        }

    }
}
