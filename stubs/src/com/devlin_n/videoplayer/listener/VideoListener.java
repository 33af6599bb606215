// Stand-in for the app's fork of DKVideoPlayer (com.devlin_n.videoplayer): the player's event callbacks, called on the main thread.
package com.devlin_n.videoplayer.listener;

public interface VideoListener {

    void onComplete();

    void onInfo(int what, int extra);

    void onPrepared();

    void onError();
}
