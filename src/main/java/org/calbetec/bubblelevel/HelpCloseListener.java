/*
 * Click handler that finishes the HelpActivity it was built with, whatever view was clicked.
 */
package org.calbetec.bubblelevel;

import android.view.View;

class HelpCloseListener implements View.OnClickListener {

    final HelpActivity activity;

    HelpCloseListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View view) {
        activity.finish();
    }
}
