/*
 * Stand-in for the native media player (a device renderer that no registry serves): one track of
 * the media, read from the container (MPEG-TS program map or MP4 track boxes).
 */
package com.easefun.polyv.mediasdk.player;

public class IjkTrackInfo {

    public static final int MEDIA_TRACK_TYPE_UNKNOWN = 0;
    public static final int MEDIA_TRACK_TYPE_VIDEO = 1;
    public static final int MEDIA_TRACK_TYPE_AUDIO = 2;

    private final int trackType;
    private final String language;
    private final IjkMediaFormat format;

    IjkTrackInfo(int trackType, String language, IjkMediaFormat format) {
        this.trackType = trackType;
        this.language = language;
        this.format = format;
    }

    public int getTrackType() {
        return trackType;
    }

    public String getLanguage() {
        return language;
    }

    public IjkMediaFormat getFormat() {
        return format;
    }

    @Override
    public String toString() {
        return "IjkTrackInfo{type=" + trackType + ", language=" + language + ", format=" + format + "}";
    }
}
