package org.calbetec.bubblelevel;

/**
 * Maps Orientation ordinals to switch case indices.
 */
class LevelSideSwitchMap {
    /**
     * Indexed by Orientation ordinal. Here LEFT is 2 and BOTTOM is 3, unlike BubbleSideSwitchMap,
     * so the two tables are not interchangeable.
     */
    static final int[] $SwitchMap$org$calbetec$bubblelevel$Orientation = new int[Orientation.values().length];

    static {
        // Each slot is guarded on its own, so a missing constant leaves only its own slot at 0.
        try {
            $SwitchMap$org$calbetec$bubblelevel$Orientation[Orientation.TOP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$org$calbetec$bubblelevel$Orientation[Orientation.LEFT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$org$calbetec$bubblelevel$Orientation[Orientation.BOTTOM.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$org$calbetec$bubblelevel$Orientation[Orientation.RIGHT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
