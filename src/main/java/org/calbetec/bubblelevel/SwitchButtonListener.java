/*
 * Callbacks for a thumb animation: start, per-tick move, bounds test, end.
 */
package org.calbetec.bubblelevel;

interface SwitchButtonListener {
    boolean isBetweenEnds();

    void onDragEnd();

    void onDragStart();

    void onTick(int dx);
}
