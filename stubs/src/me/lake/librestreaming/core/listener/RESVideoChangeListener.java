// Stand-in for librestreaming (me.lake.librestreaming): told the size of the video being streamed.
package me.lake.librestreaming.core.listener;

public interface RESVideoChangeListener {

    void onVideoSizeChanged(int width, int height);
}
