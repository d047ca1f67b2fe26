/*
 * Base for background network helpers. It runs submitted work on one lazily created single-thread
 * executor and posts result callbacks to the main looper. The runnable field holds only the most
 * recently posted callback, which shutdown removes from the handler. After shutdown, netUtils and
 * the executor are null; getData creates a new executor, but only init creates netUtils again.
 */
package com.easefun.polyvsdk.log;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

abstract class TorlevoNetUtilsApi {

    protected TorlevoELogStore.NetUtils netUtils;

    protected Runnable runnable;

    protected Handler handler = new Handler(Looper.getMainLooper());

    protected ExecutorService executorService;

    /**
     * netUtils is created only together with a new executor; if getData has already created the
     * executor, init leaves netUtils unchanged.
     */
    protected void init(TorlevoELogStore.NetUtils.NetBean netBean) {

        if (executorService == null) {
            executorService = Executors.newSingleThreadExecutor();
            netUtils = TorlevoELogStore.NetUtils.create(netBean);
        }
    }

    /**
     * Lazily creates the executor, so work can be submitted without init; tasks then run one at a
     * time in submission order.
     */
    protected void getData(Runnable r) {

        if (executorService == null) {
            executorService = Executors.newSingleThreadExecutor();
        }
        executorService.submit(r);
    }

    /**
     * Success and failure variants run the same body: they invoke onCallback on the main thread,
     * then shut down with shutdownNow semantics when isShutdown is true.
     */
    protected void callOnSuccess(final TorlevoELogStore.NetUtilOnListener listener, final boolean isShutdown) {

        runnable = new Runnable() {
            @Override
            public void run() {

                if (listener != null) {
                    listener.onCallback();
                }

                if (isShutdown) {
                    shutdown(true);
                }
            }
        };
        handler.post(runnable);
    }

    protected void callOnFail(final TorlevoELogStore.NetUtilOnListener listener, final boolean isShutdown) {

        runnable = new Runnable() {
            @Override
            public void run() {

                if (listener != null) {
                    listener.onCallback();
                }

                if (isShutdown) {
                    shutdown(true);
                }
            }
        };
        handler.post(runnable);
    }

    /**
     * The one-argument callback variants always shut down after the listener runs.
     */
    protected void callOnSuccess(final TorlevoELogStore.NetUtilOnListener listener) {

        runnable = new Runnable() {
            @Override
            public void run() {

                if (listener != null) {
                    listener.onCallback();
                }

                shutdown(true);
            }
        };
        handler.post(runnable);
    }

    protected void callOnFail(final TorlevoELogStore.NetUtilOnListener listener) {

        runnable = new Runnable() {
            @Override
            public void run() {

                if (listener != null) {
                    listener.onCallback();
                }

                shutdown(true);
            }
        };
        handler.post(runnable);
    }

    /**
     * Passes false, which netUtils may treat as a graceful stop; without netUtils the executor is
     * stopped with shutdownNow either way.
     */
    public void shutdown() {

        shutdown(false);
    }

    /**
     * Clears the fields so that a later getData starts a new executor, and removes only the last
     * posted callback if it has not run yet.
     */
    protected void shutdown(boolean isShutdownNow) {

        if (netUtils != null)
            netUtils.shutdown(executorService, isShutdownNow);
        else {
            if (executorService != null) {
                executorService.shutdownNow();
            }
        }
        netUtils = null;
        executorService = null;
        handler.removeCallbacks(runnable);
    }
}
