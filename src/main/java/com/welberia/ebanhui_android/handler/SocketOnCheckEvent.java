package com.welberia.ebanhui_android.handler;

/**
 * Video-interaction notice for the live screen: check true means this user goes on camera, so the
 * push address is prepared.
 */
public class SocketOnCheckEvent {

    private boolean isCheck;

    public boolean isCheck() {
        return isCheck;
    }

    public SocketOnCheckEvent(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
