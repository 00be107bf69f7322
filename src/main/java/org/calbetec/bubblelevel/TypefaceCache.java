/*
 * Loads typefaces from app assets and caches them by asset path for the whole process. The lock
 * makes check, load and store one step, so each path is created once even with concurrent callers.
 */
package org.calbetec.bubblelevel;

import android.content.Context;
import android.graphics.Typeface;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class TypefaceCache {
    private static final ConcurrentMap<String, Typeface> typefaces = new ConcurrentHashMap<>();

    public static Typeface loadTypeface(Context context, String assetPath) {
        synchronized (typefaces) {
            if (!typefaces.containsKey(assetPath)) {
                try {
                    Typeface typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                    typefaces.put(assetPath, typeface);
                } catch (Exception e) {
                    // Returns null and caches nothing on failure, so a later call with the same
                    // path tries the load again.
                    return null;
                }
            }
            return typefaces.get(assetPath);
        }
    }
}
