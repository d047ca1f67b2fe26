/*
 * Measures download throughput by counting bytes added from download code and, on a Timer,
 * reporting the bytes added since the previous report. Each timer tick posts to the main thread,
 * where the speed is computed and passed to the listener, so the value is bytes per interval.
 * start must be called to begin reporting, and stop cancels the timer and zeroes both counters.
 */
package com.easefun.polyvsdk.download;

import android.os.Handler;
import android.os.Looper;

import com.easefun.polyvsdk.download.listener.IPolyvDownloaderSpeedListener;

import java.util.Timer;
import java.util.TimerTask;

public class TorlevoDownloaderSpeed {
    private final Object lock = new Object();
    /**
     * Running total since the last stop; lastBytesCount marks where the previous speed calculation
     * left off. Both are guarded by lock.
     */
    private int bytesCount = 0;
    private int lastBytesCount = 0;
    private Timer timer = null;
    private CallbackTask callbackTask = null;
    private IPolyvDownloaderSpeedListener speedListener = null;
    /**
     * Applied only when start schedules the timer; changing it later has no effect until the next
     * start.
     */
    private int interval = 1000;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 设置速度监听
     */
    public void setSpeedListener(IPolyvDownloaderSpeedListener speedListener) {
        this.speedListener = speedListener;
    }

    /**
     * 设置速度监听回调的时间间隔 单位是毫秒，默认是1s
     */
    public void setInterval(int interval) {
        // The value must be positive when start is called, since Timer.schedule rejects a period
        // of zero or less with IllegalArgumentException.
        this.interval = interval;
    }

    /**
     * 获取速度监听回调的时间间隔 单位是毫秒，默认是1s
     */
    public int getInterval() {
        return interval;
    }

    /**
     * 开启速度统计
     *
     * 如果重复调用start()而不调用stop()方法，会把之前任务停止，重新开启一个新的任务。
     */
    public synchronized void start() {
        // Cancels any running timer first, so only one task ever reports at a time; both methods
        // share this object's monitor.
        stop();
        this.callbackTask = new CallbackTask();
        this.timer = new Timer();
        // A delay of 0 means the first tick fires at once, usually reporting 0 or the bytes added
        // since stop.
        this.timer.schedule(this.callbackTask, 0, this.interval);
    }


    /**
     * 停止统计，并清空数据
     */
    public synchronized void stop() {
        if (this.callbackTask != null) {
            this.callbackTask.cancel();
            this.callbackTask = null;
        }

        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        // Counters use a separate lock so addDownloadedBytes on the download thread does not
        // contend with start and stop.
        synchronized (lock) {
            bytesCount = 0;
            lastBytesCount = 0;
        }
    }

    /**
     * 累加已下载的字节数，单位为byte
     */
    public void addDownloadedBytes(int num) {
        synchronized (lock) {
            // Sums from several threads are serialized by the lock; num is not checked, so a
            // negative value lowers the total.
            this.bytesCount += num;
        }
    }

    /**
     * 计算速度
     */
    private int calculateSpeed() {
        synchronized (lock) {
            // With bytesCount 350000 and lastBytesCount 250000, speed is 100000 bytes for this
            // interval; a total below the mark reports 0 instead of a negative speed.
            int speed = bytesCount - lastBytesCount;
            if (speed < 0) {
                speed = 0;
            }
            lastBytesCount = bytesCount;
            return speed;
        }
    }

    /**
     * 定时任务
     */
    private class CallbackTask extends TimerTask {
        @Override
        public void run() {
            if (speedListener != null) {
                // The speed is computed on the main thread when the Runnable runs, not at the
                // tick, so delayed runs report bytes up to that moment.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (speedListener != null) {
                            speedListener.onSpeed(calculateSpeed());
                        }
                    }
                });
            }
        }
    }
}
