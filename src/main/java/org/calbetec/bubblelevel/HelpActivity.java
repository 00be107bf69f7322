/*
 * Shows the help layout, and a close listener on its back button leads back to the previous screen
 * with a custom exit animation.
 */
package org.calbetec.bubblelevel;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageButton;

import org.nx.bubbl.R;

/**
 * The screen containing the Help screen.
 */
public class HelpActivity extends Activity {


    private ImageButton backButton;

    @Override
    public void finish() {
        // The transition override has to follow finish so that the pop-out animation replaces the
        // default exit animation.
        super.finish();
        overridePendingTransition(R.anim.pop_up_out, R.anim.pop_right_in);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help);

        backButton = findViewById(R.id.help_back_button_id);
        backButton.setOnClickListener(new HelpCloseListener(this));

    }
}
