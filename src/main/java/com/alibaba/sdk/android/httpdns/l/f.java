/*
 * Keeps one e cache per scope key and runs operations across scopes. a(scope) returns the cache
 * for a scope, creating it on first use; the other public methods walk the scopes under the same
 * lock to merge address families or remove records, so creating a scope and walking them never
 * overlap.
 */
package com.alibaba.sdk.android.httpdns.l;

import com.alibaba.sdk.android.httpdns.RequestIpType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds one e per scope key; lock guards creating and walking the scopes.
 */
public class f {

    private final ConcurrentHashMap<String, e> scopes = new ConcurrentHashMap<>();
    private final Object lock = new Object();

    /**
     * Merges two families: v4 with v6 in either order, or both on either side, gives both;
     * otherwise current is kept, e.g. v4 with v4 stays v4.
     */
    private RequestIpType a(RequestIpType current, RequestIpType other) {
        if (current != RequestIpType.both && other != RequestIpType.both) {
            return (current == RequestIpType.v4 && other == RequestIpType.v6) || (current == RequestIpType.v6 && other == RequestIpType.v4) ?
                    RequestIpType.both : current;
        }
        return RequestIpType.both;
    }

    public e a(String scope) {
        // A null or empty scope falls back to the key returned by g.a.a().b().
        if (scope == null || scope.isEmpty()) {
            scope = com.alibaba.sdk.android.httpdns.g.a.a().b();
        }

        // Double-checked creation: the lock-free get serves existing scopes, and the second get
        // under the lock stops two threads from each putting a new e for the same scope.
        e cache = scopes.get(scope);
        if (cache == null) {
            synchronized (lock) {
                cache = scopes.get(scope);
                if (cache == null) {
                    cache = new e();
                    scopes.put(scope, cache);
                }
            }
        }
        return cache;
    }

    // merges the ip types of all scopes whose key starts with "emasInner_"
    public HashMap<String, RequestIpType> a() {
        HashMap<String, RequestIpType> ipTypes = new HashMap<>();
        synchronized (lock) {
            for (Map.Entry<String, e> item : scopes.entrySet()) {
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
        // An empty map skips taking the lock. The scopes stay in the map after their records are
        // cleared, so later a(scope) calls reuse the emptied caches.
        if (scopes.size() > 0) {
            synchronized (lock) {
                Iterator<e> iterator = scopes.values().iterator();
                while (iterator.hasNext()) {
                    e cache = iterator.next();
                    all.addAll(cache.a_6());
                }
            }
        }
        return all;
    }

    public List<com.alibaba.sdk.android.httpdns.b.a> a(List<String> hostList) {
        List<com.alibaba.sdk.android.httpdns.b.a> removedRecords = new ArrayList<>();
        // Removes the hosts from every scope, not only the emasInner_ ones.
        if (scopes.size() > 0) {
            synchronized (lock) {
                for (e cache : scopes.values()) {
                    removedRecords.addAll(cache.a(hostList));
                }
            }
        }
        return removedRecords;
    }
}
