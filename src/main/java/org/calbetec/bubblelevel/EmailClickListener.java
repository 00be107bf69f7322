/*
 * On click, opens a mail compose screen with the app's name as subject; the activity held since
 * construction reads the string and starts the intent.
 */
package org.calbetec.bubblelevel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.nx.bubbl.R;

/**
 * Opens the mail app with a new message about the app.
 */
class EmailClickListener implements View.OnClickListener {
    private final Activity activity;

    EmailClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // An empty mailto URI leaves the recipient for the user to fill in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, this.activity.getString(R.string.app_name));
        this.activity.startActivity(intent);
    }
}
