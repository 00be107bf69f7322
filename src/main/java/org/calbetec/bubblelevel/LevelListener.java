/*
 * Events a level view sends out: angle visibility, level reached, lock state.
 */
package org.calbetec.bubblelevel;

public interface LevelListener {
    void onAngleVisibilityChanged(boolean visible);

    void onLevelReached();

    void onLockStateChanged(boolean locked);
}
