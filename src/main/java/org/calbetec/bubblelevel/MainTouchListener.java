/*
 * Touch handler shared by the main screen's settings button, mode-switch button and level view,
 * told apart by identity against the activity's fields. On press it stores the time in the
 * matching press-time field of the activity and shows the pressed state. On release it compares
 * the elapsed time with the activity's longPressDelay and, for a short press, opens settings,
 * switches mode or forwards a tap to the level view.
 */
package org.calbetec.bubblelevel;

import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

class MainTouchListener implements View.OnTouchListener {

    final MainActivity activity;

    MainTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (view == activity.settingsButton) {
                    activity.settingsPressTime = System.currentTimeMillis();
                }
                if (view == activity.switchButton) {
                    activity.switchPressTime = System.currentTimeMillis();
                }
                if (view == activity.levelView) {
                    activity.levelPressTime = System.currentTimeMillis();
                }
                view.setPressed(true);
                break;
            // Cancel and outside events only clear the pressed state; no action fires.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                view.setPressed(false);
                break;
            case MotionEvent.ACTION_UP:
                // only short presses count as clicks
                if (view == activity.settingsButton && System.currentTimeMillis() - activity.settingsPressTime < activity.longPressDelay) {
                    activity.settingsButton.playSoundEffect(SoundEffectConstants.CLICK);
                    activity.openSettings();
                }
                if (view == activity.switchButton && System.currentTimeMillis() - activity.switchPressTime < activity.longPressDelay) {
                    activity.switchButton.playSoundEffect(SoundEffectConstants.CLICK);
                    activity.switchMode();
                }
                if (view == activity.levelView && System.currentTimeMillis() - activity.levelPressTime < activity.longPressDelay) {
                    activity.levelView.onTap();
                }
                view.setPressed(false);
        }

        // Every event is reported as consumed, so the view keeps receiving the rest of each
        // gesture after ACTION_DOWN.
        return true;
    }
}
