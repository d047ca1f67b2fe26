/*
 * Caches DNS records for one scope together with results built from them. Records enter through
 * the nine-argument a, which creates or refreshes by unique key, the three-argument a, which
 * replaces addresses only, or a(record). a(host, type) fetches the cached result, refreshes it
 * from the current records and stores it back, so a result is rebuilt on every read. The
 * list-returning methods remove records and results, and a() summarises which address families
 * each host has.
 */
package com.alibaba.sdk.android.httpdns.l;

import com.alibaba.sdk.android.httpdns.RequestIpType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache for one scope: v4Records and v6Records hold the records, while v4Results, v6Results and
 * bothResults hold results built from them for v4, v6 and both.
 */
public class e {

    private final ConcurrentHashMap<String, com.alibaba.sdk.android.httpdns.b.a> v4Records = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, com.alibaba.sdk.android.httpdns.b.a> v6Records = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, com.alibaba.sdk.android.httpdns.a.a> v4Results = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, com.alibaba.sdk.android.httpdns.a.a> v6Results = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, com.alibaba.sdk.android.httpdns.a.a> bothResults = new ConcurrentHashMap<>();

    // fills the cached result with the current records of the host; "both" needs a v4 and a v6 record
    private com.alibaba.sdk.android.httpdns.a.a a(String host, RequestIpType ipType, com.alibaba.sdk.android.httpdns.a.a existing) {
        com.alibaba.sdk.android.httpdns.b.a record;
        switch (ipType) {
            case v4:
                record = v4Records.get(host);
                if (record != null) {
                    if (existing == null) {
                        existing = new com.alibaba.sdk.android.httpdns.a.a(host);
                    }
                    existing.a(record);
                    return existing;
                }
                // With no v4 record the existing result is returned unchanged, which may be null
                // or still hold earlier data.
                break;
            case v6:
                record = v6Records.get(host);
                if (record != null) {
                    if (existing == null) {
                        existing = new com.alibaba.sdk.android.httpdns.a.a(host);
                    }
                    existing.a(record);
                    return existing;
                }
                break;
            // This branch serves both and any other type; if either family's record is missing,
            // the existing result is left as it was.
            default:
                com.alibaba.sdk.android.httpdns.b.a v4Record = v4Records.get(host);
                com.alibaba.sdk.android.httpdns.b.a v6Record = v6Records.get(host);
                if (v4Record != null && v6Record != null) {
                    if (existing == null) {
                        existing = new com.alibaba.sdk.android.httpdns.a.a(host);
                    }
                    ArrayList<com.alibaba.sdk.android.httpdns.b.a> records = new ArrayList<>();
                    records.add(v4Record);
                    records.add(v6Record);
                    existing.a(records);
                    return existing;
                }
        }
        return existing;
    }

    private void a_5(String host, RequestIpType ipType, com.alibaba.sdk.android.httpdns.a.a info) {
        // A null result is not stored, so a lookup that found nothing leaves no entry behind.
        if (info != null) {
            ConcurrentHashMap<String, com.alibaba.sdk.android.httpdns.a.a> target;
            switch (ipType) {
                case v4:
                    target = v4Results;
                    break;
                case v6:
                    target = v6Results;
                    break;
                case both:
                    target = bothResults;
                    break;
                default:
                    return;
            }
            target.put(host, info);
        }
    }

    private com.alibaba.sdk.android.httpdns.a.a b(String host, RequestIpType ipType) {
        ConcurrentHashMap<String, com.alibaba.sdk.android.httpdns.a.a> target;
        switch (ipType) {
            case v4:
                target = v4Results;
                break;
            case v6:
                target = v6Results;
                break;
            case both:
                target = bothResults;
                break;
            // Types other than v4, v6 and both have no result map and yield null.
            default:
                return null;
        }
        return target.get(host);
    }

    public com.alibaba.sdk.android.httpdns.a.a a(String host, RequestIpType ipType) {
        // The cached result is fetched first and handed to the refresh so it is reused instead of
        // a new one being created, then stored back for the next read.
        com.alibaba.sdk.android.httpdns.a.a result = b(host, ipType);
        result = a(host, ipType, result);
        a_5(host, ipType, result);
        return result;
    }

    /**
     * Replaces only the addresses of an existing record through its a(ips); returns null when the
     * host has no record of that type and throws for both or any other type.
     */
    public com.alibaba.sdk.android.httpdns.b.a a(String host, RequestIpType ipType, String[] ips) {
        switch (ipType) {
            case v4:
                com.alibaba.sdk.android.httpdns.b.a v4Record = v4Records.get(host);
                if (v4Record == null) {
                    return null;
                }
                v4Record.a(ips);
                return v4Record;
            case v6:
                com.alibaba.sdk.android.httpdns.b.a v6Record = v6Records.get(host);
                if (v6Record == null) {
                    return null;
                }
                v6Record.a(ips);
                return v6Record;
            default:
                throw new IllegalStateException("type should be v4 or b6");
        }
    }

    /**
     * Records are stored under uniqueKey, not host, and the same key decides whether a record is
     * created or refreshed.
     */
    public com.alibaba.sdk.android.httpdns.b.a a(String host, String uniqueKey, RequestIpType ipType, String accessedIp,
                       String region, String[] ips, int ttl, String extra, String source) {
        com.alibaba.sdk.android.httpdns.b.a record;
        com.alibaba.sdk.android.httpdns.b.a updated;
        ConcurrentHashMap<String, com.alibaba.sdk.android.httpdns.b.a> target;
        switch (ipType) {
            case v4:
                record = v4Records.get(uniqueKey);
                if (record == null) {
                    // A new record is built from every argument, region included, and stored.
                    updated = com.alibaba.sdk.android.httpdns.b.a.a(host, uniqueKey, ipType, accessedIp, region, ips, ttl, extra, source);
                    target = v4Records;
                    target.put(uniqueKey, updated);
                    return updated;
                }
                break;
            case v6:
                record = v6Records.get(uniqueKey);
                if (record == null) {
                    updated = com.alibaba.sdk.android.httpdns.b.a.a(host, uniqueKey, ipType, accessedIp, region, ips, ttl, extra, source);
                    target = v6Records;
                    target.put(uniqueKey, updated);
                    return updated;
                }
                break;
            default:
                throw new IllegalStateException("type should be v4 or b6");
        }
        // An existing record is refreshed in place with the current time, new addresses, ttl and
        // the other values, and a(false) is applied on each refresh; region and uniqueKey are not
        // changed here.
        record.e(host);
        record.b(System.currentTimeMillis());
        record.a(ips);
        record.a(ttl);
        record.b(accessedIp);
        record.a(false);
        record.f(extra);
        record.d(source);
        return record;
    }

    /**
     * Maps each record.c() key to the families with a non-empty address list: e.g. a host with two
     * v4 addresses and one v6 address maps to both, one with only v6 addresses maps to v6, and one
     * whose lists are all empty is absent.
     */
    public HashMap<String, RequestIpType> a() {
        HashMap<String, RequestIpType> ipTypes = new HashMap<>();

        for (com.alibaba.sdk.android.httpdns.b.a record : v4Records.values()) {
            if (record.a_8() != null && record.a_8().length > 0) {
                ipTypes.put(record.c(), RequestIpType.v4);
            }
        }
        for (com.alibaba.sdk.android.httpdns.b.a record : v6Records.values()) {
            if (record.a_8() != null && record.a_8().length > 0) {
                RequestIpType type = ipTypes.get(record.c());
                ipTypes.put(record.c(), type == null ? RequestIpType.v6 : RequestIpType.both);
            }
        }

        return ipTypes;
    }

    // removes every record and cached result, returning the removed records
    public List<com.alibaba.sdk.android.httpdns.b.a> a_6() {
        List<com.alibaba.sdk.android.httpdns.b.a> all = new ArrayList<>();
        // The returned list holds all v4 records before the v6 ones.
        all.addAll(v4Records.values());
        all.addAll(v6Records.values());
        v4Records.clear();
        v6Records.clear();
        v4Results.clear();
        v6Results.clear();
        bothResults.clear();
        return all;
    }

    /**
     * Removes the given keys from every map and returns the removed records, v4 ones first; keys
     * with no record are skipped, and a key listed twice yields its record once because the second
     * remove finds nothing.
     */
    public List<com.alibaba.sdk.android.httpdns.b.a> a(List<String> hostList) {
        List<com.alibaba.sdk.android.httpdns.b.a> all = new ArrayList<>();
        for (String host : hostList) {
            com.alibaba.sdk.android.httpdns.b.a record = v4Records.remove(host);
            if (null != record) {
                all.add(record);
            }
        }
        for (String host : hostList) {
            com.alibaba.sdk.android.httpdns.b.a record = v6Records.remove(host);
            if (null != record) {
                all.add(record);
            }
        }
        for (String host : hostList) {
            v4Results.remove(host);
            v6Results.remove(host);
            bothResults.remove(host);
        }
        return all;
    }

    public void a(com.alibaba.sdk.android.httpdns.b.a record) {
        ConcurrentHashMap<String, com.alibaba.sdk.android.httpdns.b.a> target;
        // The map is chosen by comparing record.b() with the enum ordinals; a record whose value
        // matches neither, such as the ordinal of both, is ignored.
        if (record.b() == RequestIpType.v4.ordinal()) {
            target = v4Records;
        } else if (record.b() == RequestIpType.v6.ordinal()) {
            target = v6Records;
        } else {
            return;
        }
        // Stored under record.c(), replacing any record with that key; cached results are not
        // touched and pick the record up on their next read.
        target.put(record.c(), record);
    }
}
