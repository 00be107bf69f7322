/*
 * Handles changes to the settings switches. It finds which switch changed by comparing the button
 * with the activity's own switch fields. It saves the new value through the activity's
 * LevelPreferences and then shows the matching on or off icon. It handles the sound, straightedge
 * and degree switches; any other button is ignored.
 */
package org.calbetec.bubblelevel;

import android.widget.CompoundButton;

import org.nx.bubbl.R;

class SettingsToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    SettingsToggleListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Compares references, so it only works with the exact switch instances held by the
        // activity.
        if (buttonView == activity.audioSwitch) {
            activity.preferences.setSound(isChecked);
            if (isChecked) {
                activity.audioIcon
                        .setBackgroundResource(R.drawable.ic_audio_on);
            } else {
                activity.audioIcon
                        .setBackgroundResource(R.drawable.ic_audio_off);
            }
        } else if (buttonView == activity.lineSwitch) {
            // The preference is saved before the icon changes, so the stored value matches the
            // switch even if the icon update fails.
            activity.preferences.setStraightedge(isChecked);
            if (isChecked) {
                activity.lineIcon.setBackgroundResource(R.drawable.ic_ruler_on);
            } else {
                activity.lineIcon.setBackgroundResource(R.drawable.ic_ruler_off);
            }
        } else if (buttonView == activity.degreeSwitch) {
            activity.preferences.setDegree(isChecked);
            if (isChecked) {
                activity.degreeIcon
                        .setBackgroundResource(R.drawable.ic_degree_on);
            } else {
                activity.degreeIcon
                        .setBackgroundResource(R.drawable.ic_degree_off);
            }
        }
    }
}
