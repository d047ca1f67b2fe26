/*
 * Starts the one-time rewrite of downloaded playlist paths on a background thread, but only when a
 * context and a download directory exist and the done flag in preferences is not yet stored.
 */
package com.easefun.polyvsdk.util;

import android.content.Context;

import com.easefun.polyvsdk.PolyvSDKClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @description 下载器文件路径修正类
 *
 */
public class TorlevoDownloaderFileReform {

    /**
     * 锁对象
     */
    static final Object LOCK = new Object();

    /**
     * 线程池
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * 判断并尝试修正文件路径
     *
     * @param context
     */
    public static void reformDownloadFiles(Context context) {
        // Several calls made before the first pass finishes can each queue a task; the
        // single-thread executor runs them in turn, and each task rechecks the flag, so the later
        // ones exit early.
        if (context != null && PolyvSDKClient.getInstance().getDownloadDir() != null && !TorlevoSharedPreferences.isDownloadReformDone(context)) {
            EXECUTOR.execute(new TorlevoDownloaderFileReformRunnable(context));
        }
    }
}
