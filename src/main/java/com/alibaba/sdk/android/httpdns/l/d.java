/*
 * Resolves a request by wrapping it in a chain of steps and submitting the outermost step to the
 * executor of the ctx passed in, with the outcome delivered to the callback.
 */
package com.alibaba.sdk.android.httpdns.l;

public class d implements g {

    private final com.alibaba.sdk.android.httpdns.m.d config;
    private final com.alibaba.sdk.android.httpdns.f.c context;

    private final q router;

    public d(com.alibaba.sdk.android.httpdns.f.c context, com.alibaba.sdk.android.httpdns.m.d config, q router) {
        this.config = config;
        this.router = router;
        this.context = context;
    }

    @Override
    public void a(com.alibaba.sdk.android.httpdns.f.c ctx, com.alibaba.sdk.android.httpdns.k.e request,
            com.alibaba.sdk.android.httpdns.k.i<j> callback) {
        k progress = new k(request.a_6());
        com.alibaba.sdk.android.httpdns.k.d serialParams = new com.alibaba.sdk.android.httpdns.k.d<>(request, progress);
        // The statistics step reports to the sink taken from the constructor's context, while the
        // resolve step and the executor use the ctx passed to this call.
        com.alibaba.sdk.android.httpdns.k.g stats = new com.alibaba.sdk.android.httpdns.k.g<>(
                serialParams, new com.alibaba.sdk.android.httpdns.k.l(context.a_12()));
        com.alibaba.sdk.android.httpdns.k.g resolveStep = new com.alibaba.sdk.android.httpdns.k.g<>(stats, new n(ctx, config, router));
        com.alibaba.sdk.android.httpdns.k.k retryStep = new com.alibaba.sdk.android.httpdns.k.k<>(resolveStep, 1);
        try {
            ctx.b_5().execute(new com.alibaba.sdk.android.httpdns.k.f<>(retryStep, callback));
        } catch (Throwable t) {
            callback.a(t);
        }
    }
}
