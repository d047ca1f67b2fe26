/*
 * Part of the video cloud stand-in server: one video that it holds and serves itself, with its
 * video JSON (the fields the player's video JSON object reads) and its media, made here: an HLS
 * playlist of MPEG-TS segments (program tables followed by null packets: placeholder bytes, a
 * fixed number per second) or an MP4 file (movie header and two track boxes, then placeholder
 * media data).
 */
package stub.cloud;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class CloudVideo {

    /** The kinds the player tells apart by seed, fullmp4 and keepsource. */
    enum Type { UNENCRYPTED_HLS, ENCRYPTED_HLS, SOURCE, MP4 }

    private static final int TS_PACKETS_PER_SECOND = 40;
    private static final int MP4_BYTES_PER_SECOND = 4096;
    private static final int WIDTH = 640;
    private static final int HEIGHT = 360;

    final String vid;
    final String title;
    final Type type;
    /** Segment durations in seconds (HLS), or the one duration of the file (MP4 kinds). */
    final double[] segments;
    final boolean subtitle;

    CloudVideo(String vid, String title, Type type, boolean subtitle, double... segments) {
        this.vid = vid;
        this.title = title;
        this.type = type;
        this.subtitle = subtitle;
        this.segments = segments;
    }

    boolean isHls() {
        return type == Type.UNENCRYPTED_HLS || type == Type.ENCRYPTED_HLS;
    }

    double seconds() {
        return Arrays.stream(segments).sum();
    }

    String mediaUrl(String base) {
        return base + "media/" + vid + (isHls() ? "/index.m3u8" : "/video.mp4");
    }

    long mediaSize() {
        if (!isHls()) {
            return mp4().length;
        }
        long size = 0;
        for (int i = 0; i < segments.length; i++) {
            size += segment(i).length;
        }
        return size;
    }

    /** The video JSON, with every URL under {@code base} (the server's own address). */
    Map<String, Object> videoJson(String base) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("title", title);
        json.put("duration", String.format(Locale.ROOT, "%.3f", seconds()));
        json.put("cataid", 1L);
        json.put("catatree", "1");
        json.put("df_num", 1);
        json.put("keep_play", 1);
        json.put("reportFreq", 2);
        json.put("httpDns", 0);
        json.put("hlsPrivate", 0);
        json.put("ratio", WIDTH / (double) HEIGHT);
        json.put("resolution", Collections.singletonList(WIDTH + "x" + HEIGHT));
        json.put("timestamp", System.currentTimeMillis());
        List<Long> size = Collections.singletonList(mediaSize());
        switch (type) {
            case SOURCE:
                json.put("keepsource", "1");
                json.put("seed", 0);
                json.put("play_source_url", mediaUrl(base));
                json.put("source_filesize", mediaSize());
                break;
            case MP4:
                json.put("keepsource", "0");
                json.put("seed", 0);
                json.put("fullmp4", "0");
                json.put("mp4", Collections.singletonList(mediaUrl(base)));
                json.put("filesize", size);
                break;
            default:
                json.put("keepsource", "0");
                json.put("seed", type == Type.ENCRYPTED_HLS ? 1 : 0);
                json.put("fullmp4", "1");
                json.put("hls", Collections.singletonList(mediaUrl(base)));
                json.put("cdn_types", "local");
                json.put("filesize", size);
                json.put("tsfilesize", size);
                break;
        }
        if (subtitle) {
            Map<String, Object> srt = new LinkedHashMap<>();
            srt.put("title", "English");
            srt.put("url", base + "media/" + vid + "/subtitle.srt");
            json.put("srt", Collections.singletonList(srt));
        }
        return json;
    }

    /** The entry of the account's video list. */
    Map<String, Object> listEntry() {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("vid", vid);
        entry.put("title", title);
        entry.put("duration", String.format(Locale.ROOT, "%.3f", seconds()));
        entry.put("cataid", "1");
        entry.put("filesize", Collections.singletonList(mediaSize()));
        entry.put("playerwidth", String.valueOf(WIDTH));
        entry.put("playerheight", String.valueOf(HEIGHT));
        return entry;
    }

    /** The media playlist: the segments by duration and relative name. */
    String playlist() {
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n");
        m3u8.append("#EXT-X-TARGETDURATION:").append((int) Math.ceil(Arrays.stream(segments).max().orElse(0)))
                .append("\n#EXT-X-MEDIA-SEQUENCE:0\n");
        for (int i = 0; i < segments.length; i++) {
            m3u8.append(String.format(Locale.ROOT, "#EXTINF:%.3f,\n", segments[i]))
                    .append("seg").append(i).append(".ts\n");
        }
        return m3u8.append("#EXT-X-ENDLIST\n").toString();
    }

    /** One subtitle cue per second, over the whole video. */
    String subtitleSrt() {
        StringBuilder srt = new StringBuilder();
        int seconds = (int) Math.floor(seconds());
        for (int i = 0; i < seconds; i++) {
            srt.append(i + 1).append('\n')
                    .append(String.format(Locale.ROOT, "00:00:%02d,000 --> 00:00:%02d,900\n", i, i))
                    .append(title).append(' ').append(i + 1).append("\n\n");
        }
        return srt.toString();
    }

    // region MPEG-TS

    /** Segment {@code index}: a program association table, a program map and null packets. */
    byte[] segment(int index) {
        int nulls = (int) Math.round(segments[index] * TS_PACKETS_PER_SECOND);
        ByteBuffer ts = ByteBuffer.allocate((2 + nulls) * 188);
        // program 1, its map on PID 0x1000
        ts.put(tablePacket(0x0000, new int[]{0x00, 0xb0, 0x0d, 0x00, 0x01, 0xc1, 0x00, 0x00,
                0x00, 0x01, 0xf0, 0x00}));
        // PCR on PID 0x100; H.264 video on 0x100, AAC audio on 0x101
        ts.put(tablePacket(0x1000, new int[]{0x02, 0xb0, 0x17, 0x00, 0x01, 0xc1, 0x00, 0x00,
                0xe1, 0x00, 0xf0, 0x00, 0x1b, 0xe1, 0x00, 0xf0, 0x00, 0x0f, 0xe1, 0x01, 0xf0, 0x00}));
        for (int i = 0; i < nulls; i++) {
            ts.put(new byte[]{0x47, 0x1f, (byte) 0xff, 0x10});
            for (int b = 4; b < 188; b++) {
                ts.put((byte) 0xff);
            }
        }
        return ts.array();
    }

    private static byte[] tablePacket(int pid, int[] section) {
        byte[] packet = new byte[188];
        Arrays.fill(packet, (byte) 0xff);
        packet[0] = 0x47;
        packet[1] = (byte) (0x40 | (pid >> 8));
        packet[2] = (byte) pid;
        packet[3] = 0x10;
        packet[4] = 0x00;
        for (int i = 0; i < section.length; i++) {
            packet[5 + i] = (byte) section[i];
        }
        int crc = crc32Mpeg2(packet, 5, section.length);
        for (int i = 0; i < 4; i++) {
            packet[5 + section.length + i] = (byte) (crc >>> (24 - 8 * i));
        }
        return packet;
    }

    private static int crc32Mpeg2(byte[] data, int from, int length) {
        int crc = 0xffffffff;
        for (int i = from; i < from + length; i++) {
            crc ^= (data[i] & 0xff) << 24;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04c11db7 : crc << 1;
            }
        }
        return crc;
    }

    // endregion

    // region MP4

    /** ftyp, moov (mvhd; a video and an audio trak) and mdat of placeholder bytes. */
    byte[] mp4() {
        int timescale = 1000;
        long duration = Math.round(seconds() * timescale);
        byte[] mvhd = box("mvhd", bytes(0, 0, 0, 0), u32(0), u32(0), u32(timescale), u32(duration),
                u32(0x00010000), new byte[2 + 10], matrix(), new byte[24], u32(3));
        byte[] moov = box("moov", mvhd,
                trak(1, duration, WIDTH, HEIGHT, "vide", "avc1"),
                trak(2, duration, 0, 0, "soun", "mp4a"));
        byte[] mdat = new byte[(int) (seconds() * MP4_BYTES_PER_SECOND)];
        Arrays.fill(mdat, (byte) 0xff);
        return concat(box("ftyp", ascii("isom"), u32(0x200), ascii("isomavc1mp41")), moov, box("mdat", mdat));
    }

    private static byte[] trak(int id, long duration, int width, int height, String handler, String entry) {
        byte[] tkhd = box("tkhd", bytes(0, 0, 0, 3), u32(0), u32(0), u32(id), u32(0), u32(duration),
                new byte[8], new byte[4], bytes(handler.equals("soun") ? 1 : 0, 0, 0, 0), matrix(),
                u32((long) width << 16), u32((long) height << 16));
        byte[] hdlr = box("hdlr", new byte[4], new byte[4], ascii(handler), new byte[12], bytes(0));
        byte[] stsd = box("stsd", new byte[4], u32(1), box(entry, new byte[6], bytes(0, 1)));
        byte[] minf = box("minf", box("stbl", stsd));
        return box("trak", tkhd, box("mdia", hdlr, minf));
    }

    private static byte[] matrix() {
        return concat(u32(0x00010000), u32(0), u32(0), u32(0), u32(0x00010000), u32(0), u32(0), u32(0),
                u32(0x40000000));
    }

    private static byte[] box(String type, byte[]... parts) {
        byte[] body = concat(parts);
        return concat(u32(8 + body.length), ascii(type), body);
    }

    private static byte[] u32(long value) {
        return bytes((int) (value >>> 24) & 0xff, (int) (value >>> 16) & 0xff, (int) (value >>> 8) & 0xff,
                (int) value & 0xff);
    }

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    // endregion
}
