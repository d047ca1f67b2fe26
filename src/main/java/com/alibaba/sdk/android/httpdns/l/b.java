package com.alibaba.sdk.android.httpdns.l;

/**
 * Picks the resolver: d normally, p only after two steps to DISABLE.
 */
public class b implements q {

    private final d a_5;
    private final p a_6;

    private b_2 a_4 = b_2.NORMAL;

    enum b_2 {
        NORMAL,
        PRE_DISABLE,
        DISABLE
    }

    public b(com.alibaba.sdk.android.httpdns.f.c context, com.alibaba.sdk.android.httpdns.m.d config) {
        this.a_5 = new d(context, config, this);
        this.a_6 = new p(context, config, this);
    }

    public g a_5() {
        // PRE_DISABLE still uses d, so one call of a() alone never switches resolvers.
        if (a_4 == b_2.DISABLE) {
            return a_6;
        }
        return a_5;
    }

    // each call moves one step further: NORMAL -> PRE_DISABLE -> DISABLE
    @Override
    public void a() {
        switch (a_4) {
            case NORMAL:
                a_4 = b_2.PRE_DISABLE;
                break;
            case PRE_DISABLE:
                a_4 = b_2.DISABLE;
                break;
            default:
                break;
        }
    }

    @Override
    public void b() {
        // Any b() call returns to NORMAL, even from DISABLE.
        a_4 = b_2.NORMAL;
    }

    public void c() {
        a_4 = b_2.NORMAL;
        a_6.a();
    }
}
