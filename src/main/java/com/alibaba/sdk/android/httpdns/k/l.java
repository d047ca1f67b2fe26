/*
 * Collects statistics for one resolve request. The start callback creates a fresh i.g; the success
 * or failure callback fills it from the request, sets the elapsed time and a status code, passes
 * it to the sink's b method and clears the field. Because the field is checked for null and
 * cleared after reporting, a result callback without a prior start, or a second result callback,
 * reports nothing.
 */
package com.alibaba.sdk.android.httpdns.k;

import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.RequestIpType;

public class l implements g.a {

    private final com.alibaba.sdk.android.httpdns.h.c sink;
    private com.alibaba.sdk.android.httpdns.i.g stats = null;

    public l(com.alibaba.sdk.android.httpdns.h.c sink) {
        this.sink = sink;
    }

    @Override
    public void a(e request) {
        stats = new com.alibaba.sdk.android.httpdns.i.g();
    }

    @Override
    public void a(e request, Object response) {
        if (stats != null && sink != null) {
            stats.a(request.a_9(), request.b_4(), "http://".equals(request.c()), request.b_6());
            stats.c(request.b_5());
            stats.e(request.a_7());
            // Elapsed milliseconds are the current time minus this object's b_4(), so they depend
            // on the object created by the start callback.
            stats.a((int) (System.currentTimeMillis() - stats.b_4()));

            boolean hasData = response instanceof com.alibaba.sdk.android.httpdns.l.j;
            // bit 0 set when v4 addresses came back, bit 1 when v6 addresses came back
            int ipv = 0;
            if (hasData) {
                com.alibaba.sdk.android.httpdns.l.j result = (com.alibaba.sdk.android.httpdns.l.j) response;
                String[] ipsV4 = null;
                String[] ipsV6 = null;
                for (com.alibaba.sdk.android.httpdns.l.j.a addr : result.a_5()) {
                    if (addr.a_5() == RequestIpType.v4) {
                        ipv |= 1;
                        ipsV4 = addr.a_7();
                    } else if (addr.a_5() == RequestIpType.v6) {
                        ipv |= 1 << 1;
                        ipsV6 = addr.a_7();
                    }
                }
                stats.a(ipsV4, ipsV6);
            }
            stats.b(ipv);

            // Gives 200 when any v4 or v6 list came back and 204 otherwise, also when response is
            // not an l.j; e.g. both families present gives ipv 3 and 200.
            stats.c(ipv == 0 ? 204 : 200);
            sink.b(stats);
            stats = null;
        }
    }

    @Override
    public void a(e request, Throwable failure) {
        if (stats != null && sink != null) {
            stats.a(request.a_9(), request.b_4(), "http://".equals(request.c()), request.b_6());
            stats.c(request.b_5());
            stats.e(request.a_7());
            stats.a((int) (System.currentTimeMillis() - stats.b_4()));
            stats.b(0);

            // A c exception supplies its own code; an empty or null message is reported as
            // "Unknown".
            if (failure instanceof c) {
                c ex = (c) failure;
                stats.c(ex.a());
                String message = failure.getMessage();
                stats.b(TextUtils.isEmpty(message) ? "Unknown" : message);
            } else {
                // Any other throwable reports -1 and a text such as "IOException:null" when it has
                // no message.
                stats.c(-1);
                stats.b(failure.getClass().getSimpleName() + ":" + failure.getMessage());
            }

            sink.b(stats);
            stats = null;
        }
    }
}
