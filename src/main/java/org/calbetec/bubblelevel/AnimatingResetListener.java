/*
 * Clears the view's animating flag when the color animation it listens to ends or is cancelled,
 * letting animateColor or animateTwoColors start the next one.
 */
package org.calbetec.bubblelevel;

import android.animation.Animator;

class AnimatingResetListener implements Animator.AnimatorListener {
    private final BaseLevelView baseLevelView;

    AnimatingResetListener(BaseLevelView baseLevelView) {
        this.baseLevelView = baseLevelView;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        this.baseLevelView.animating = false;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.baseLevelView.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}
