// Stand-in for the jutong RTMP audio pusher (com.jutong.live): the pusher's state callbacks, called on the main thread.
package com.jutong.live;

public interface LiveStateChangeListener {

    void onErrorPusher(int code);

    void onStartPusher();

    void onStopPusher();
}
