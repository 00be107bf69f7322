package org.calbetec.bubblelevel;

class LevelAnimator {


    boolean running;
    static int frameDelay = 16;
    int step;
    private int from, to;
    private int speed = defaultSpeed;
    private static int defaultSpeed = 7;
    AnimationHandler handler;
    SwitchButtonListener listener;
    static int tickMessage = 256;

    static LevelAnimator create() {
        return new LevelAnimator();
    }

    private LevelAnimator() {
        handler = new AnimationHandler();
        running = false;
    }

    LevelAnimator setListener(SwitchButtonListener listener) {
        // The listener is required because animate calls it on every path.
        if (listener == null) throw new IllegalArgumentException("onAnimateListener can not be null");
        this.listener = listener;
        return this;
    }

    public void setSpeed(int speed) {
        // Zero or negative input falls back to defaultSpeed, so speed always stays positive.
        if (speed <= 0) this.speed = defaultSpeed;
        else this.speed = speed;
    }

    /**
     * Step takes the magnitude of speed and the sign of (to - from). When from equals to,
     * onDragEnd fires with no onDragStart and no poller runs.
     */
    void animate(int from, int to) {
        running = true;
        this.from = from;
        this.to = to;
        step = speed;
        if (this.to > this.from) {
            step = Math.abs(speed);
        } else if (this.to < this.from) {
            step = -Math.abs(speed);
        } else {
            // Nothing to animate: report the end right away
            running = false;
            listener.onDragEnd();
            return;
        }
        listener.onDragStart();
        // The poller starts only after onDragStart has been reported.
        new LevelPoller(this).run();
    }

    void stop() {
        running = false;
    }
}
