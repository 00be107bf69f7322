/*
 * Holds a lookup table from each Orientation's ordinal to a case number: TOP 1, LEFT 2, BOTTOM 3,
 * RIGHT 4. BOTTOM and LEFT are numbered differently than in BubbleSideSwitchMap.
 */
package org.calbetec.bubblelevel;

/**
 * Maps Orientation ordinals to switch case indices.
 */
class LevelSideSwitchMap {
    static final int[] caseByOrientation = new int[Orientation.values().length];

    static {
        // A constant that cannot be resolved leaves only its own slot at 0.
        try {
            caseByOrientation[Orientation.TOP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            caseByOrientation[Orientation.LEFT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            caseByOrientation[Orientation.BOTTOM.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            caseByOrientation[Orientation.RIGHT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
