// Stand-in for ijkplayer (tv.danmaku.ijk.media:ijkplayer-java): the player type and the listener interfaces that the app's video views report through.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    /**
     * Length of the media in ms, 0 when unknown (a live stream).
     */
    long getDuration();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
