/*
 * Lists the surfaces a level can rest on, each carrying a sign and an angle. It tests whether
 * given pitch, tilt and roll readings lie within 0.2 degrees of that surface's rest pose.
 */
package org.calbetec.bubblelevel;

public enum Orientation {
    LANDING(1, 0),
    TOP(1, 0),
    RIGHT(1, 90),
    BOTTOM(-1, 180),
    LEFT(-1, -90);

    private final float tolerance = .2f;
    private int sign = 1;
    private int angle = 0;

    Orientation(int sign, int angle) {
        this.sign = sign;
        this.angle = angle;
    }

    public boolean matches(float pitch, float tilt, float roll) {
        switch (this) {
            case BOTTOM:
                return Math.abs(roll) <= 180 + tolerance && Math.abs(roll) >= 180 - tolerance;
            case TOP:
                return roll <= tolerance && roll >= -tolerance;
            // LANDING needs tilt near 0 and pitch near 0 or near ±180, so pitch 179.9 with tilt
            // 0.1 matches.
            case LANDING:
                return tilt <= tolerance && tilt >= -tolerance
                        && (Math.abs(pitch) <= tolerance || Math.abs(pitch) >= 180 - tolerance);
            case LEFT:
            case RIGHT:
                return Math.abs(roll) <= 90 + tolerance && Math.abs(roll) >= 90 - tolerance;
            default:
                return false;
        }
    }
}
