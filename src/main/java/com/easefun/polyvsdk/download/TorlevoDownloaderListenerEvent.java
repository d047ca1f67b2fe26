/*
 * Collects the download listeners a caller registers and hands subclasses protected call methods
 * that report progress, success, failure, start, stop, video info, unzip, waiting and PPT events.
 * Public listeners are invoked on the Android main thread by posting through one shared Handler,
 * while the SDK-internal listeners are called directly on whichever thread made the call. The
 * start, stop, success and failure paths also update a shared downloading flag and notify the
 * matching SDK listener before the public callback is posted. The failure path also writes a
 * download statistics entry through TorlevoLogFile.
 */
package com.easefun.polyvsdk.download;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.easefun.polyvsdk.PolyvDownloadProgressListener;
import com.easefun.polyvsdk.PolyvDownloaderErrorReason;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderBeforeStartListener;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderBeforeStartListener2;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderProgressListener;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderProgressListener2;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderStartListener;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderStartListener2;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderStopListener;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderUnzipListener;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderVideoInfoListener;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderWaitingListener;
import com.easefun.polyvsdk.download.listener.sdk.ITorlevoDownloaderSDKBeforeStartListener;
import com.easefun.polyvsdk.download.listener.sdk.ITorlevoDownloaderSDKEndListener;
import com.easefun.polyvsdk.download.listener.sdk.ITorlevoDownloaderSDKStartListener;
import com.easefun.polyvsdk.download.listener.sdk.ITorlevoDownloaderSDKStopListener;
import com.easefun.polyvsdk.download.ppt.ITorlevoDownloaderPptListener;
import com.easefun.polyvsdk.download.ppt.TorlevoPptErrorReason;
import com.easefun.polyvsdk.log.TorlevoLogFile;
import com.easefun.polyvsdk.vo.PolyvVideoVO;
import com.easefun.polyvsdk.vo.log.TorlevoStatisticsDownload;

import java.util.List;

/**
 * Abstract; a subclass runs the actual download and calls the protected call methods in the order
 * its work proceeds.
 */
public abstract class TorlevoDownloaderListenerEvent implements ITorlevoDownloaderListenerEvent {
    /**
     * Both progress listeners may be set at once, and each progress, success and failure event is
     * posted to both.
     */
    private IPolyvDownloaderProgressListener progressListener = null;
    private IPolyvDownloaderProgressListener2 progressListener2 = null;
    private IPolyvDownloaderBeforeStartListener beforeStartListener = null;
    /**
     * Protected so subclasses can read the newer before-start listener directly.
     */
    protected IPolyvDownloaderBeforeStartListener2 beforeStartListener2 = null;
    private IPolyvDownloaderStartListener startListener = null;// 队列逻辑存在问题，已弃用，请使用startListener2。
    private IPolyvDownloaderStartListener2 startListener2 = null;
    private IPolyvDownloaderStopListener stopListener = null;
    private IPolyvDownloaderVideoInfoListener videoInfoListener = null;
    private IPolyvDownloaderUnzipListener unzipListener = null;
    private IPolyvDownloaderWaitingListener waitingListener = null;
    /**
     * The four SDK listeners are not posted to the main thread; they run on the calling thread
     * before the call method returns.
     */
    private ITorlevoDownloaderSDKBeforeStartListener sdkBeforeStartListener = null;
    private ITorlevoDownloaderSDKStartListener sdkStartListener = null;
    private ITorlevoDownloaderSDKStopListener sdkStopListener = null;
    private ITorlevoDownloaderSDKEndListener sdkEndListener = null;
    private ITorlevoDownloaderPptListener pptListener = null;

    @Override
    @Deprecated
    public void setTorlevoDownloadProressListener(PolyvDownloadProgressListener listener) {
        // The field's type is IPolyvDownloaderProgressListener, so this overload only compiles
        // because PolyvDownloadProgressListener is assignable to it.
        this.progressListener = listener;
    }

    @Override
    @Deprecated
    public void setTorlevoDownloadProressListener(IPolyvDownloaderProgressListener listener) {
        this.progressListener = listener;
    }

    @Override
    public void setTorlevoDownloadProressListener2(IPolyvDownloaderProgressListener2 listener) {
        this.progressListener2 = listener;
    }

    @Override
    @Deprecated
    public void setTorlevoDownloadBeforeStartListener(IPolyvDownloaderBeforeStartListener listener) {
        this.beforeStartListener = listener;
    }

    @Override
    public void setTorlevoDownloadBeforeStartListener2(IPolyvDownloaderBeforeStartListener2 listener) {
        this.beforeStartListener2 = listener;
    }

    @Override
    @Deprecated
    public void setTorlevoDownloadStartListener(IPolyvDownloaderStartListener listener) {
        this.startListener = listener;
        // An error is logged on every call, including calls that pass null.
        Log.e("TorlevoDownloader", "使用setTorlevoDownloadStartListener监听回调的队列逻辑存在问题，不应该再使用这个监听回调。应该使用新的监听回调setTorlevoDownloadStartListener2(IPolyvDownloaderStartListener2 l)，新的监听回调使用新的队列逻辑。");
    }

    @Override
    public void setTorlevoDownloadStartListener2(IPolyvDownloaderStartListener2 listener) {
        this.startListener2 = listener;
    }

    @Override
    public void setTorlevoDownloadStopListener(IPolyvDownloaderStopListener listener) {
        this.stopListener = listener;

    }

    @Override
    public void setTorlevoDownloadVideoInfoListener(IPolyvDownloaderVideoInfoListener listener) {
        this.videoInfoListener = listener;
    }

    @Override
    public void setTorlevoDownloadUnzipListener(IPolyvDownloaderUnzipListener listener) {
        this.unzipListener = listener;
    }

    @Override
    public void setTorlevoDownloadWaitingListener(IPolyvDownloaderWaitingListener listener) {
        this.waitingListener = listener;
    }

    @Override
    public void setTorlevoDownloadPptListener(ITorlevoDownloaderPptListener listener) {
        this.pptListener = listener;
    }

    @Override
    public void setTorlevoDownloadSDKBeforeStartListener(ITorlevoDownloaderSDKBeforeStartListener listener) {
        this.sdkBeforeStartListener = listener;
    }

    @Override
    public void setTorlevoDownloadSDKStartListener(ITorlevoDownloaderSDKStartListener listener) {
        this.sdkStartListener = listener;
    }

    @Override
    public void setTorlevoDownloadSDKStopListener(ITorlevoDownloaderSDKStopListener listener) {
        this.sdkStopListener = listener;
    }

    @Override
    public void setTorlevoDownloadSDKEndListener(ITorlevoDownloaderSDKEndListener listener) {
        this.sdkEndListener = listener;
    }

    /**
     * Set true by the start methods and false by stop, success and failure; subclasses read it
     * through getDownloading.
     */
    private boolean downloading = false;

    protected final void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    protected final boolean getDownloading() {
        return downloading;
    }

    /**
     * Bound to the main looper, so every posted Runnable runs on the UI thread no matter which
     * thread posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 下载进度回调。
     */
    protected void callProgressListenerDownload(final long total, final long progress, final long max) {
        /**
         * 先算出百分比再按total换算，避免progress/max的整数除法直接得到0。
         */
        final long percentProgress = progress * 100 / max * total / 100;
        // percentProgress scales progress to total through a whole percentage. For progress 50,
        // max 200 and total 1000, 50*100/200 gives 25, then 25*1000/100 gives 250. For progress 1,
        // max 3 and total 300, the steps give 33 and then 99, so results drop to whole percents.
        // max must not be zero, or the division throws ArithmeticException.
        notifyProgressListener2(percentProgress, total);

        if (this.progressListener != null) {
            handler.post(new Runnable() {// 回调到主线程
                @Override
                public void run() {
                    // The listener is checked again inside the Runnable because clearListener or a
                    // setter may null it between posting and running; the Runnable reads the
                    // current field, not the listener seen at post time.
                    if (TorlevoDownloaderListenerEvent.this.progressListener != null) {
                        TorlevoDownloaderListenerEvent.this.progressListener.onDownload(percentProgress, total);
                    }
                }
            });
        }
    }

    /**
     * 通知下载进度。
     */
    private void notifyProgressListener2(final long progress, final long total) {
        if (this.progressListener2 != null) {
            handler.post(new Runnable() {// 回调到主线程
                @Override
                public void run() {
                    if (TorlevoDownloaderListenerEvent.this.progressListener2 != null) {
                        TorlevoDownloaderListenerEvent.this.progressListener2.onDownload(progress, total);
                    }
                }
            });
        }
    }

    /**
     * 下载完成回调。
     */
    protected void callProgressListenerSuccess(final int downloadedNumber) {
        // The flag is cleared synchronously, before any posted success callback can run.
        downloading = false;
        notifySuccessListener2(downloadedNumber);
        // The SDK end listener is called on the current thread, so SDK code reacts to completion
        // before the main thread sees it.
        callSDKEndListenerSuccess();
        if (this.progressListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (TorlevoDownloaderListenerEvent.this.progressListener != null) {
                        TorlevoDownloaderListenerEvent.this.progressListener.onDownloadSuccess();
                    }
                }
            });
        }
    }

    /**
     * 通知下载成功。
     */
    private void notifySuccessListener2(final int downloadedNumber) {
        if (this.progressListener2 != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (TorlevoDownloaderListenerEvent.this.progressListener2 != null) {
                        TorlevoDownloaderListenerEvent.this.progressListener2.onDownloadSuccess(downloadedNumber);
                    }
                }
            });
        }
    }

    protected void callProgressListenerFail(final PolyvDownloaderErrorReason errorReason, String vid, String title, int bitrate) {
        // The shorter overloads pass null for the URL parameter list and file path list and end at
        // the event-named version.
        callProgressListenerFail(errorReason, vid, title, bitrate, null);
    }

    protected void callProgressListenerFail(final PolyvDownloaderErrorReason errorReason, String vid, String title, int bitrate, final List<String> urlParameterList) {
        callProgressListenerFail(errorReason, vid, title, bitrate, urlParameterList, null);
    }

    /**
     * 下载失败回调。
     */
    protected void callProgressListenerFail(final PolyvDownloaderErrorReason errorReason, String vid, String title, int bitrate,
                                            final List<String> urlParameterList, final List<String> videoFilePath) {
        // Failures reported through this overload are logged under the event name "downloadError".
        callProgressListenerFail("downloadError", errorReason, vid, title, bitrate, urlParameterList, videoFilePath);
    }

    /**
     * 下载失败回调。
     */
    protected void callProgressListenerFail(String event, final PolyvDownloaderErrorReason errorReason, String vid, String title, int bitrate,
                                            final List<String> urlParameterList, final List<String> videoFilePath) {
        // Failure order matches success: flag cleared, newer listener posted, SDK end listener
        // called directly, then the legacy listener posted.
        downloading = false;
        notifyFailListener2(errorReason);
        callSDKEndListenerFail();
        if (this.progressListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (TorlevoDownloaderListenerEvent.this.progressListener != null) {
                        TorlevoDownloaderListenerEvent.this.progressListener.onDownloadFail(errorReason);
                    }
                }
            });
        }
        // errorReason must not be null, because its type code is read here for the log entry; the
        // vid, title and bitrate are recorded with it.
        TorlevoLogFile.launcher(new TorlevoStatisticsDownload(vid, title, bitrate, event, String.valueOf(errorReason.getType().getCode())), urlParameterList, videoFilePath);
    }

    /**
     * 通知下载失败。
     */
    private void notifyFailListener2(final PolyvDownloaderErrorReason errorReason) {
        if (this.progressListener2 != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (TorlevoDownloaderListenerEvent.this.progressListener2 != null) {
                        TorlevoDownloaderListenerEvent.this.progressListener2.onDownloadFail(errorReason);
                    }
                }
            });
        }
    }

    /**
     * 即将开始下载回调，询问是否真的要下载。
     */
    @Deprecated
    protected final boolean callBeforeStartListener() {
        // The SDK listener is always asked first, and the external one is asked even if the SDK
        // one refuses, because neither call is short-circuited.
        boolean result = callSDKBeforeStartListenerInternal();
        boolean externalResult = true;
        if (this.beforeStartListener != null) {
            if (!this.beforeStartListener.onBeforeStart()) {
                externalResult = false;
            }
        }
        // Downloading proceeds only if both agree; an absent listener counts as agreeing.
        return result && externalResult;
    }

    /**
     * 外部即将开始下载的监听回调。
     */
    protected final boolean callBeforeStartListenerExternal() {
        boolean result = true;
        if (this.beforeStartListener2 != null) {
            // Only beforeStartListener2 is consulted here, not the deprecated listener or the SDK
            // one; the result defaults to true when it is unset.
            result = this.beforeStartListener2.onBeforeStart();
        }
        return result;
    }

    /**
     * SDK内部的即将开始下载的监听回调。
     */
    protected final boolean callSDKBeforeStartListenerInternal() {
        boolean result = true;
        if (this.sdkBeforeStartListener != null) {
            if (!this.sdkBeforeStartListener.onBeforeStart()) {
                result = false;
            }
        }
        return result;
    }

    /**
     * 队列逻辑存在问题，已弃用，请使用callStartListener2。
     */
    @Deprecated
    protected void callStartListener() {
        // The flag is set before either listener is told, so a listener that reads getDownloading
        // sees true.
        downloading = true;
        notifySDKStartListener();
        if (this.startListener != null) {// 回调到主线程
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (TorlevoDownloaderListenerEvent.this.startListener != null) {
                        TorlevoDownloaderListenerEvent.this.startListener.onStart();
                    }
                }
            });
        }
    }

    /**
     * 下载开始回调。
     */
    protected void callStartListener2() {
        downloading = true;
        // As in callStartListener, but the public callback goes to startListener2; the SDK start
        // listener still runs synchronously before the post.
        notifySDKStartListener();
        if (this.startListener2 != null) {// 回调到主线程
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (TorlevoDownloaderListenerEvent.this.startListener2 != null) {
                        TorlevoDownloaderListenerEvent.this.startListener2.onStart();
                    }
                }
            });
        }
    }

    /**
     * 下载停止回调。
     */
    protected void callStopListener() {
        // The SDK stop listener is notified here; stop does not call the SDK end listener, which
        // only success and failure reach.
        downloading = false;
        notifySDKStopListener();
        if (this.stopListener != null) {// 回调到主线程
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (TorlevoDownloaderListenerEvent.this.stopListener != null) {
                        TorlevoDownloaderListenerEvent.this.stopListener.onStop();
                    }
                }
            });
        }
    }

    /**
     * The video object is captured by the Runnable and delivered as passed, on the main thread.
     */
    protected void callVideoInfoListener(final PolyvVideoVO torlevoVideoVO) {
        if (this.videoInfoListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (TorlevoDownloaderListenerEvent.this.videoInfoListener != null) {
                        TorlevoDownloaderListenerEvent.this.videoInfoListener.onVideoInfo(torlevoVideoVO);
                    }
                }
            });
        }
    }

    /**
     * The unzip progress value is passed through unchanged; its range is whatever the caller
     * reports.
     */
    protected void callUnzipListenerProgress(final int progress){
        if(this.unzipListener != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(TorlevoDownloaderListenerEvent.this.unzipListener != null) {
                        TorlevoDownloaderListenerEvent.this.unzipListener.onProgress(progress);
                    }
                }
            });
        }
    }

    protected void callUnzipListenerDone(){
        if(this.unzipListener != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(TorlevoDownloaderListenerEvent.this.unzipListener != null) {
                        TorlevoDownloaderListenerEvent.this.unzipListener.onDone();
                    }
                }
            });
        }
    }

    /**
     * This only notifies; it does not change the downloading flag.
     */
    protected void callWaitingListenerEnterWaiting() {
        if (this.waitingListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (TorlevoDownloaderListenerEvent.this.waitingListener != null) {
                        TorlevoDownloaderListenerEvent.this.waitingListener.onEnterWaiting();
                    }
                }
            });
        }
    }

    protected final void callPptListenerSuccess() {
        if (this.pptListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (TorlevoDownloaderListenerEvent.this.pptListener != null) {
                        TorlevoDownloaderListenerEvent.this.pptListener.onSuccess();
                    }
                }
            });
        }
    }

    /**
     * errorReason is an int constrained by the PptErrorReason annotation and is delivered
     * unchanged.
     */
    protected final void callPptListenerFailure(@TorlevoPptErrorReason.PptErrorReason final int errorReason) {
        if (this.pptListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (TorlevoDownloaderListenerEvent.this.pptListener != null) {
                        TorlevoDownloaderListenerEvent.this.pptListener.onFailure(errorReason);
                    }
                }
            });
        }
    }

    /**
     * progress and total are passed unchanged, with no percentage conversion as in the video
     * progress path.
     */
    protected final void callPptListenerProgress(final int progress, final int total) {
        if (this.pptListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (TorlevoDownloaderListenerEvent.this.pptListener != null) {
                        TorlevoDownloaderListenerEvent.this.pptListener.onProgress(progress, total);
                    }
                }
            });
        }
    }

    /**
     * Runs on the caller's thread; shared by both start methods.
     */
    private void notifySDKStartListener() {
        if (this.sdkStartListener != null) {
            this.sdkStartListener.onStart();
        }
    }

    private void notifySDKStopListener() {
        if (this.sdkStopListener != null) {
            this.sdkStopListener.onStop();
        }
    }

    /**
     * Also reachable from subclasses directly, so an end signal can be sent without posting any
     * public callback.
     */
    protected void callSDKEndListenerSuccess() {
        if (this.sdkEndListener != null) {
            this.sdkEndListener.onSuccess();
        }
    }

    protected void callSDKEndListenerFail() {
        if (this.sdkEndListener != null) {
            this.sdkEndListener.onFail();
        }
    }

    /**
     * Only the two progress listeners, the SDK end listener and the PPT listener are dropped; the
     * start, stop, before-start, info, unzip, waiting and other SDK listeners stay registered.
     */
    protected void clearListener() {
        this.progressListener = null;
        this.progressListener2 = null;
        this.sdkEndListener = null;
        this.pptListener = null;
    }

}
