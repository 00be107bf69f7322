/*
 * Click handler that finishes the InfoActivity it was built with, whatever view was clicked.
 */
package org.calbetec.bubblelevel;

import android.view.View;

class InfoCloseListener implements View.OnClickListener {

    final InfoActivity activity;

    InfoCloseListener(InfoActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View view) {
        activity.finish();
    }
}
