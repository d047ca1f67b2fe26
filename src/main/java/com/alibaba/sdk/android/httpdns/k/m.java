package com.alibaba.sdk.android.httpdns.k;

import android.text.TextUtils;

/**
 * Same lifecycle as the stats of l, but for a request of the type given to the constructor, with
 * no address details.
 */
public class m implements g.a {

    private final com.alibaba.sdk.android.httpdns.h.c a_5;
    private int a_6;
    private com.alibaba.sdk.android.httpdns.i.i a;

    public m(int requestType, com.alibaba.sdk.android.httpdns.h.c sink) {
        this.a_5 = sink;
        this.a_6 = requestType;
    }

    @Override
    public void a(e request) {
        a = new com.alibaba.sdk.android.httpdns.i.i();
        a.d(a_6);
    }

    @Override
    public void a(e request, Object response) {
        if (a != null && a_5 != null) {
            a.a((int) (System.currentTimeMillis() - a.b_4()));
            // Every response counts as 200, whatever it contains.
            a.c(200);
            a_5.b(a);
            a = null;
        }
    }

    @Override
    public void a(e request, Throwable ex) {
        if (a != null && a_5 != null) {
            a.a((int) (System.currentTimeMillis() - a.b_4()));
            if (ex instanceof c) {
                c failure = (c) ex;
                a.c(failure.a());
                String message = ex.getMessage();
                a.b(TextUtils.isEmpty(message) ? "Unknown" : message);
            } else {
                // -1 marks a failure that is not a c and so carries no code.
                a.c(-1);
                a.b(ex.getClass().getSimpleName() + ":" + ex.getMessage());
            }
            a_5.b(a);
            a = null;
        }
    }
}
