/*
 * Stand-in for the video cloud servers that the player library calls (video JSON, playback token,
 * play position, view log, qos and elog, and the media itself). The player's fixed https hosts are
 * pointed at this server by a setting, keeping the path, so one server answers every path.
 *
 * It holds one account (user id and secret key) and a few videos that it serves itself: an
 * unencrypted HLS video, an encrypted HLS video (its playlist needs a token from the token
 * service), a source-file video, an MP4 video and a longer HLS video (the player resumes a play
 * position only 10 s or more from either end, so only this one can be resumed). Answers are JSON; the video JSON is sent
 * encrypted as the protocol asks: body = hex of AES-128-CBC/PKCS5 of base64(video JSON), with key
 * = first 16 and IV = last 16 characters of the lowercase MD5 of the video id.
 */
package stub.cloud;

import stub.Json;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class VideoCloudServer {

    public static final int DEFAULT_PORT = 18081;
    public static final String DEFAULT_USER_ID = "stubuser";
    public static final String DEFAULT_SECRET_KEY = "stub-secret-key";
    /** The constant key that the player signs its elog posts with. */
    public static final String ELOG_SIGN_KEY = "YOUR_SIGNATURE_KEY";

    public static final String VID_HLS = "plainhls0001_1";
    public static final String VID_ENCRYPTED_HLS = "cryptohls0001_1";
    public static final String VID_SOURCE = "sourcevid0001_1";
    public static final String VID_MP4 = "mp4video0001_1";
    public static final String VID_LONG_HLS = "longhls0001_1";

    static final long TOKEN_TTL_SECONDS = 600;

    private static final Pattern VIDEO_JSON = Pattern.compile("/videojson/([^/]+)\\.json");
    private static final Pattern MEDIA = Pattern.compile("/media/([^/]+)/([^/]+)");
    private static final Pattern SEGMENT = Pattern.compile("seg(\\d+)\\.ts");
    private static final Pattern VIDEO_LIST = Pattern.compile("/v2/video/([^/]+)/list");

    private final String userId;
    private final String secretKey;
    private final Map<String, CloudVideo> videos = new LinkedHashMap<>();
    private final Map<String, Token> tokens = new ConcurrentHashMap<>();
    /** Play position in seconds per video pool id and viewer id, as the view log reports it. */
    private final Map<String, Long> positions = new ConcurrentHashMap<>();
    private final List<Map<String, String>> viewLogs = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> qosEvents = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> elogPosts = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService executor;

    private static final class Token {
        final String videoId;
        final long expiredTime;

        Token(String videoId, long expiredTime) {
            this.videoId = videoId;
            this.expiredTime = expiredTime;
        }
    }

    public VideoCloudServer(String userId, String secretKey) {
        this.userId = userId;
        this.secretKey = secretKey;
        add(new CloudVideo(VID_HLS, "Plain HLS video", CloudVideo.Type.UNENCRYPTED_HLS, true, 2, 2, 2));
        add(new CloudVideo(VID_ENCRYPTED_HLS, "Encrypted HLS video", CloudVideo.Type.ENCRYPTED_HLS, false, 2, 2));
        add(new CloudVideo(VID_SOURCE, "Source video", CloudVideo.Type.SOURCE, false, 5));
        add(new CloudVideo(VID_MP4, "MP4 video", CloudVideo.Type.MP4, false, 5));
        add(new CloudVideo(VID_LONG_HLS, "Long HLS video", CloudVideo.Type.UNENCRYPTED_HLS, false, 10, 10, 10, 10));
    }

    private void add(CloudVideo video) {
        videos.put(video.vid, video);
    }

    public static VideoCloudServer start(int port) {
        return start(port, DEFAULT_USER_ID, DEFAULT_SECRET_KEY);
    }

    /** Starts on 127.0.0.1:{@code port} (0: any free port) with the given account. */
    public static VideoCloudServer start(int port, String userId, String secretKey) {
        VideoCloudServer cloud = new VideoCloudServer(userId, secretKey);
        try {
            cloud.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
        cloud.executor = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "video-cloud-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        cloud.server.setExecutor(cloud.executor);
        cloud.server.createContext("/", cloud::handle);
        cloud.server.start();
        return cloud;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public int viewLogCount() {
        return viewLogs.size();
    }

    public int qosCount() {
        return qosEvents.size();
    }

    public int elogCount() {
        return elogPosts.size();
    }

    /** The qos events received, each as its query parameters. */
    public List<Map<String, String>> qosEvents() {
        return Collections.unmodifiableList(qosEvents);
    }

    /** The elog posts received, each as its form fields. */
    public List<Map<String, String>> elogPosts() {
        return Collections.unmodifiableList(elogPosts);
    }

    /** The play position (seconds) last reported for the video's pool and the viewer, or null. */
    public Long playPosition(String videoId, String viewerId) {
        return positions.get(positionKey(videoId, viewerId));
    }

    private static String positionKey(String videoId, String viewerId) {
        int cut = videoId.indexOf('_');
        return (cut < 0 ? videoId : videoId.substring(0, cut)) + "\n" + viewerId;
    }

    // region dispatch

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            boolean get = "GET".equals(exchange.getRequestMethod());
            boolean post = "POST".equals(exchange.getRequestMethod());
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            Matcher matcher;
            if (get && (matcher = VIDEO_JSON.matcher(path)).matches()) {
                videoJson(exchange, matcher.group(1));
            } else if (post && path.equals("/service/v1/token")) {
                token(exchange, parseForm(body(exchange)));
            } else if (get && path.equals("/vod/v1/play-position/get")) {
                playPosition(exchange, query);
            } else if (get && path.equals("/v2/view")) {
                viewLog(exchange, query);
            } else if (get && path.equals("/qos")) {
                qosEvents.add(query);
                json(exchange, 200, result(200, "success", null));
            } else if (post && path.equals("/v4/vod/save-elog")) {
                elog(exchange, parseForm(body(exchange)));
            } else if (get && (matcher = VIDEO_LIST.matcher(path)).matches()) {
                videoList(exchange, matcher.group(1), query);
            } else if (get && (matcher = MEDIA.matcher(path)).matches()) {
                media(exchange, videos.get(matcher.group(1)), matcher.group(2), query);
            } else {
                text(exchange, 404, "no such path: " + path);
            }
        } catch (IllegalArgumentException e) {
            text(exchange, 400, String.valueOf(e));
        } catch (RuntimeException | GeneralSecurityException e) {
            text(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    // endregion

    // region video JSON and token

    private void videoJson(HttpExchange exchange, String vid) throws IOException, GeneralSecurityException {
        CloudVideo video = videos.get(vid);
        if (video == null) {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("code", 404);
            answer.put("status", "error");
            answer.put("body", null);
            json(exchange, 200, answer);
            return;
        }
        String md5 = hash("MD5", vid).toLowerCase();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(md5.substring(0, 16).getBytes(StandardCharsets.US_ASCII), "AES"),
                new IvParameterSpec(md5.substring(16, 32).getBytes(StandardCharsets.US_ASCII)));
        String plain = Base64.getEncoder().encodeToString(
                Json.write(video.videoJson(baseUrl())).getBytes(StandardCharsets.UTF_8));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 200);
        answer.put("status", "success");
        answer.put("body", hex(cipher.doFinal(plain.getBytes(StandardCharsets.US_ASCII))));
        json(exchange, 200, answer);
    }

    /**
     * Form: userId (or appId), videoId, viewerId and viewerName (URL-safe base64), extraParams,
     * ts, signatureMethod, sign = uppercase hash(secret + key1value1key2value2... + secret) over
     * the other non-blank fields sorted by key.
     */
    private void token(HttpExchange exchange, Map<String, String> form) throws IOException {
        String account = isBlank(form.get("userId")) ? form.get("appId") : form.get("userId");
        String videoId = form.get("videoId");
        String sign = form.get("sign");
        if (isBlank(account) || isBlank(videoId) || isBlank(sign) || isBlank(form.get("ts"))) {
            json(exchange, 200, result(400, "missing parameter", null));
            return;
        }
        if (!account.equals(userId)) {
            json(exchange, 200, result(400, "unknown account", null));
            return;
        }
        String method = form.getOrDefault("signatureMethod", "MD5");
        String expected = hash(method, secretKey + joinSorted(form, Collections.singleton("sign"), "", "") + secretKey);
        if (!expected.equals(sign)) {
            json(exchange, 200, result(403, "invalid sign", null));
            return;
        }
        if (!videos.containsKey(videoId)) {
            json(exchange, 200, result(404, "unknown video", null));
            return;
        }
        String viewerId = decodeBase64(form.get("viewerId"));
        String viewerName = decodeBase64(form.get("viewerName"));
        String extraParams = decodeBase64(form.get("extraParams"));
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = hex(bytes);
        long now = System.currentTimeMillis();
        long expiredTime = now + TOKEN_TTL_SECONDS * 1000;
        tokens.put(token, new Token(videoId, expiredTime));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("appId", form.get("appId"));
        data.put("createdTime", now);
        data.put("disposable", false);
        data.put("expiredTime", expiredTime);
        data.put("extraParams", extraParams);
        data.put("token", token);
        data.put("ttl", TOKEN_TTL_SECONDS);
        data.put("userId", form.get("userId"));
        data.put("videoId", videoId);
        data.put("viewerId", viewerId);
        data.put("viewerIp", exchange.getRemoteAddress().getAddress().getHostAddress());
        data.put("viewerName", viewerName);
        json(exchange, 200, result(200, "success", data));
    }

    // endregion

    // region reports

    /**
     * Query: pid (play id), vid, flow, pd, cts (play position in seconds), sid (viewer id,
     * URL-safe base64) and more; sign = lowercase MD5("rtas.net" + pid + vid + flow + pd + cts).
     */
    private void viewLog(HttpExchange exchange, Map<String, String> query) throws IOException {
        String vid = query.get("vid");
        String cts = query.get("cts");
        String expected = hash("MD5", "rtas.net" + query.get("pid") + vid + query.get("flow") + query.get("pd") + cts)
                .toLowerCase();
        if (isBlank(vid) || !expected.equals(query.get("sign"))) {
            text(exchange, 403, "invalid sign");
            return;
        }
        long position;
        try {
            position = Long.parseLong(cts);
        } catch (NumberFormatException e) {
            text(exchange, 400, "cts is no number");
            return;
        }
        String viewerId = query.containsKey("sid") ? decodeBase64(query.get("sid")) : "";
        positions.put(positionKey(vid, viewerId), position);
        viewLogs.add(query);
        json(exchange, 200, result(200, "success", null));
    }

    private void playPosition(HttpExchange exchange, Map<String, String> query) throws IOException {
        String vid = query.get("vid");
        String viewerId = query.get("viewerId");
        if (isBlank(vid) || viewerId == null) {
            text(exchange, 400, "vid and viewerId are needed");
            return;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("cts", positions.getOrDefault(positionKey(vid, viewerId), 0L));
        json(exchange, 200, answer);
    }

    /** Form: userId, log, ltype, timestamp; sign = uppercase MD5(key + sorted fields but log + key). */
    private void elog(HttpExchange exchange, Map<String, String> form) throws IOException {
        String expected = hash("MD5",
                ELOG_SIGN_KEY + joinSorted(form, new HashSet<>(Arrays.asList("sign", "log")), "", "")
                        + ELOG_SIGN_KEY);
        if (!expected.equals(form.get("sign"))) {
            text(exchange, 403, "invalid sign");
            return;
        }
        elogPosts.add(form);
        json(exchange, 200, result(200, "success", null));
    }

    // endregion

    // region video list and media

    /** Query: userid, pageNum, numPerPage, ptime; sign = uppercase SHA1("k=v&k=v..." + secret). */
    private void videoList(HttpExchange exchange, String account, Map<String, String> query) throws IOException {
        if (!account.equals(userId)) {
            json(exchange, 200, result(400, "unknown account", null));
            return;
        }
        String expected = hash("SHA1", joinSorted(query, Collections.singleton("sign"), "=", "&") + secretKey);
        if (!expected.equals(query.get("sign"))) {
            json(exchange, 200, result(403, "invalid sign", null));
            return;
        }
        int page;
        int size;
        try {
            page = Math.max(1, Integer.parseInt(query.getOrDefault("pageNum", "1")));
            size = Math.max(1, Integer.parseInt(query.getOrDefault("numPerPage", "20")));
        } catch (NumberFormatException e) {
            json(exchange, 200, result(400, "pageNum and numPerPage are numbers", null));
            return;
        }
        List<Object> list = new ArrayList<>();
        List<CloudVideo> all = new ArrayList<>(videos.values());
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            list.add(all.get(i).listEntry());
        }
        json(exchange, 200, result(200, "success", list));
    }

    private void media(HttpExchange exchange, CloudVideo video, String name, Map<String, String> query)
            throws IOException {
        if (video == null) {
            text(exchange, 404, "no such video");
            return;
        }
        Matcher segment = SEGMENT.matcher(name);
        if (video.isHls() && name.equals("index.m3u8")) {
            if (video.type == CloudVideo.Type.ENCRYPTED_HLS) {
                Token token = tokens.get(query.getOrDefault("token", ""));
                if (token == null || !token.videoId.equals(video.vid)
                        || token.expiredTime < System.currentTimeMillis()) {
                    text(exchange, 403, "invalid token");
                    return;
                }
            }
            send(exchange, 200, "application/vnd.apple.mpegurl", video.playlist().getBytes(StandardCharsets.UTF_8));
        } else if (video.isHls() && segment.matches() && Integer.parseInt(segment.group(1)) < video.segments.length) {
            send(exchange, 200, "video/mp2t", video.segment(Integer.parseInt(segment.group(1))));
        } else if (!video.isHls() && name.equals("video.mp4")) {
            send(exchange, 200, "video/mp4", video.mp4());
        } else if (video.subtitle && name.equals("subtitle.srt")) {
            send(exchange, 200, "application/x-subrip", video.subtitleSrt().getBytes(StandardCharsets.UTF_8));
        } else {
            text(exchange, 404, "no such media: " + name);
        }
    }

    // endregion

    // region helpers

    private static Map<String, Object> result(int code, String message, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("status", code == 200 ? "success" : "error");
        answer.put("message", message);
        answer.put("data", data);
        return answer;
    }

    /** The non-blank fields but {@code excluded}, sorted by key, as key + keyValue + value, joined by separator. */
    private static String joinSorted(Map<String, String> fields, Set<String> excluded, String keyValue,
                                     String separator) {
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> field : new TreeMap<>(fields).entrySet()) {
            if (excluded.contains(field.getKey()) || isBlank(field.getKey()) || isBlank(field.getValue())) {
                continue;
            }
            if (joined.length() > 0) {
                joined.append(separator);
            }
            joined.append(field.getKey()).append(keyValue).append(field.getValue());
        }
        return joined.toString();
    }

    /** Uppercase hex digest; method is a signature method name: MD5, SHA1 or SHA256. */
    private static String hash(String method, String text) {
        String algorithm = method.equals("SHA1") ? "SHA-1" : method.equals("SHA256") ? "SHA-256" : "MD5";
        try {
            return hex(MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)))
                    .toUpperCase();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static String decodeBase64(String text) {
        if (text == null) {
            return null;
        }
        return new String(Base64.getUrlDecoder().decode(text), StandardCharsets.UTF_8);
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static Map<String, String> parseForm(String raw) throws IOException {
        Map<String, String> fields = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return fields;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return fields;
    }

    private static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static void json(HttpExchange exchange, int status, Object answer) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void text(HttpExchange exchange, int status, String text) throws IOException {
        send(exchange, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // endregion

    /** Arguments: [port] [userId] [secretKey]; defaults 18081 and the placeholder account. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        VideoCloudServer cloud = start(port, args.length > 1 ? args[1] : DEFAULT_USER_ID,
                args.length > 2 ? args[2] : DEFAULT_SECRET_KEY);
        System.out.println("video cloud stand-in at " + cloud.baseUrl() + ", account " + cloud.userId
                + ", videos " + cloud.videos.keySet());
    }
}
