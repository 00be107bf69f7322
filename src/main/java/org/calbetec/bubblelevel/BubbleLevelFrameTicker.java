/*
 * Frame loop: each run measures the milliseconds since the previous tick and records the new tick
 * time. It then advances the flat gauge when the orientation is LANDING, and the upright gauge
 * otherwise. Finally it reposts itself 20 ms later and invalidates the view for redrawing.
 */
package org.calbetec.bubblelevel;

class BubbleLevelFrameTicker implements Runnable {
    private final BubbleLevelView bubbleLevelView;

    BubbleLevelFrameTicker(BubbleLevelView bubbleLevelView) {
        this.bubbleLevelView = bubbleLevelView;
    }

    @Override
    public void run() {
        int elapsedTime = (int) (System.currentTimeMillis() - bubbleLevelView.lastTickTime);
        bubbleLevelView.lastTickTime = System.currentTimeMillis();
        if (bubbleLevelView.orientation == Orientation.LANDING) {
            bubbleLevelView.flatGauge.update(elapsedTime);
        } else {
            bubbleLevelView.uprightGauge.advance(elapsedTime);
        }
        bubbleLevelView.postDelayed(this, 20L);
        bubbleLevelView.invalidate();
    }
}
