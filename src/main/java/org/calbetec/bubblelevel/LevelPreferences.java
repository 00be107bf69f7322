/*
 * Stores the level's settings in one private SharedPreferences file through a single shared
 * instance. Each getter reads one key with a fixed default, and each setter writes one key and
 * applies it asynchronously. Side angles are kept under one key per Orientation, chosen by a
 * switch in both directions. The mode is stored as its enum ordinal and read back with a range
 * check.
 */
package org.calbetec.bubblelevel;

import android.content.Context;
import android.content.SharedPreferences;

public class LevelPreferences {
    /**
     * Every key below lives in this one preferences file, so two settings must never share a key
     * string.
     */
    private final String prefsName = "level_settings";
    private final String soundKey = "sound";
    private final String straightedgeKey = "straightedge";
    private final String degreeKey = "degree";
    private final String balanceKey = "balance";
    private final String rollKey = "roll";
    private final String pitchKey = "pitch";
    private final String bottomKey = "bottom";
    private final String topKey = "top";
    private final String leftKey = "left";
    private final String rightKey = "right";
    private final String modeKey = "mode";

    private Context appContext;
    private SharedPreferences preferences;

    /**
     * Created on the first getInstance call; the Context passed on later calls is ignored.
     */
    private static LevelPreferences instance;

    private LevelPreferences(Context context) {
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // on to an Activity that has been closed.
        appContext = context.getApplicationContext();
        preferences = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static LevelPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new LevelPreferences(context);
        }

        return instance;
    }

    /**
     * Reading and writing use the same side-to-key switch, so a new Orientation needs a case in
     * both methods or its angle is neither stored nor read.
     */
    public float getSideAngle(Orientation side) {
        String key;
        float defaultValue = 0.0f;
        switch (side) {
            case TOP:
                key = topKey;
                break;
            case RIGHT:
                key = rightKey;
                break;
            case BOTTOM:
                key = bottomKey;
                break;
            case LEFT:
                key = leftKey;
                break;
            default:
                // An Orientation without its own key reads as 0.0 without touching preferences.
                return defaultValue;
        }

        return preferences.getFloat(key, defaultValue);
    }

    public LevelMode getMode() {
        LevelMode defaultMode = LevelMode.AUTO;
        // The mode is stored as an ordinal, so reordering LevelMode constants changes which mode a
        // saved value means.
        int modeIndex = preferences.getInt(modeKey, defaultMode.ordinal());
        // A stored index at or beyond the number of modes, for example 5 when there are 3 modes,
        // falls back to AUTO rather than throwing.
        return modeIndex < LevelMode.values().length ? LevelMode.values()[modeIndex] : defaultMode;
    }

    public void setSideAngle(Orientation side, float angle) {
        String key;
        switch (side) {
            case TOP:
                key = topKey;
                break;
            case RIGHT:
                key = rightKey;
                break;
            case BOTTOM:
                key = bottomKey;
                break;
            case LEFT:
                key = leftKey;
                break;
            default:
                // An unmapped side is silently not saved.
                return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(key, angle);
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after this sees the new angle.
        editor.apply();
    }

    public void setMode(LevelMode mode) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(modeKey, mode.ordinal());
        editor.apply();
    }

    public void setSound(boolean sound) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(soundKey, sound);
        editor.apply();
    }

    public void setPitch(float pitch) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(pitchKey, pitch);
        editor.apply();
    }

    public void setStraightedge(boolean straightedge) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(straightedgeKey, straightedge);
        editor.apply();
    }

    public boolean isSound() {
        // Sound is off until it has been set.
        return preferences.getBoolean(soundKey, false);
    }

    public void setDegree(boolean degree) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(degreeKey, degree);
        editor.apply();
    }


    public boolean isStraightedge() {
        return preferences.getBoolean(straightedgeKey, false);
    }

    public boolean isDegree() {
        // Unlike the other flags, degree display defaults to on.
        return preferences.getBoolean(degreeKey, true);
    }

    public void setRoll(float roll) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(rollKey, roll);
        editor.apply();
    }

    public float getRoll() {
        float defaultRoll = 0;
        return preferences.getFloat(rollKey, defaultRoll);
    }

    public float getPitch() {
        float defaultPitch = 0;
        return preferences.getFloat(pitchKey, defaultPitch);
    }

}
