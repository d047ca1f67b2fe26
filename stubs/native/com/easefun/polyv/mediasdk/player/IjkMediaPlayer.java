/*
 * Stand-in for the native media player (a device renderer that no registry serves). It renders
 * nothing. setDataSource keeps the source; prepareAsync reads it on a background thread (an HLS
 * playlist and the segments it names, or an MP4 file; see MediaProbe), then reports prepared and,
 * when playback starts, the rendering-start info. The play position runs on the wall clock from
 * start(), times the speed; completion is reported when it reaches the duration (after loopCount
 * plays; a loopCount of 0 or less loops until paused). Seeks complete at once. Callbacks arrive
 * on the thread that created the player when it has a Looper, else on the player's own threads.
 *
 * Options read: player "start-on-prepared" (start when prepared unless "0"), player
 * "render-on-prepared" ("1": report the first frame when prepared though not started), player
 * "seek-at-start" (start position in ms) and format "user_agent" (User-Agent of the requests).
 */
package com.easefun.polyv.mediasdk.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class IjkMediaPlayer implements IMediaPlayer {

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private static volatile int logLevel;

    private enum State { IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, COMPLETED, STOPPED, ERROR, END }

    private final Handler handler;
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "stand-in-player-clock");
        thread.setDaemon(true);
        return thread;
    });
    private final AtomicLong traffic = new AtomicLong();
    private final IjkMediaPlayerPlayStartTrace trace = new IjkMediaPlayerPlayStartTrace();
    private final Map<String, String> options = new HashMap<>();

    private State state = State.IDLE;
    /** Bumped whenever the source goes away, so that late work of the old one is dropped. */
    private int session;
    /** Bumped whenever the completion is scheduled anew, so that a stale one is dropped. */
    private int ticket;
    private String location;
    private byte[] playlist;
    private Map<String, String> headers;
    private Context context;

    private long durationMs;
    private List<IjkTrackInfo> tracks = Collections.emptyList();
    private long basePosition;
    private long startedAtNanos;
    private float speed = 1f;
    private int loopCount = 1;
    private int playsDone;
    private boolean firstFrameShown;
    private Boolean startWhenPrepared;
    private long pendingSeek = -1;
    private ScheduledFuture<?> completion;

    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private SurfaceHolder display;
    private Surface surface;

    private volatile OnPreparedListener onPreparedListener;
    private volatile OnCompletionListener onCompletionListener;
    private volatile OnErrorListener onErrorListener;
    private volatile OnInfoListener onInfoListener;
    private volatile OnBufferingUpdateListener onBufferingUpdateListener;
    private volatile OnSEIRefreshListener onSEIRefreshListener;
    private volatile OnSeekCompleteListener onSeekCompleteListener;
    private volatile OnVideoSizeChangedListener onVideoSizeChangedListener;
    private volatile OnAudioDataListener onAudioDataListener;

    public IjkMediaPlayer() {
        Looper looper = Looper.myLooper();
        // With no Looper on the creating thread, this stub sets no handler, so callbacks run on
        // its own threads; ijkplayer instead falls back to the main Looper, as Android's
        // MediaPlayer does.
        handler = looper == null ? null : new Handler(looper);
    }

    /**
     * This stub only stores the level, and nothing in it reads the level, while ijkplayer passes
     * it to its native logger.
     */
    public static void native_setLogLevel(int level) {
        logLevel = level;
    }

    // region source and options

    public void setDataSource(String url, Map<String, String> headers) {
        setSource(null, url, null, headers);
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        setSource(context, uri.toString(), null, headers);
    }

    /** {@code m3u8Data} is the HLS playlist itself; {@code url} is the folder its segments are in. */
    public void setDataSource(String url, byte[] m3u8Data, Map<String, String> headers) {
        setSource(null, url, m3u8Data, headers);
    }

    private synchronized void setSource(Context context, String location, byte[] playlist, Map<String, String> headers) {
        if (state != State.IDLE) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        this.context = context;
        this.location = location;
        this.playlist = playlist;
        this.headers = headers == null ? new HashMap<>() : new HashMap<>(headers);
        state = State.INITIALIZED;
        trace.begin();
    }

    public synchronized void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    private String option(int category, String name) {
        return options.get(category + ":" + name);
    }

    /**
     * The levels are only stored and never read here, whereas the library applies them to the
     * audio it plays.
     */
    public void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
    }

    public synchronized void setSpeed(float speed) {
        if (state == State.STARTED) {
            basePosition = position();
            startedAtNanos = System.nanoTime();
            this.speed = speed;
            scheduleCompletion();
        } else {
            this.speed = speed;
        }
    }

    public synchronized void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    // endregion

    // region prepare

    public void prepareAsync() {
        final int current;
        final MediaProbe probe;
        final String source;
        final byte[] data;
        synchronized (this) {
            if (state != State.INITIALIZED && state != State.STOPPED) {
                throw new IllegalStateException("prepareAsync in state " + state);
            }
            state = State.PREPARING;
            current = session;
            Map<String, String> requestHeaders = new HashMap<>(headers);
            String userAgent = option(OPT_CATEGORY_FORMAT, "user_agent");
            if (userAgent != null && !userAgent.isEmpty() && !requestHeaders.containsKey("User-Agent")) {
                requestHeaders.put("User-Agent", userAgent);
            }
            probe = new MediaProbe(context, requestHeaders, traffic, trace);
            source = location;
            data = playlist;
        }
        Thread thread = new Thread(() -> prepare(current, probe, source, data), "stand-in-player-prepare");
        thread.setDaemon(true);
        thread.start();
    }

    private void prepare(int current, MediaProbe probe, String source, byte[] data) {
        MediaProbe.Media media;
        try {
            media = probe.probe(source, data);
        } catch (IOException e) {
            fail(current, MEDIA_ERROR_IO);
            return;
        } catch (MediaProbe.MediaException e) {
            fail(current, e.extra);
            return;
        } catch (RuntimeException e) {
            fail(current, MEDIA_ERROR_MALFORMED);
            return;
        }
        boolean autoStart;
        boolean renderFirstFrame;
        boolean seeked;
        synchronized (this) {
            if (session != current || state != State.PREPARING) {
                return;
            }
            durationMs = media.durationMs;
            tracks = new ArrayList<>(media.tracks);
            long start = pendingSeek >= 0 ? pendingSeek : parseLong(option(OPT_CATEGORY_PLAYER, "seek-at-start"));
            basePosition = Math.max(0, Math.min(start, durationMs));
            seeked = pendingSeek >= 0;
            pendingSeek = -1;
            playsDone = 0;
            state = State.PREPARED;
            autoStart = startWhenPrepared != null ? startWhenPrepared
                    : !"0".equals(option(OPT_CATEGORY_PLAYER, "start-on-prepared"));
            renderFirstFrame = !autoStart && "1".equals(option(OPT_CATEGORY_PLAYER, "render-on-prepared"));
            firstFrameShown = renderFirstFrame;
        }
        trace.mark("prepared");
        deliver(current, () -> {
            OnPreparedListener listener = onPreparedListener;
            if (listener != null) {
                listener.onPrepared(this);
            }
        });
        if (media.videoWidth > 0) {
            deliver(current, () -> {
                OnVideoSizeChangedListener listener = onVideoSizeChangedListener;
                if (listener != null) {
                    listener.onVideoSizeChanged(this, media.videoWidth, media.videoHeight, 1, 1);
                }
            });
        }
        deliver(current, () -> {
            OnBufferingUpdateListener listener = onBufferingUpdateListener;
            if (listener != null) {
                listener.onBufferingUpdate(this, 100);
            }
        });
        if (seeked) {
            deliverSeekComplete(current);
        }
        if (autoStart) {
            start();
        } else if (renderFirstFrame) {
            deliverRenderingStart(current);
        }
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void fail(int current, int extra) {
        synchronized (this) {
            if (session != current) {
                return;
            }
            cancelCompletion();
            state = State.ERROR;
        }
        deliver(current, () -> {
            OnErrorListener listener = onErrorListener;
            if (listener != null) {
                listener.onError(this, MEDIA_ERROR_UNKNOWN, extra);
            }
        });
    }

    // endregion

    // region playback

    @Override
    public void start() {
        int current;
        boolean announce;
        synchronized (this) {
            if (state == State.PREPARING) {
                startWhenPrepared = true;
                return;
            }
            if (state != State.PREPARED && state != State.PAUSED && state != State.COMPLETED) {
                return;
            }
            if (state == State.COMPLETED) {
                playsDone = 0;
                if (basePosition >= durationMs) {
                    basePosition = 0;
                }
            }
            state = State.STARTED;
            startedAtNanos = System.nanoTime();
            scheduleCompletion();
            announce = !firstFrameShown;
            firstFrameShown = true;
            current = session;
        }
        if (announce) {
            deliverRenderingStart(current);
        }
    }

    @Override
    public synchronized void pause() {
        if (state == State.PREPARING) {
            startWhenPrepared = false;
        } else if (state == State.STARTED) {
            basePosition = position();
            cancelCompletion();
            state = State.PAUSED;
        }
    }

    @Override
    public synchronized void stop() {
        if (state == State.PREPARING || state == State.PREPARED || state == State.STARTED
                || state == State.PAUSED || state == State.COMPLETED) {
            basePosition = position();
            cancelCompletion();
            session++;
            state = State.STOPPED;
        }
    }

    @Override
    public void seekTo(long msec) {
        int current;
        synchronized (this) {
            if (state == State.INITIALIZED || state == State.PREPARING) {
                pendingSeek = Math.max(0, msec);
                return;
            }
            if (state != State.PREPARED && state != State.STARTED && state != State.PAUSED
                    && state != State.COMPLETED) {
                return;
            }
            basePosition = Math.max(0, Math.min(msec, durationMs));
            if (state == State.STARTED) {
                startedAtNanos = System.nanoTime();
                scheduleCompletion();
            } else if (state == State.COMPLETED && basePosition < durationMs) {
                state = State.PAUSED;
            }
            current = session;
        }
        deliverSeekComplete(current);
    }

    @Override
    public synchronized void reset() {
        cancelCompletion();
        session++;
        state = State.IDLE;
        location = null;
        playlist = null;
        headers = null;
        context = null;
        options.clear();
        durationMs = 0;
        tracks = Collections.emptyList();
        basePosition = 0;
        playsDone = 0;
        firstFrameShown = false;
        startWhenPrepared = null;
        pendingSeek = -1;
        traffic.set(0);
    }

    @Override
    public void release() {
        synchronized (this) {
            cancelCompletion();
            session++;
            state = State.END;
            display = null;
            surface = null;
        }
        clock.shutdownNow();
        onPreparedListener = null;
        onCompletionListener = null;
        onErrorListener = null;
        onInfoListener = null;
        onBufferingUpdateListener = null;
        onSEIRefreshListener = null;
        onSeekCompleteListener = null;
        onVideoSizeChangedListener = null;
        onAudioDataListener = null;
    }

    @Override
    public synchronized long getCurrentPosition() {
        switch (state) {
            case PREPARED:
            case STARTED:
            case PAUSED:
            case COMPLETED:
            case STOPPED:
                return position();
            default:
                return 0;
        }
    }

    @Override
    public synchronized long getDuration() {
        return durationMs;
    }

    @Override
    public synchronized boolean isPlaying() {
        return state == State.STARTED;
    }

    public synchronized IjkTrackInfo[] getTrackInfo() {
        return tracks.toArray(new IjkTrackInfo[0]);
    }

    /** Bytes fetched over HTTP for the current source (playlists and segments, or the file). */
    public long getTrafficStatisticByteCount() {
        return traffic.get();
    }

    public IjkMediaPlayerPlayStartTrace getMediaPlayerPlayStartTrace() {
        return trace;
    }

    /** Caller holds the lock. */
    private long position() {
        if (state != State.STARTED) {
            return basePosition;
        }
        long played = (long) ((System.nanoTime() - startedAtNanos) / 1_000_000L * (double) speed);
        return Math.min(durationMs, basePosition + played);
    }

    /** Caller holds the lock. */
    private void scheduleCompletion() {
        cancelCompletion();
        if (speed <= 0 || clock.isShutdown()) {
            return;
        }
        final int current = session;
        final int mine = ++ticket;
        long delay = (long) Math.ceil((durationMs - basePosition) / (double) speed);
        completion = clock.schedule(() -> reachEnd(current, mine), Math.max(0, delay), TimeUnit.MILLISECONDS);
    }

    /** Caller holds the lock. */
    private void cancelCompletion() {
        ticket++;
        if (completion != null) {
            completion.cancel(false);
            completion = null;
        }
    }

    private void reachEnd(int current, int mine) {
        synchronized (this) {
            if (session != current || ticket != mine || state != State.STARTED) {
                return;
            }
            playsDone++;
            if (loopCount <= 0 || playsDone < loopCount) {
                basePosition = 0;
                startedAtNanos = System.nanoTime();
                scheduleCompletion();
                return;
            }
            completion = null;
            basePosition = durationMs;
            state = State.COMPLETED;
        }
        deliver(current, () -> {
            OnCompletionListener listener = onCompletionListener;
            if (listener != null) {
                listener.onCompletion(this);
            }
        });
    }

    // endregion

    // region callbacks

    private void deliverRenderingStart(int current) {
        trace.mark("first_frame");
        List<IjkTrackInfo> known;
        synchronized (this) {
            known = tracks;
        }
        boolean video = known.isEmpty();
        boolean audio = false;
        for (IjkTrackInfo track : known) {
            video |= track.getTrackType() == IjkTrackInfo.MEDIA_TRACK_TYPE_VIDEO;
            audio |= track.getTrackType() == IjkTrackInfo.MEDIA_TRACK_TYPE_AUDIO;
        }
        if (video) {
            deliverInfo(current, MEDIA_INFO_VIDEO_RENDERING_START);
        }
        if (audio) {
            deliverInfo(current, MEDIA_INFO_AUDIO_RENDERING_START);
        }
    }

    private void deliverInfo(int current, int what) {
        deliver(current, () -> {
            OnInfoListener listener = onInfoListener;
            if (listener != null) {
                listener.onInfo(this, what, 0);
            }
        });
    }

    private void deliverSeekComplete(int current) {
        deliver(current, () -> {
            OnSeekCompleteListener listener = onSeekCompleteListener;
            if (listener != null) {
                listener.onSeekComplete(this);
            }
        });
    }

    /** Runs {@code callback} on the creating thread's Looper, or here; never for an old source. */
    private void deliver(int current, Runnable callback) {
        Runnable guarded = () -> {
            synchronized (this) {
                if (session != current) {
                    return;
                }
            }
            callback.run();
        };
        if (handler != null) {
            handler.post(guarded);
        } else {
            guarded.run();
        }
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnSEIRefreshListener(OnSEIRefreshListener listener) {
        onSEIRefreshListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setOnAudioDataListener(OnAudioDataListener listener) {
        onAudioDataListener = listener;
    }

    // endregion
}
