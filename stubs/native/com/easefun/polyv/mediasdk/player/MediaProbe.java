/*
 * Stand-in for the native media player (a device renderer that no registry serves): reads a data
 * source far enough to know its duration and tracks. It fetches an HLS playlist and every segment
 * it names (the first segment's MPEG-TS program map gives the tracks), or reads an MP4 file's
 * movie header and track boxes. Nothing is decoded.
 */
package com.easefun.polyv.mediasdk.player;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

final class MediaProbe {

    /** What the probe found. */
    static final class Media {
        long durationMs;
        final List<IjkTrackInfo> tracks = new ArrayList<>();
        int videoWidth;
        int videoHeight;
    }

    /** The source was read but is no media this player knows; extra says which kind of fault. */
    static final class MediaException extends Exception {
        final int extra;

        MediaException(int extra, String message) {
            super(message);
            this.extra = extra;
        }
    }

    private final Context context;
    private final Map<String, String> headers;
    private final AtomicLong traffic;
    private final IjkMediaPlayerPlayStartTrace trace;

    MediaProbe(Context context, Map<String, String> headers, AtomicLong traffic, IjkMediaPlayerPlayStartTrace trace) {
        this.context = context;
        this.headers = headers;
        this.traffic = traffic;
        this.trace = trace;
    }

    /**
     * Reads the media at {@code location}. When {@code playlist} is given it is the HLS playlist
     * itself and {@code location} the folder its segments are named relative to.
     */
    Media probe(String location, byte[] playlist) throws IOException, MediaException {
        byte[] data = playlist;
        String base = location;
        if (data == null) {
            data = fetch(location);
        } else if (!base.endsWith("/")) {
            base = base + "/";
        }
        trace.mark("open_input");
        String text = new String(data, 0, Math.min(data.length, 7), StandardCharsets.ISO_8859_1);
        if (text.equals("#EXTM3U")) {
            return probeHls(base, new String(data, StandardCharsets.UTF_8), 0);
        }
        if (data.length >= 8 && new String(data, 4, 4, StandardCharsets.ISO_8859_1).equals("ftyp")) {
            return probeMp4(data);
        }
        throw new MediaException(IMediaPlayer.MEDIA_ERROR_UNSUPPORTED, "unknown media format: " + location);
    }

    private Media probeHls(String base, String playlist, int depth) throws IOException, MediaException {
        List<String> segments = new ArrayList<>();
        double seconds = 0;
        boolean variantNext = false;
        boolean segmentNext = false;
        for (String raw : playlist.split("\r?\n")) {
            String line = raw.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                variantNext = true;
            } else if (line.startsWith("#EXTINF:")) {
                String value = line.substring("#EXTINF:".length());
                int comma = value.indexOf(',');
                seconds += Double.parseDouble((comma < 0 ? value : value.substring(0, comma)).trim());
                segmentNext = true;
            } else if (!line.startsWith("#")) {
                String uri = resolve(base, line);
                if (variantNext && depth == 0) {
                    // a master playlist: play its first variant
                    return probeHls(uri, new String(fetch(uri), StandardCharsets.UTF_8), depth + 1);
                }
                if (segmentNext) {
                    segments.add(uri);
                }
                variantNext = false;
                segmentNext = false;
            }
        }
        if (segments.isEmpty()) {
            throw new MediaException(IMediaPlayer.MEDIA_ERROR_MALFORMED, "playlist names no segment: " + base);
        }
        Media media = new Media();
        media.durationMs = Math.round(seconds * 1000);
        for (int i = 0; i < segments.size(); i++) {
            byte[] segment = fetch(segments.get(i));
            if (i == 0) {
                trace.mark("first_segment");
                readTsTracks(segment, media.tracks);
            }
        }
        return media;
    }

    /** Reads the stream types of the first program map in an MPEG-TS segment. */
    private static void readTsTracks(byte[] ts, List<IjkTrackInfo> tracks) {
        int pmtPid = -1;
        for (int p = 0; p + 188 <= ts.length; p += 188) {
            if ((ts[p] & 0xff) != 0x47 || (ts[p + 1] & 0x40) == 0) {
                continue;
            }
            int pid = ((ts[p + 1] & 0x1f) << 8) | (ts[p + 2] & 0xff);
            int control = (ts[p + 3] >> 4) & 3;
            int off = p + 4;
            if (control == 2 || control == 3) {
                off += 1 + (ts[off] & 0xff);
            }
            if (control == 2 || off >= p + 188) {
                continue;
            }
            off += 1 + (ts[off] & 0xff);
            int sectionEnd = off + 3 + (((ts[off + 1] & 0x0f) << 8) | (ts[off + 2] & 0xff)) - 4;
            sectionEnd = Math.min(sectionEnd, p + 188);
            if (pid == 0 && ts[off] == 0) {
                for (int e = off + 8; e + 4 <= sectionEnd; e += 4) {
                    int program = ((ts[e] & 0xff) << 8) | (ts[e + 1] & 0xff);
                    if (program != 0) {
                        pmtPid = ((ts[e + 2] & 0x1f) << 8) | (ts[e + 3] & 0xff);
                        break;
                    }
                }
            } else if (pid == pmtPid && ts[off] == 2) {
                int infoLength = ((ts[off + 10] & 0x0f) << 8) | (ts[off + 11] & 0xff);
                for (int e = off + 12 + infoLength; e + 5 <= sectionEnd; ) {
                    int streamType = ts[e] & 0xff;
                    int esInfoLength = ((ts[e + 3] & 0x0f) << 8) | (ts[e + 4] & 0xff);
                    tracks.add(tsTrack(streamType));
                    e += 5 + esInfoLength;
                }
                return;
            }
        }
    }

    private static IjkTrackInfo tsTrack(int streamType) {
        switch (streamType) {
            case 0x1b:
                return track(IjkTrackInfo.MEDIA_TRACK_TYPE_VIDEO, "video/avc", 0, 0);
            case 0x24:
                return track(IjkTrackInfo.MEDIA_TRACK_TYPE_VIDEO, "video/hevc", 0, 0);
            case 0x0f:
                return track(IjkTrackInfo.MEDIA_TRACK_TYPE_AUDIO, "audio/mp4a-latm", 0, 0);
            case 0x03:
            case 0x04:
                return track(IjkTrackInfo.MEDIA_TRACK_TYPE_AUDIO, "audio/mpeg", 0, 0);
            default:
                return track(IjkTrackInfo.MEDIA_TRACK_TYPE_UNKNOWN, null, 0, 0);
        }
    }

    private static IjkTrackInfo track(int type, String mime, int width, int height) {
        IjkMediaFormat format = new IjkMediaFormat().set("mime", mime);
        if (width > 0) {
            format.set("width", width).set("height", height);
        }
        return new IjkTrackInfo(type, null, format);
    }

    /** Reads the movie header (duration) and, per track, the handler, sample entry and size. */
    private static Media probeMp4(byte[] mp4) throws MediaException {
        Media media = new Media();
        int moov = findBox(mp4, 0, mp4.length, "moov");
        if (moov < 0) {
            throw new MediaException(IMediaPlayer.MEDIA_ERROR_MALFORMED, "mp4 without moov");
        }
        int moovEnd = moov + (int) u32(mp4, moov);
        int mvhd = findBox(mp4, moov + 8, moovEnd, "mvhd");
        if (mvhd < 0) {
            throw new MediaException(IMediaPlayer.MEDIA_ERROR_MALFORMED, "mp4 without mvhd");
        }
        int body = mvhd + 8;
        long timescale;
        long duration;
        if (mp4[body] == 1) {
            timescale = u32(mp4, body + 20);
            duration = (u32(mp4, body + 24) << 32) | u32(mp4, body + 28);
        } else {
            timescale = u32(mp4, body + 12);
            duration = u32(mp4, body + 16);
        }
        media.durationMs = timescale == 0 ? 0 : duration * 1000 / timescale;
        for (int trak = findBox(mp4, moov + 8, moovEnd, "trak"); trak >= 0;
             trak = findBox(mp4, trak + (int) u32(mp4, trak), moovEnd, "trak")) {
            int trakEnd = trak + (int) u32(mp4, trak);
            int width = 0;
            int height = 0;
            int tkhd = findBox(mp4, trak + 8, trakEnd, "tkhd");
            if (tkhd >= 0) {
                int at = tkhd + 8 + (mp4[tkhd + 8] == 1 ? 88 : 76);
                width = (int) (u32(mp4, at) >> 16);
                height = (int) (u32(mp4, at + 4) >> 16);
            }
            String handler = null;
            String sampleEntry = null;
            int mdia = findBox(mp4, trak + 8, trakEnd, "mdia");
            if (mdia >= 0) {
                int mdiaEnd = mdia + (int) u32(mp4, mdia);
                int hdlr = findBox(mp4, mdia + 8, mdiaEnd, "hdlr");
                if (hdlr >= 0) {
                    handler = new String(mp4, hdlr + 16, 4, StandardCharsets.ISO_8859_1);
                }
                int stsd = path(mp4, mdia + 8, mdiaEnd, "minf", "stbl", "stsd");
                if (stsd >= 0 && u32(mp4, stsd + 12) > 0) {
                    sampleEntry = new String(mp4, stsd + 20, 4, StandardCharsets.ISO_8859_1);
                }
            }
            if ("vide".equals(handler)) {
                String mime = "avc1".equals(sampleEntry) || "avc3".equals(sampleEntry) ? "video/avc"
                        : "hvc1".equals(sampleEntry) || "hev1".equals(sampleEntry) ? "video/hevc" : null;
                media.tracks.add(track(IjkTrackInfo.MEDIA_TRACK_TYPE_VIDEO, mime, width, height));
                if (media.videoWidth == 0) {
                    media.videoWidth = width;
                    media.videoHeight = height;
                }
            } else if ("soun".equals(handler)) {
                String mime = "mp4a".equals(sampleEntry) ? "audio/mp4a-latm" : null;
                media.tracks.add(track(IjkTrackInfo.MEDIA_TRACK_TYPE_AUDIO, mime, 0, 0));
            } else {
                media.tracks.add(track(IjkTrackInfo.MEDIA_TRACK_TYPE_UNKNOWN, null, 0, 0));
            }
        }
        return media;
    }

    private static int path(byte[] data, int from, int to, String... types) {
        int box = -1;
        for (String type : types) {
            box = findBox(data, from, to, type);
            if (box < 0) {
                return -1;
            }
            to = box + (int) u32(data, box);
            from = box + 8;
        }
        return box;
    }

    /** The offset of the first box of {@code type} among the boxes from {@code from} to {@code to}. */
    private static int findBox(byte[] data, int from, int to, String type) {
        int at = from;
        while (at + 8 <= to && at + 8 <= data.length) {
            long size = u32(data, at);
            if (new String(data, at + 4, 4, StandardCharsets.ISO_8859_1).equals(type)) {
                return at;
            }
            if (size < 8) {
                return -1;
            }
            at += (int) size;
        }
        return -1;
    }

    private static long u32(byte[] data, int at) {
        return ((data[at] & 0xffL) << 24) | ((data[at + 1] & 0xffL) << 16) | ((data[at + 2] & 0xffL) << 8)
                | (data[at + 3] & 0xffL);
    }

    private static String resolve(String base, String reference) {
        if (reference.contains("://")) {
            return reference;
        }
        if (base.contains("://") || base.startsWith("file:") || base.startsWith("content:")) {
            return URI.create(base).resolve(reference).toString();
        }
        File parent = new File(base).getParentFile();
        return new File(base.endsWith("/") ? new File(base) : parent, reference).getPath();
    }

    /** The bytes at {@code location}: http(s) (counted as traffic), file:, content: or a path. */
    byte[] fetch(String location) throws IOException {
        if (location.startsWith("http://") || location.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(location).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            try {
                int code = connection.getResponseCode();
                if (code >= 400) {
                    throw new IOException("HTTP " + code + " for " + location);
                }
                byte[] body = readAll(connection.getInputStream());
                traffic.addAndGet(body.length);
                return body;
            } finally {
                connection.disconnect();
            }
        }
        if (location.startsWith("content:")) {
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(location));
            if (in == null) {
                throw new IOException("cannot open " + location);
            }
            return readAll(in);
        }
        File file = location.startsWith("file:") ? new File(URI.create(location)) : new File(location);
        return readAll(new FileInputStream(file));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
