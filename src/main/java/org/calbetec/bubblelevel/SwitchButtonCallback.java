/*
 * Connects LevelPoller ticks to a SwitchButton. Each tick moves the thumb by dx and requests a
 * redraw through postInvalidate. When ticking stops, the checked state is read from the thumb's
 * position and the animating flag is cleared.
 */
package org.calbetec.bubblelevel;

class SwitchButtonCallback implements SwitchButtonListener {
    private final SwitchButton button;

    SwitchButtonCallback(SwitchButton switchButton) {
        this.button = switchButton;
    }

    @Override
    public void onDragStart() {
        this.button.animating = true;
    }

    @Override
    public void onTick(int dx) {
        this.button.moveThumb(dx);
        this.button.postInvalidate();
    }

    @Override
    public boolean isBetweenEnds() {
        // Strict comparisons: once the thumb touches either end of the track, ticking stops.
        return this.button.thumbRect.right < this.button.trackRect.right && this.button.thumbRect.left > this.button.trackRect.left;
    }

    @Override
    public void onDragEnd() {
        this.button.setCheckedInClass(this.button.getStatusBasedOnPos());
        this.button.animating = false;
    }
}
