/*
 * Chooses between the normal resolver and the fallback resolver through a three-state switch that
 * both resolvers can drive, since each is built with this object as its q.
 */
package com.alibaba.sdk.android.httpdns.l;

public class b implements q {

    private final d normalResolver;
    private final p fallbackResolver;

    private b_2 status = b_2.NORMAL;

    enum b_2 {
        NORMAL,
        PRE_DISABLE,
        DISABLE
    }

    public b(com.alibaba.sdk.android.httpdns.f.c context, com.alibaba.sdk.android.httpdns.m.d config) {
        this.normalResolver = new d(context, config, this);
        this.fallbackResolver = new p(context, config, this);
    }

    public g a_5() {
        // PRE_DISABLE still returns the normal resolver, so two a() calls with no b() between them
        // are needed before the fallback is used.
        if (status == b_2.DISABLE) {
            return fallbackResolver;
        }
        return normalResolver;
    }

    // each call moves one step further: NORMAL -> PRE_DISABLE -> DISABLE
    @Override
    public void a() {
        switch (status) {
            case NORMAL:
                status = b_2.PRE_DISABLE;
                break;
            case PRE_DISABLE:
                status = b_2.DISABLE;
                break;
            default:
                break;
        }
    }

    @Override
    public void b() {
        status = b_2.NORMAL;
    }

    public void c() {
        status = b_2.NORMAL;
        fallbackResolver.a();
    }
}
