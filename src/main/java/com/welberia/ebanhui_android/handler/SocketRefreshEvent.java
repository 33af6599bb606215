package com.welberia.ebanhui_android.handler;

/**
 * Asks the landscape chat to redraw its list.
 */
public class SocketRefreshEvent {
}
