/*
 * Modes of the angle view, cycled in declaration order by AngleLevelView.cycleMode.
 */
package org.calbetec.bubblelevel;

enum Mode {
    INCLINE,
    ANGLE,
    LOCKED
}
