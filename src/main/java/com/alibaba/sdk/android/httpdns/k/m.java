/*
 * Reports one request's statistics as an i.i tagged with the request type given at construction:
 * created by the start callback, completed by the success or failure callback, sent to the sink
 * and then cleared, so later result callbacks do nothing.
 */
package com.alibaba.sdk.android.httpdns.k;

import android.text.TextUtils;

public class m implements g.a {

    private final com.alibaba.sdk.android.httpdns.h.c sink;
    private int requestType;
    private com.alibaba.sdk.android.httpdns.i.i stats;

    public m(int requestType, com.alibaba.sdk.android.httpdns.h.c sink) {
        this.sink = sink;
        this.requestType = requestType;
    }

    @Override
    public void a(e request) {
        stats = new com.alibaba.sdk.android.httpdns.i.i();
        stats.d(requestType);
    }

    @Override
    public void a(e request, Object response) {
        if (stats != null && sink != null) {
            stats.a((int) (System.currentTimeMillis() - stats.b_4()));
            // Success reports 200 without looking at the response.
            stats.c(200);
            sink.b(stats);
            stats = null;
        }
    }

    @Override
    public void a(e request, Throwable ex) {
        if (stats != null && sink != null) {
            stats.a((int) (System.currentTimeMillis() - stats.b_4()));
            // A c exception supplies the code; anything else reports -1 with its class name and
            // message.
            if (ex instanceof c) {
                c failure = (c) ex;
                stats.c(failure.a());
                String message = ex.getMessage();
                stats.b(TextUtils.isEmpty(message) ? "Unknown" : message);
            } else {
                stats.c(-1);
                stats.b(ex.getClass().getSimpleName() + ":" + ex.getMessage());
            }
            sink.b(stats);
            stats = null;
        }
    }
}
