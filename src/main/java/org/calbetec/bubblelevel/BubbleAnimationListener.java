/*
 * Clears the bubble view's fading flag when the animation it is attached to ends or is cancelled,
 * so the view can start another fade.
 */
package org.calbetec.bubblelevel;

import android.animation.Animator;

class BubbleAnimationListener implements Animator.AnimatorListener {
    private final BubbleLevelView bubbleLevelView;

    BubbleAnimationListener(BubbleLevelView bubbleLevelView) {
        this.bubbleLevelView = bubbleLevelView;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        this.bubbleLevelView.fading = false;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.bubbleLevelView.fading = false;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}
