package com.alibaba.sdk.android.httpdns.l;

import com.alibaba.sdk.android.httpdns.RequestIpType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds one e per scope key; a_5 guards creating and walking the scopes.
 */
public class f {

    private final ConcurrentHashMap<String, e> a_4 = new ConcurrentHashMap<>();
    private final Object a_5 = new Object();

    /**
     * Example: v4 with v6 gives both, v4 with v4 stays v4, and anything with both gives both.
     */
    private RequestIpType a(RequestIpType current, RequestIpType other) {
        if (current != RequestIpType.both && other != RequestIpType.both) {
            return (current == RequestIpType.v4 && other == RequestIpType.v6) || (current == RequestIpType.v6 && other == RequestIpType.v4) ?
                    RequestIpType.both : current;
        }
        return RequestIpType.both;
    }

    public e a(String scope) {
        // A null or empty scope uses the default scope.
        if (scope == null || scope.isEmpty()) {
            scope = com.alibaba.sdk.android.httpdns.g.a.a().b();
        }

        // The first read is unlocked; the check is repeated under the lock so each scope gets only
        // one e.
        e cache = a_4.get(scope);
        if (cache == null) {
            synchronized (a_5) {
                cache = a_4.get(scope);
                if (cache == null) {
                    cache = new e();
                    a_4.put(scope, cache);
                }
            }
        }
        return cache;
    }

    // merges the ip types of all scopes whose key starts with "emasInner_"
    public HashMap<String, RequestIpType> a() {
        HashMap<String, RequestIpType> ipTypes = new HashMap<>();
        synchronized (a_5) {
            for (Map.Entry<String, e> item : a_4.entrySet()) {
                String scope = item.getKey();
                if (!scope.startsWith("emasInner_")) {
                    continue;
                }

                e cache = item.getValue();
                for (Map.Entry<String, RequestIpType> typeEntry : cache.a().entrySet()) {
                    String host = typeEntry.getKey();
                    RequestIpType type = typeEntry.getValue();
                    if (ipTypes.containsKey(host)) {
                        type = a(ipTypes.get(host), type);
                    }
                    ipTypes.put(host, type);
                }
            }
        }
        return ipTypes;
    }

    public List<com.alibaba.sdk.android.httpdns.b.a> a_5() {
        List<com.alibaba.sdk.android.httpdns.b.a> all = new ArrayList<>();
        // Scopes are counted before taking the lock, so an empty map returns an empty list without
        // locking.
        if (a_4.size() > 0) {
            synchronized (a_5) {
                Iterator<e> iterator = a_4.values().iterator();
                while (iterator.hasNext()) {
                    e cache = iterator.next();
                    // Every scope is emptied, not only the ones matching a prefix.
                    all.addAll(cache.a_6());
                }
            }
        }
        return all;
    }

    public List<com.alibaba.sdk.android.httpdns.b.a> a(List<String> hostList) {
        List<com.alibaba.sdk.android.httpdns.b.a> removedRecords = new ArrayList<>();
        if (a_4.size() > 0) {
            synchronized (a_5) {
                for (e cache : a_4.values()) {
                    removedRecords.addAll(cache.a(hostList));
                }
            }
        }
        return removedRecords;
    }
}
