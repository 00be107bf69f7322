/*
 * Shows the donation layout as its own screen; nothing beyond inflating the layout happens here.
 */
package org.calbetec.bubblelevel;

import android.app.Activity;
import android.os.Bundle;

import org.nx.bubbl.R;

public class DonateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_donate);

    }

}
