package org.calbetec.bubblelevel;

/**
 * TiltSensor reads this to decide when the surface is LANDING.
 */
enum LevelMode {

    AUTO, // automatically detect orientation
    VERTICAL, // never treat the device as lying flat
    PLANE // always treat the device as lying flat

}
