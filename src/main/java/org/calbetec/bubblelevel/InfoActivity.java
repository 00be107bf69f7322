/*
 * Shows the info screen. It wires the back button and the email icon to their listeners and fills
 * in the installed app's version name, read from the package manager. Closing the screen plays the
 * same pop-out animation as the other sub-screens.
 */
package org.calbetec.bubblelevel;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.nx.bubbl.R;

public class InfoActivity extends Activity {


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.pop_up_out, R.anim.pop_right_in);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_info);

        ImageButton backButton = findViewById(R.id.info_back_button_id);
        backButton.setOnClickListener(new InfoCloseListener(this));

        TextView versionText = findViewById(R.id.text_version_id);
        PackageInfo packageInfo;
        // If the package is not found, onCreate returns here, so the email icon gets no listener
        // and the version text stays as laid out.
        try {
            packageInfo = getPackageManager().getPackageInfo("org.calbetec.bubblelevel", PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // if we get this we basically have a big problem
            return;
        }


        ImageView email = findViewById(R.id.image_email);
        email.setOnClickListener(new EmailClickListener(this));
        versionText.setText(packageInfo.versionName);
    }

}
