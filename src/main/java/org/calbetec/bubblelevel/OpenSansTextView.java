/*
 * A text view that always uses one custom typeface. Each of the three constructors, covering
 * creation from code and from layout inflation with or without a default style, applies it right
 * after the superclass setup.
 */
package org.calbetec.bubblelevel;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import org.nx.bubbl.R;

public class OpenSansTextView extends TextView
{
    public OpenSansTextView(Context context) {
        super(context);
        setCustomFont(context);
    }

    public OpenSansTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context);
    }

    public OpenSansTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context);
    }

    private void setCustomFont(Context context) {
        // The typeface is looked up in the cache by the text of a string resource.
        Typeface tf = TypefaceCache.loadTypeface(context, context.getText(R.string.font_opensans_condlight).toString());
        setTypeface(tf);
    }

}
