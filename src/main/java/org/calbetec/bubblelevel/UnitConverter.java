package org.calbetec.bubblelevel;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts sp and dp sizes to pixels with the display metrics of the context.
 */
class UnitConverter {

    static int spToPx(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    static int dpToPx(Context context, float dp) {
        return (int) dpToPxExact(context, dp);
    }

    static float dpToPxExact(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
