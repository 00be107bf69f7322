/*
 * Stand-in for the ad service's banner view, which no reachable registry serves. It fetches no
 * ads: loading a request shows a plain placeholder text where the banner goes.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setText("Ad banner");
    }
}
