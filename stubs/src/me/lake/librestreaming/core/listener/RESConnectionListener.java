// Stand-in for librestreaming (me.lake.librestreaming): the RTMP connection callbacks (0 = success), called on the main thread.
package me.lake.librestreaming.core.listener;

public interface RESConnectionListener {

    void onOpenConnectionResult(int result);

    void onWriteError(int errno);

    void onCloseConnectionResult(int result);
}
