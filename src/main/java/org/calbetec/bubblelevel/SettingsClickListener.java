/*
 * Dispatches clicks on the settings screen by comparing identity against the activity's layouts.
 * Calibration, help and info each start their activity with the same slide transition; rate opens
 * the market through the activity; back finishes it. Clicks on any other view are ignored.
 */
package org.calbetec.bubblelevel;

import android.content.Intent;
import android.view.View;

import org.nx.bubbl.R;

class SettingsClickListener implements View.OnClickListener {
    private final SettingsActivity activity;

    SettingsClickListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public void onClick(View view) {
        if (view == this.activity.calibrationLayout) {
            this.activity.startActivity(new Intent(view.getContext(), CalibrationActivity.class));
            // overridePendingTransition must follow startActivity directly for the animation to
            // apply to that launch.
            this.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
        } else if (view == this.activity.helpLayout) {
            this.activity.startActivity(new Intent(view.getContext(), HelpActivity.class));
            this.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
        } else if (view == this.activity.infoLayout) {
            this.activity.startActivity(new Intent(view.getContext(), InfoActivity.class));
            this.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_up_out);
        } else if (view == this.activity.rateLayout) {
            this.activity.openMarket();
        } else if (view == this.activity.backButton) {
            this.activity.finish();
        }
    }
}
