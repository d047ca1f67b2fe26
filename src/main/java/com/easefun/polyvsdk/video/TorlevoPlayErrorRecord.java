package com.easefun.polyvsdk.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.easefun.polyvsdk.PolyvSDKUtil;
import com.easefun.polyvsdk.log.TorlevoCommonLog;

import java.util.List;

/**
 * 播放错误记录，网络恢复时回调
 */
public class TorlevoPlayErrorRecord {
    public static final int RECORD_NONE = 0;
    public static final int RECORD_NETWORK = 1;
    public static final int RECORD_TIMEOUT = 2;
    public static final int RECORD_SERVER = 3;
    public static final int RECORD_DECODE = 4;
    public static final int RECORD_OTHER = 5;

    private int noNetworkErrorCode;
    /**
     * Set again by stopListen, so the first broadcast after each registration, the sticky one, is
     * skipped.
     */
    private boolean ignoreFirstEvent = true;
    private BroadcastReceiver connectivityReceiver;
    private Callback recoverCallback;
    private Context appContext;
    private boolean retryPending;

    public TorlevoPlayErrorRecord() {
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if (!TextUtils.isEmpty(action) && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    // CONNECTIVITY_ACTION is sticky, so registering delivers the current state at
                    // once, not a change.
                    if (ignoreFirstEvent) {// 忽略注册后收到的第一次广播
                        ignoreFirstEvent = false;
                        return;
                    }
                    final boolean networkAvail = PolyvSDKUtil.isOpenNetwork(context);
                    // Fires only when the network is up and a retry or error is recorded. The retry
                    // flag is taken before the record is cleared, which stops repeated broadcasts
                    // from calling back again.
                    if (networkAvail && (retryPending || noNetworkErrorCode != 0)) {
                        boolean retry = retryPending || noNetworkErrorCode == RECORD_NETWORK;
                        resetRecord();
                        if (recoverCallback != null) {
                            recoverCallback.onRecover(retry);
                        }
                    }
                }
            }
        };
    }

    /** 清空记录*/
    public void resetRecord() {
        retryPending = false;
        // Code 0 with no list clears the record without logging anything.
        recordNoNetworkError(0, null);
    }

    public interface Callback {
        /**
         * 网络恢复时回调
         * @param retry 是否需要重试
         */
        void onRecover(boolean retry);
    }

    public void setRetryPending(boolean pending) {
        this.retryPending = pending;
    }

    /**
     * 记录断网事件
     * @param code
     * @param pushList
     */
    public void recordNoNetworkError(int code, List<String> pushList) {
        noNetworkErrorCode = code;
        // Only positive codes are logged, as "noNetworkError: <code>".
        if (pushList != null && code > 0) {
            pushList.add("noNetworkError: " + code);
        }
    }

    /**
     * 注册网络变化监听
     * @param context
     */
    public void startListen(Context context, Callback callback) {
        // Registers only once. A later call while listening keeps the first callback. The
        // application context is held so the receiver does not retain the caller's context.
        if (context != null && appContext == null) {
            this.recoverCallback = callback;
            appContext = context.getApplicationContext();
            appContext.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * 取消监听
     */
    public void stopListen() {
        if (appContext != null && connectivityReceiver != null) {
            try {
                appContext.unregisterReceiver(connectivityReceiver);
            } catch (Exception ex) {
                TorlevoCommonLog.exception(ex);
            }
            // the receiver stays for a later startListen, which again skips the sticky first event
            ignoreFirstEvent = true;
            appContext = null;
        }
        recoverCallback = null;
    }

}
