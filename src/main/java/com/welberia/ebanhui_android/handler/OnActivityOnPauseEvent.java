/*
 * Mutable event object holding one flag for whether an activity is paused; the constructor sets it
 * and setOnPause can change it.
 */
package com.welberia.ebanhui_android.handler;

public class OnActivityOnPauseEvent {

    private boolean isOnPause;

    public boolean isOnPause() {
        return isOnPause;
    }

    public void setOnPause(boolean onPause) {
        isOnPause = onPause;
    }

    public OnActivityOnPauseEvent(boolean isOnPause) {
        this.isOnPause = isOnPause;

    }
}
