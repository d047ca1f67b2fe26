package com.alibaba.sdk.android.httpdns.k;

import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.RequestIpType;

/**
 * Collects stats for one request: the record is created when the request starts and handed to the
 * sink once, on success or on failure.
 */
public class l implements g.a {

    private final com.alibaba.sdk.android.httpdns.h.c a_5;
    private com.alibaba.sdk.android.httpdns.i.g a = null;

    public l(com.alibaba.sdk.android.httpdns.h.c sink) {
        this.a_5 = sink;
    }

    @Override
    public void a(e request) {
        a = new com.alibaba.sdk.android.httpdns.i.g();
    }

    @Override
    public void a(e request, Object response) {
        // With no start call, or after the record was already sent, a null record makes both
        // outcomes do nothing.
        if (a != null && a_5 != null) {
            a.a(request.a_9(), request.b_4(), "http://".equals(request.c()), request.b_6());
            a.c(request.b_5());
            a.e(request.a_7());
            // Elapsed time is measured from the record's own start value, so it must come from the
            // record built when the request started.
            a.a((int) (System.currentTimeMillis() - a.b_4()));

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
                a.a(ipsV4, ipsV6);
            }
            a.b(ipv);

            // A success that carried no v4 or v6 addresses is reported as 204, otherwise 200.
            a.c(ipv == 0 ? 204 : 200);
            a_5.b(a);
            // Cleared so a second outcome for the same request cannot send the record again.
            a = null;
        }
    }

    @Override
    public void a(e request, Throwable failure) {
        if (a != null && a_5 != null) {
            a.a(request.a_9(), request.b_4(), "http://".equals(request.c()), request.b_6());
            a.c(request.b_5());
            a.e(request.a_7());
            a.a((int) (System.currentTimeMillis() - a.b_4()));
            // A failed request never reports any address family.
            a.b(0);

            if (failure instanceof c) {
                c ex = (c) failure;
                a.c(ex.a());
                String message = failure.getMessage();
                // An empty message from c is reported as "Unknown".
                a.b(TextUtils.isEmpty(message) ? "Unknown" : message);
            } else {
                // Failures other than c have no status code of their own and are reported as -1.
                a.c(-1);
                a.b(failure.getClass().getSimpleName() + ":" + failure.getMessage());
            }

            a_5.b(a);
            a = null;
        }
    }
}
