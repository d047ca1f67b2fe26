/*
 * Reports viewing statistics while a video or a live-playback session plays. A shared Timer runs
 * one TimerTask each second. That task counts ticks, played seconds and summed speed, and every
 * reportFreq playing ticks it builds a signed view-log query and hands it to a single-thread
 * executor that performs the HTTP request. Each of the three start methods first calls
 * stopPolling, so the counters, lastReportPosition and a single pollTask are shared and reset per
 * session, while lastPid persists. setEnabled(true) must precede any start. release cancels the
 * Timer and shuts down the executor, so it must be the last call.
 */
package com.easefun.polyvsdk.video;

import android.text.TextUtils;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.PolyvSDKUtil;
import com.easefun.polyvsdk.Video;
import com.easefun.polyvsdk.live.PolyvLiveVideoUtil;
import com.easefun.polyvsdk.live.video.PolyvPlaybackParam;
import com.easefun.polyvsdk.log.TorlevoCommonLog;
import com.easefun.polyvsdk.net.TorlevoNetHelper;
import com.easefun.polyvsdk.net.TorlevoNetUrlVO;
import com.easefun.polyvsdk.net.TorlevoNetWorker;
import com.easefun.polyvsdk.po.PolyvViewerInfo;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 播放、直播回放的轮询辅助类，用于回报观看数据
 */
class TorlevoPlayPolling {
    /**
     * Log tag used by executeRequest when it reports success or prints errors.
     */
    private static final String TAG = "TorlevoPlayPolling";

    /**
     * 是否开启轮询
     */
    private boolean enabled;
    /**
     * 从开始播放起，以ziDingYiReportFreq为周期，累计tick次数
     */
    private int tickCount = 0;
    /**
     * 倍速辅助： 以ziDingYiReportFreq为周期，累计所有speed的和timer的tick间隔时间为1s，所以没tick一次+一次speed值
     */
    private float totalSpeed = 0f;
    /**
     * 从开始播放起，被暂停的时间不算，累计播放秒数
     */
    private int elapsedSeconds = 0;
    /**
     * 上一次回报的播放位置
     */
    private int lastReportPosition = -1;
    /**
     * 轮询任务
     */
    private TimerTask pollTask = null;
    /**
     * 上一次更新的播放id
     */
    private String lastPid = "";
    /**
     * 单个线程处理数据请求
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * 定时器
     */
    private final Timer timer = new Timer();

    /**
     * When false, every start method returns at once and stopPolling clears nothing, so call
     * stopPolling before disabling or a running task keeps ticking until release.
     */
    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @return 当前tick次数，用于辅助遍历该轮询周期内信息状态
     */
    int getTickCount() {
        // Counts only ticks where playback was playing and not buffering; the report condition is
        // tickCount % reportFreq, so this is also the phase of the report cycle.
        return tickCount;
    }

    /**
     * 重置tick
     */
    void resetTickCount() {
        // Resetting moves the next report to reportFreq playing ticks from now, e.g. with
        // reportFreq 10 a reset at tick 7 delays the report from tick 10 to tick 17's equivalent.
        tickCount = 0;
    }

    /**
     * @return 累计的播放速度之和
     */
    int getTotalSpeed() {
        // Sum of one speed sample per playing tick, rounded to the nearest whole number, e.g. five
        // ticks at 1.5x give 7.5, returned as 8.
        return Math.round(totalSpeed);
    }

    /**
     * 重置累计的播放速度
     */
    void resetTotalSpeed() {
        totalSpeed = 0f;
    }

    /**
     * @return 当前播放秒数
     */
    int getElapsedSeconds() {
        // Incremented at the top of every tick before any check, so, unlike tickCount, it also
        // grows during pause, buffering or while no play id exists yet.
        return elapsedSeconds;
    }

    /**
     * 重置当前播放秒数
     */
    void resetElapsedSeconds() {
        elapsedSeconds = 0;
    }

    /**
     * @param videoView    播放器，用于获取视频信息和播放状态
     * @param videoRefer   播放端
     * @param reportFlag   是否回报
     */
    void startPlayPolling(final TorlevoVideoView videoView, final String videoRefer, final TorlevoPlayIdListener playIdListener, final boolean reportFlag) {
        // Disabled polling neither stops an existing task nor schedules a new one.
        if (!enabled) {
            return;
        }
        // Cancels any previous task and zeroes the counters so a new session starts from tick 0
        // with no last position.
        stopPolling();
        pollTask = new TimerTask() {
            @Override
            public void run() {
                // Counted before the early returns below, so skipped ticks still advance the
                // played-seconds value sent as sd.
                elapsedSeconds++;//播放秒数自增1
                // 1.获取播放id
                final String playId = playIdListener.getPlayId();
                // Until the listener supplies a play id, ticks are skipped and nothing is
                // reported.
                if (TextUtils.isEmpty(playId)) {
                    return;
                }
                // 2.缓存或暂停时不执行后面逻辑
                if (videoView.isBufferState() || !videoView.isPlaying()) {
                    return;
                }
                // 3.判断视频id是否有效
                final String videoId = videoView.getCurrentVideoId();
                if (TextUtils.isEmpty(videoId)) {
                    return;
                }
                final Video video = videoView.getVideo();
                if (video == null) {
                    return;
                }
                // 4.获取视频观看配置
                final int reportFreq = video.getReportFreq();
                // 5.播放进度，回报时记录
                tickCount++;
                // 6.播放速度
                totalSpeed += videoView.getSpeed();
                // 7.回报
                if (reportFlag && tickCount % reportFreq == 0) {
                    final PolyvViewerInfo viewerInfo = PolyvSDKClient.getInstance().getViewerInfo();
                    // Milliseconds to whole seconds by integer division, e.g. 65432 ms becomes 65.
                    int position = videoView.getCurrentPosition() / 1000;
                    // 7.1.发送playLog回报
                    sendViewLog(playId, videoId, videoView.getTrafficStatisticByteCount(),
                            tickCount, elapsedSeconds, position, videoView.getDuration() / 1000,
                            video.getCataId(), videoRefer, viewerInfo.getViewerName(),
                            viewerInfo.getViewerExtraInfo1(), viewerInfo.getViewerExtraInfo2(), viewerInfo.getViewerExtraInfo3(),
                            videoView.getCurrentPlayPath(), PolyvSDKClient.getInstance().getViewerInfo().getViewerAvatar(),
                            videoView.getSeekCount(), video.isKeepPlay(),
                            video.isEngagement_enabled(), videoView.getSpeed(), lastReportPosition);
                    // Stored after sending, so the next report carries this position as its
                    // previous position.
                    lastReportPosition = position;
                }
            }
        };
        // schedule(TimerTask task, long delay, long period) 用于设定TimerTask在delay后，每period会执行一次task。
        timer.schedule(pollTask, 0, 1000);
    }

    /**
     * @param videoView    播放器，用于获取视频信息和播放状态
     * @param videoRefer   播放端
     */
    void startPlayPollingSimple(final TorlevoVideoView videoView, final String videoRefer, final TorlevoPlayIdListener playIdListener) {
        // Same tick logic as startPlayPolling except that reporting is always on.
        if (!enabled) {
            return;
        }
        stopPolling();
        pollTask = new TimerTask() {
            @Override
            public void run() {
                elapsedSeconds++;//播放秒数自增1
                // 1.获取播放id
                final String playId = playIdListener.getPlayId();
                if (TextUtils.isEmpty(playId)) {
                    return;
                }
                // 2.缓存或暂停时不执行后面逻辑
                if (videoView.isBufferState() || !videoView.isPlaying()) {
                    return;
                }
                // 3.判断视频id是否有效
                final String videoId = videoView.getCurrentVideoId();
                if (TextUtils.isEmpty(videoId)) {
                    return;
                }
                final Video video = videoView.getVideo();
                if (video == null) {
                    return;
                }
                // 4.获取视频观看配置
                final int reportFreq = video.getReportFreq();
                // 5.播放进度，回报时记录
                tickCount++;
                // 6.播放倍速
                totalSpeed += videoView.getSpeed();
                // 7.回报
                if (tickCount % reportFreq == 0) {
                    final PolyvViewerInfo viewerInfo = PolyvSDKClient.getInstance().getViewerInfo();
                    // Position in whole seconds; it becomes lastReportPosition after the report is
                    // sent.
                    int position = videoView.getCurrentPosition() / 1000;
                    // 7.1.发送playLog回报
                    sendViewLog(playId, videoId, videoView.getTrafficStatisticByteCount(),
                            tickCount, elapsedSeconds, videoView.getCurrentPosition() / 1000, videoView.getDuration() / 1000,
                            video.getCataId(), videoRefer, viewerInfo.getViewerName(),
                            viewerInfo.getViewerExtraInfo1(), viewerInfo.getViewerExtraInfo2(), viewerInfo.getViewerExtraInfo3(),
                            videoView.getCurrentPlayPath(), PolyvSDKClient.getInstance().getViewerInfo().getViewerAvatar(),
                            videoView.getSeekCount(), video.isKeepPlay(),
                            video.isEngagement_enabled(), videoView.getSpeed(), lastReportPosition);
                    lastReportPosition = position;
                }
            }
        };
        // schedule(TimerTask task, long delay, long period) 用于设定TimerTask在delay后，每period会执行一次task。
        timer.schedule(pollTask, 0, 1000);
    }

    /**
     * 轮询请求直播回放
     *
     * @param videoPath    播放地址，用于判断是否需要直播回放
     * @param playbackParam
     * @param videoView    播放器，用于获取视频信息和播放状态
     * @param videoRefer   播放端
     */
    void startLivePlaybackPolling(String videoPath, final PolyvPlaybackParam playbackParam, final TorlevoVideoView videoView, final String videoRefer) {
        // A null playbackParam returns before stopPolling, so a task already running keeps
        // running.
        if (!enabled) {
            return;
        }
        if (playbackParam == null) {
            return;
        }
        // Stopped before the URL check, so a non-temporary URL leaves no task scheduled at all.
        stopPolling();
        if (PolyvLiveVideoUtil.isTemporaryUrl(videoPath)) {
            // Called once per start, before scheduling, so every report of this session uses the
            // pid held by playbackParam at send time.
            playbackParam.updatePid();
            pollTask = new TimerTask() {
                @Override
                public void run() {
                    // Live ticks have no play-id or video checks; only pause or buffering skips
                    // counting.
                    elapsedSeconds++;
                    // 1.缓存或暂停时不执行后面逻辑
                    if (videoView.isBufferState() || !videoView.isPlaying()) {
                        return;
                    }
                    // 2.播放进度，回报时记录
                    tickCount++;
                    // 3.播放倍速
                    totalSpeed += videoView.getSpeed();
                    // 4.发送playlog回报
                    if (tickCount % playbackParam.reportFreq == 0) {
                        PolyvViewerInfo viewerInfo = PolyvSDKClient.getInstance().getViewerInfo();
                        // Argument order maps to param1 = videoRefer, param2 = viewer name, param3
                        // = the literal "vod", param4 and param5 = viewer extra info 2 and 3.
                        sendLiveViewLog(playbackParam, tickCount, elapsedSeconds,
                                videoRefer, viewerInfo.getViewerName(), "vod", viewerInfo.getViewerExtraInfo2(), viewerInfo.getViewerExtraInfo3());
                    }
                }
            };
            // schedule(TimerTask task, long delay, long period) 用于设定TimerTask在delay后，每period会执行一次task。
            timer.schedule(pollTask, 0, 1000);
        }
    }

    /**
     * 停止轮询
     */
    void stopPolling() {
        clearPollState(false);
    }

    /**
     * force lets release clear state even when polling is disabled; lastPid is never reset here,
     * so a restart with the same pid does not resend the first-report fields.
     */
    private void clearPollState(boolean force) {
        if (enabled || force) {
            if (pollTask != null) {
                pollTask.cancel();
                pollTask = null;
            }
            tickCount = 0;
            totalSpeed = 0f;
            elapsedSeconds = 0;
            lastReportPosition = -1;
        }
    }

    /**
     * 释放
     */
    void release() {
        // The executor's shutdown lets already queued requests finish, while executeRequest's
        // isShutdown check keeps new ones from being submitted.
        clearPollState(true);
        executor.shutdown();
        // Ends the Timer thread; after this, scheduling a new task on the same Timer throws
        // IllegalStateException, so the object cannot be restarted.
        timer.cancel();
    }

    private void sendViewLog(final String pid, final String vid, final long flow,
                             final int pd, final int sd, final int cts, final int duration,
                             final long cataId, final String param1, final String param2, final String param3, final String param4, final String param5, final String href,
                             final String viewerAvatar, final int seekCount, final boolean keepPlay,
                             final boolean isEgAble, final float currentSpeed, final int lastReportPosition) {
        // Only pid, vid, flow, pd and cts are hashed, concatenated as text after the salt, e.g.
        // pid p1, vid v1, flow 2048, pd 10, cts 65 append "p1v120481065"; the other query fields
        // are not covered by sign.
        String sign = PolyvSDKUtil.MD5("SIGN_SALT_PLACEHOLDER" + pid + vid + flow + pd + cts);
        String logRequest = "?pid=" + pid
                + "&uid=" + PolyvSDKClient.getInstance().getUserId() + "&vid=" + vid + "&flow=" + flow
                + "&pd=" + pd + "&sd=" + sd + "&cts=" + cts + "&duration=" + duration
                + "&cataid=" + cataId
                + "&uted=" + TorlevoVideoUtil.base64Encoder("seek_count:" + seekCount) + "&href=" + TorlevoVideoUtil.base64Encoder(href)
                + "&appId=" + PolyvSDKUtil.checkOrGetChildAppIdParam()
                + "&pn=" + PolyvSDKClient.getSdkName()
                + "&pv=" + PolyvSDKClient.getSdkVersion()
                + "&sign=" + sign + "&sid=" + TorlevoVideoUtil.base64Encoder(PolyvSDKClient.getInstance().getViewerId())
                + "&kp=" + (keepPlay ? 1 : 0)
                + "&param1=" + TorlevoVideoUtil.base64Encoder(param1)
                + "&param2=" + TorlevoVideoUtil.base64Encoder(param2)
                + "&param3=" + TorlevoVideoUtil.base64Encoder(param3)
                + "&param4=" + TorlevoVideoUtil.base64Encoder(param4)
                + "&param5=" + TorlevoVideoUtil.base64Encoder(param5);
        // Engagement-enabled videos also send the current speed and, from the second report on,
        // the previous report's position.
        if (isEgAble) {
            logRequest += "&eg=1";
            logRequest += "&sp=" + currentSpeed;
            if (lastReportPosition >= 0) {
                logRequest += "&pcts=" + lastReportPosition;
            }
        }
        // The first report for each new pid adds the ute=bop marker and the encoded avatar; later
        // reports for the same pid omit them.
        if (!lastPid.equals(pid)) {
            lastPid = pid;
            logRequest += "&ute=bop&viewerAvatar=" + TorlevoVideoUtil.base64Encoder(viewerAvatar);
        }
        executeRequest(TorlevoNetHelper.createViewLogRequestUrl(logRequest), PolyvSDKClient.getSdkNameVersion());
    }

    /**
     * Unpacks the playback parameters so the live request carries the session's uid, channel,
     * flow, session id and SDK names.
     */
    private void sendLiveViewLog(final PolyvPlaybackParam playbackParam, final int pd, final int sd,
                                 final String param1, final String param2, final String param3, final String param4, final String param5) {
        sendLiveViewRequest(playbackParam.getPid(), playbackParam.uid, playbackParam.channelId, playbackParam.flow,
                pd, sd, playbackParam.channelSessionId, param1, param2, param3, param4, param5, playbackParam.torlevo_live_android_sdk_name, playbackParam.torlevo_live_android_version, playbackParam.torlevo_live_qos_version);
    }

    private void sendLiveViewRequest(final String pid, final String uid, final String channelId, final long flow, final int pd, final int sd, final String sessionId, final String param1, final String param2, final String param3, final String param4, final String param5, final String torlevo_live_android_sdk_name, final String torlevo_live_android_version, final String torlevo_live_qos_version) {
        String streamName = channelId;
        // The channel id serves as stream name; the hash covers pid, stream name, flow and pd, but
        // not the ts timestamp or the sd value.
        String sign = PolyvSDKUtil.MD5("SIGN_SALT_PLACEHOLDER" + pid + streamName + flow + pd);
        final String logRequest = "?pid=" + pid
                + "&uid=" + uid + "&cid=" + streamName + "&flow=" + flow
                + "&pd=" + pd + "&sd=" + sd + "&ts=" + String.valueOf(System.currentTimeMillis())
                + "&sign=" + sign + "&session_id=" + TorlevoVideoUtil.base64Encoder(sessionId)
                + "&pn=" + torlevo_live_android_sdk_name
                + "&pv=" + torlevo_live_android_version
                + "&param1=" + TorlevoVideoUtil.base64Encoder(param1)
                + "&param2=" + TorlevoVideoUtil.base64Encoder(param2)
                + "&param3=" + TorlevoVideoUtil.base64Encoder(param3)
                + "&param4=" + TorlevoVideoUtil.base64Encoder(param4)
                + "&param5=" + TorlevoVideoUtil.base64Encoder(param5);
        // The live QoS version string is passed where the on-demand path passes the SDK name and
        // version.
        executeRequest(TorlevoNetHelper.createLiveViewLogRequestUrl(logRequest), torlevo_live_qos_version);
    }

    /**
     * 请求回报日志
     *
     * @param urlVO
     * @param sdkNameVersion
     */
    private void executeRequest(final TorlevoNetUrlVO urlVO, final String sdkNameVersion) {
        // After release, late ticks return here without touching the executor.
        if (executor.isShutdown()) {
            return;
        }
        // Guards submission, where execute can throw RejectedExecutionException if shutdown
        // happens between the check and the call.
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    ArrayList<String> resultList = new ArrayList<>();
                    ArrayList<String> errorList = new ArrayList<>();
                    // 返回类型1表示请求成功
                    if (TorlevoNetWorker.getUrl2String(null, urlVO, sdkNameVersion, resultList, errorList).getResultType() == 1) {
                        TorlevoCommonLog.d(TAG, urlVO.toString() + " success");
                        return;
                    }
                    TorlevoCommonLog.printError(TAG, resultList, errorList);
                }
            });
        } catch (Exception e) {
            TorlevoCommonLog.exception(e);
        }
    }

    /**
     * Supplies the current play id to the on-demand tasks each tick; a null or empty id makes that
     * tick skip everything after elapsedSeconds.
     */
    interface TorlevoPlayIdListener {

        String getPlayId();
    }
}
