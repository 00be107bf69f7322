package org.calbetec.bubblelevel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the LevelPoller that each message carries, on the main thread.
 */
class AnimationHandler extends Handler {

    AnimationHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message message) {
        ((Runnable) message.obj).run();
    }
}
