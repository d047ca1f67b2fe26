/*
 * Decides whether a host should skip HTTP DNS: true when either configured filter says so, asking
 * the NotUseHttpDnsFilter first and treating an unset filter as false.
 */
package com.alibaba.sdk.android.httpdns.l;

import com.alibaba.sdk.android.httpdns.DegradationFilter;
import com.alibaba.sdk.android.httpdns.NotUseHttpDnsFilter;

public class c {
    DegradationFilter a;
    NotUseHttpDnsFilter a_5;

    @Deprecated
    public void a(DegradationFilter filter) {
        this.a = filter;
    }

    public void a(NotUseHttpDnsFilter filter) {
        this.a_5 = filter;
    }

    public boolean a(String hostname) {
        // Each field is read once into a local, so the null check and the call use the same
        // filter.
        NotUseHttpDnsFilter notUseFilter = this.a_5;
        if (notUseFilter != null && notUseFilter.notUseHttpDns(hostname)) {
            return true;
        }

        DegradationFilter degradationFilter = this.a;
        return degradationFilter != null && degradationFilter.shouldDegradeHttpDNS(hostname);
    }
}
