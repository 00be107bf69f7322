/*
 * Holds a lookup table from each Orientation's ordinal to a case number: TOP 1, BOTTOM 2, LEFT 3,
 * RIGHT 4. Any constant not set here stays 0.
 */
package org.calbetec.bubblelevel;

/**
 * Maps Orientation ordinals to switch case indices.
 */
class BubbleSideSwitchMap {
    static final int[] caseByOrientation = new int[Orientation.values().length];

    static {
        // Each store sits in its own try, so an Orientation constant that cannot be resolved
        // leaves only its own slot at 0 and the other slots are still filled.
        try {
            caseByOrientation[Orientation.TOP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            caseByOrientation[Orientation.BOTTOM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            caseByOrientation[Orientation.LEFT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            caseByOrientation[Orientation.RIGHT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
