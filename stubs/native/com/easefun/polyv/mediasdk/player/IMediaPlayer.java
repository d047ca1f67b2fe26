/*
 * Stand-in for the native media player (a device renderer that no registry serves): the player
 * interface and the listener interfaces that the player core's ijk adapters implement.
 */
package com.easefun.polyv.mediasdk.player;

public interface IMediaPlayer {

    /** Info: the first video frame is shown. */
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    /** Info: the first audio sample is played. */
    int MEDIA_INFO_AUDIO_RENDERING_START = 10002;

    /** Error: what for every error this player reports. */
    int MEDIA_ERROR_UNKNOWN = 1;
    /** Error extra: the data source could not be read. */
    int MEDIA_ERROR_IO = -1004;
    /** Error extra: the data source is read but holds no playable media. */
    int MEDIA_ERROR_MALFORMED = -1007;
    /** Error extra: the data source is of a kind this player does not read. */
    int MEDIA_ERROR_UNSUPPORTED = -1010;

    long getCurrentPosition();

    long getDuration();

    boolean isPlaying();

    void start();

    void pause();

    void stop();

    void seekTo(long msec);

    void reset();

    void release();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer player);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer player);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer player, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer player, int what, int extra);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer player, int percent);
    }

    interface OnSEIRefreshListener {
        void onSEIRefresh(IMediaPlayer player, int seiType, byte[] sei);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer player);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer player, int width, int height, int sarNum, int sarDen);
    }

    interface OnAudioDataListener {
        void onAudioData(byte[] data);

        void onAudioChannels(int channels);

        void onAudioFrequency(int frequency);

        void onAudioFormat(int samples);
    }
}
