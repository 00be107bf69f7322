/*
 * Drives a stepped animation for LevelAnimator by posting itself as a tick message on the
 * controller's handler every frameDelay. Each tick passes the controller's step to the listener's
 * onTick.
 */
package org.calbetec.bubblelevel;

import android.os.Message;

/**
 * Handles one tick per message and reschedules while isBetweenEnds() is true; otherwise it stops
 * and reports drag end.
 */
class LevelPoller implements Runnable {
    private final LevelAnimator controller;

    LevelPoller(LevelAnimator levelAnimator) {
        this.controller = levelAnimator;
    }

    private void prepareTick() {
    }

    private void scheduleNextTick() {
        Message message = this.controller.handler.obtainMessage();
        message.what = LevelAnimator.tickMessage;
        // The message carries this poller as its object, along with the controller's tick code.
        message.obj = this;
        this.controller.handler.sendMessageDelayed(message, LevelAnimator.frameDelay);
    }

    @Override
    public void run() {
        // Once running is false, a message already queued runs but neither ticks nor reschedules,
        // which ends the loop.
        if (this.controller.running) {
            prepareTick();
            this.controller.listener.onTick(this.controller.step);
            if (this.controller.listener.isBetweenEnds()) {
                scheduleNextTick();
            } else {
                // Stops the controller before onDragEnd, so the listener sees it already stopped.
                this.controller.stop();
                this.controller.listener.onDragEnd();
            }
        }
    }
}
