package org.calbetec.bubblelevel;

import android.content.Context;
import android.graphics.Typeface;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class TypefaceCache {
    private static final ConcurrentMap typefaces = new ConcurrentHashMap();

    public static Typeface loadTypeface(Context context, String str) {
        // Locking the map makes check and put one step, so each asset is loaded once.
        synchronized (typefaces) {
            if (!typefaces.containsKey(str)) {
                try {
                    Typeface createFromAsset = Typeface.createFromAsset(context.getAssets(), str);
                    typefaces.put(str, createFromAsset);
                } catch (Exception e) {
                    // A failure is not cached, so a later call tries the load again.
                    return null;
                }
            }
            return (Typeface) typefaces.get(str);
        }
    }
}
