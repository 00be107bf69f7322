/*
 * Settings screen. Three switches show the stored sound, straightedge and degree preferences and
 * report changes to one toggle listener, while the calibration, help, info, rate and back entries
 * share one click listener. Rating opens the app's store page, first through the store app's URI
 * scheme and then through the web address. Leaving the screen plays a pop-out animation.
 */
package org.calbetec.bubblelevel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.nx.bubbl.R;

/**
 * The view provides the settings screen where the calibration, help, version info and the
 * rate me screen can be accessed.
 *
 */
public class SettingsActivity extends Activity {

    LinearLayout calibrationLayout;
    LinearLayout infoLayout;
    LinearLayout helpLayout;
    LinearLayout rateLayout;

    /**
     * Icons beside each switch; this class only looks them up and never changes them.
     */
    ImageView audioIcon;
    ImageView lineIcon;
    ImageView degreeIcon;

    SwitchButton audioSwitch;
    SwitchButton lineSwitch;
    SwitchButton degreeSwitch;

    ImageButton backButton;

    LevelPreferences preferences;

    private boolean marketOpened = false;

    /**
     * Tries the store app first. If no activity handles that URI, the same intent is retried with
     * the web page, and a short toast asks the user to install the store app only when both
     * attempts fail.
     */
    final void openMarket() {
        Intent intentGP = new Intent(Intent.ACTION_VIEW);
        intentGP.setData(Uri.parse("market://details?id=org.calbetec.bubblelevel"));
        if (!launchIntent(intentGP)) { // if the market app failed
            intentGP.setData(Uri.parse("https://play.google.com/store/apps/details?id=org.calbetec.bubblelevel"));
            if (!launchIntent(intentGP)) { // if the web page failed too
                Toast.makeText(getApplicationContext(),
                        "Could not open Android market, please install the market app.",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns true when startActivity did not throw ActivityNotFoundException, meaning some app
     * accepted the intent; any other exception still propagates.
     */
    private boolean launchIntent(Intent intent) {
        boolean result = false;
        try {
            startActivity(intent);
            result = true;
        }
        catch (ActivityNotFoundException e) {
        }
        return result;
    }

    /*
     * Hides the settings screen and returns to the main screen
     */
    @Override
    public void finish() {
        // The transition override has to follow finish to replace the default exit animation.
        super.finish();
        overridePendingTransition(R.anim.pop_up_out, R.anim.pop_right_in);
    }

    /*
     * Sets up the switches and the clickable entries of the settings screen.
    */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        preferences = LevelPreferences.getInstance(this);


        audioSwitch = findViewById(R.id.switch_audio_id);
        lineSwitch = findViewById(R.id.switch_line_id);
        degreeSwitch = findViewById(R.id.switch_degree_id);
        audioIcon = findViewById(R.id.image_audio_id);
        lineIcon = findViewById(R.id.image_line_id);
        degreeIcon = findViewById(R.id.image_degree_id);
        backButton = findViewById(R.id.button_back_id);
        calibrationLayout = findViewById(R.id.layout_calibration_id);
        helpLayout = findViewById(R.id.layout_help_id);
        infoLayout = findViewById(R.id.layout_info_id);
        rateLayout = findViewById(R.id.layout_rate_id);

        // One toggle listener is shared by all three switches, and one click listener by the four
        // entries and the back button.
        SettingsToggleListener toggleListener = new SettingsToggleListener(this);
        SettingsClickListener clickListener = new SettingsClickListener(this);

        audioSwitch.setOnCheckedChangeListener(toggleListener);
        lineSwitch.setOnCheckedChangeListener(toggleListener);
        degreeSwitch.setOnCheckedChangeListener(toggleListener);
        calibrationLayout.setOnClickListener(clickListener);
        infoLayout.setOnClickListener(clickListener);
        helpLayout.setOnClickListener(clickListener);
        rateLayout.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);

        /* Set the switch buttons to the stored preference values */
        audioSwitch.setChecked(preferences.isSound());
        lineSwitch.setChecked(preferences.isStraightedge());
        degreeSwitch.setChecked(preferences.isDegree());
    }

    /**
     * Switch states are read from the preferences only in onCreate; resuming does not refresh
     * them.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

}
