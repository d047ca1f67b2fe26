/*
 * Keeps resolved host addresses in an in-memory registry, with one cache per region or sid, and
 * mirrors them to a record database on the config's worker thread. Resolution responses enter
 * through saveResult and probe results through updateIps. Both update the registry first. They
 * queue a database save only when caching is enabled, the host is whitelisted, or (for responses)
 * the address list is empty. getRecord first loads the unexpired database records into memory,
 * once, behind a double-checked flag. saveAll and refreshRecords queue database deletes only while
 * caching is enabled, and clearCache touches memory alone.
 */
package com.alibaba.sdk.android.httpdns.l;

import com.alibaba.sdk.android.httpdns.CacheTtlChanger;
import com.alibaba.sdk.android.httpdns.RequestIpType;
import com.alibaba.sdk.android.httpdns.config.HttpDnsConfig;
import com.alibaba.sdk.android.httpdns.db.HostRecord;
import com.alibaba.sdk.android.httpdns.db.RecordDatabase;
import com.alibaba.sdk.android.httpdns.log.HttpDnsLog;
import com.alibaba.sdk.android.httpdns.probe.IpProbeCallback;
import com.alibaba.sdk.android.httpdns.probe.IpProbeService;
import com.alibaba.sdk.android.httpdns.result.DnsResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * DNS缓存管理器
 */
public class DnsCacheManager {
    private final HttpDnsConfig context;
    private final IpProbeService probeService;
    private final RecordDatabase database;
    private final HostCacheRegistry cacheStore;

    /**
     * Set by enableCache; while false, records are persisted only for whitelisted hosts, plus
     * empty-address records in saveResult.
     */
    private boolean cacheEnabled = false;
    /**
     * Whitelisted hosts are persisted even with caching off, are left out of getHostTypeMap, and
     * have their loaded records marked as not from the database.
     */
    private final ArrayList<String> hostWhitelist = new ArrayList<>();
    /**
     * Volatile so the unlocked first check in ensureCacheLoaded sees the write made inside the
     * lock.
     */
    private volatile boolean cacheLoaded = false;
    private final Object loadLock = new Object();
    /**
     * Extra milliseconds added to every stored record's ttl window when deciding at load time
     * whether it is still valid.
     */
    private long expireOffset = 0;
    private CacheTtlChanger ttlChanger;

    public DnsCacheManager(HttpDnsConfig context, IpProbeService probeService,
                         RecordDatabase database, HostCacheRegistry cacheStore) {
        this.context = context;
        this.probeService = probeService;
        this.database = database;
        this.cacheStore = cacheStore;
    }

    private void persistRecord(final String host, RequestIpType type, final String region, String[] ips) {
        final List<HostRecord> records = new ArrayList<>();
        // Changes the addresses of the entry held in the given region's cache; the returned record
        // is what gets saved.
        final HostRecord record = cacheStore.getCache(region)
                .updateIps(host, type, ips);

        if (cacheEnabled || hostWhitelist.contains(host)) {
            records.add(record);
            try {
                // A failure to submit to the worker is swallowed, so the in-memory change stands
                // even if the save never runs.
                context.getWorker().execute(new Runnable() {
                    public void run() {
                        database.save(records);
                    }
                });
            } catch (Exception ignore) {
            }
        }

    }

    /**
     * 获取指定缓存记录
     */
    public DnsResult getRecord(String host, RequestIpType type, String region) {
        // With caching disabled this reads memory only; otherwise the first call may block while
        // stored records load.
        ensureCacheLoaded();
        return cacheStore.getCache(region).getResult(host, type);
    }

    public HostCacheRegistry getCacheStore() {
        return this.cacheStore;
    }

    public HashMap<String, RequestIpType> getHostTypeMap() {
        // Removes whitelisted hosts from the map the registry returned, changing that map in
        // place.
        HashMap<String, RequestIpType> result = this.cacheStore.getAllHostTypes();
        for (String host : hostWhitelist) {
            result.remove(host);
        }
        return result;
    }

    public void saveAll() {
        // Records drained from the registry are deleted from the database, not written, and only
        // when caching is enabled.
        final List<HostRecord> records = cacheStore.drainAll();
        if (cacheEnabled && records.size() > 0) {
            try {
                context.getWorker().execute(new Runnable() {
                    public void run() {
                        database.delete(records);
                    }
                });

            } catch (Exception ignore) {
            }
        }
    }

    private HostRecord createRecord(String region, String host, RequestIpType type, String query, String sid, String[] ips, int ttl, String originIPs, String cip) {
        if (this.ttlChanger != null) {
            // The changer may replace the server's ttl per host and type; the value it returns is
            // both logged and cached.
            ttl = this.ttlChanger.changeCacheTtl(host, type, ttl);
        }
        if (HttpDnsLog.isLogEnabled()) {
            HttpDnsLog.debug("save host " + host + " for type " + type.name() + " ttl is " + ttl);
        }
        // The cache is chosen by sid, while region is passed along into the record.
        return cacheStore.getCache(sid).updateFromResponse(region, host, type, query, sid, ips, ttl, originIPs, cip);
    }

    public void setTtlChanger(CacheTtlChanger ttlChanger) {
        this.ttlChanger = ttlChanger;
    }

    public void updateIps(String host, RequestIpType type, String sid, String[] ips) {
        // Only v4 and v6 are accepted; any other type is logged and nothing changes. The sid
        // argument serves as the cache key.
        switch (type) {
            case v4:
                persistRecord(host, RequestIpType.v4, sid, ips);
                break;
            case v6:
                persistRecord(host, RequestIpType.v6, sid, ips);
                break;
            default:
                HttpDnsLog.error("update both is impossible for " + host);
        }
    }

    public void saveResult(String region, ResolveHostResponse result, String sid) {
        ArrayList<HostRecord> records = new ArrayList<>();
        for (ResolveHostResponse.HostItem resultItem : result.getItems()) {
            HostRecord record = createRecord(region, resultItem.getHost(), resultItem.getType(), resultItem.getExtra(), sid, resultItem.getIps(), resultItem.getTtl(), result.getOriginIps(), resultItem.getCip());
            // Records with null or empty addresses are queued for saving even when caching is off
            // and the host is not whitelisted.
            if (cacheEnabled || hostWhitelist.contains(resultItem.getHost()) || (resultItem.getIps() == null || resultItem.getIps().length == 0)) {
                records.add(record);
            }
        }

        if (records.size() > 0) {
            try {
                context.getWorker().execute(new Runnable() {
                    public void run() {
                        database.save(records);
                    }
                });
            } catch (Exception ignore) {

            }
        }
    }

    public void refreshRecords(ArrayList<String> regions) {
        // A null or empty region list falls back to saveAll, which drains every cache.
        if (regions == null || regions.size() == 0) {
            saveAll();
            return;
        }
        List<HostRecord> records = cacheStore.removeRecords(regions);
        if (records.size() > 0 && cacheEnabled) {
            try {
                context.getWorker().execute(new Runnable() {
                    public void run() {
                        database.delete(records);
                    }
                });

            } catch (Exception ignore) {
            }
        }
    }

    public void setHostWhitelist(List<String> hosts) {
        // Replaces the whole list; null leaves it empty.
        hostWhitelist.clear();
        if (hosts != null) {
            hostWhitelist.addAll(hosts);
        }
    }

    public void enableCache(boolean enable, long expireOffset) {
        this.cacheEnabled = enable;
        this.expireOffset = expireOffset;
        try {
            // Loading runs on the worker, so a getRecord issued first loads synchronously instead;
            // the lock keeps it to one load.
            context.getWorker().execute(new Runnable() {
                public void run() {
                    ensureCacheLoaded();
                }
            });
        } catch (Throwable ignore) {
        }
    }

    public void clearCache() {
        cacheStore.drainAll();
    }

    public void ensureCacheLoaded() {
        // Nothing in this class resets cacheLoaded, so loadCache runs at most once per manager,
        // and only after caching is enabled.
        if (cacheEnabled && !cacheLoaded) {
            synchronized (loadLock) {
                if (!cacheLoaded) {
                    loadCache(expireOffset);
                    cacheLoaded = true;
                }
            }
        }
    }

    private void loadCache(long expireOffset) {
        // Captured before loading so a switch of account during the load can be detected
        // afterwards.
        String accountIdBefore = context.getAccountId();
        List<HostRecord> ipsList = database.loadAll(accountIdBefore);
        // first make cache available
        for (HostRecord record : ipsList) {
            // Example: query time 1,000,000 ms, ttl 60 s and offset 5,000 ms give 1,000,000 +
            // 60,000 + 5,000 = 1,065,000; the record is cached only if the current time is below
            // that.
            long expireTime = record.getQueryTime() + record.getTtl() * 1000L + expireOffset;
            if (System.currentTimeMillis() < expireTime) {

                if (record.getIps() == null || record.getIps().length == 0) {
                    // Marking a record as not from the database makes it eligible for the probe
                    // loop below.
                    record.setFromDb(false);
                }

                if (hostWhitelist.contains(record.getHost())) {
                    record.setFromDb(false);
                }

                cacheStore.getCache(record.getSid()).addRecord(record);
            }
        }

        if (HttpDnsLog.isLogEnabled()) {
            HttpDnsLog.debug("cache ready");
        }
        // then clean
        ArrayList<HostRecord> expiredRecords = new ArrayList<>();
        for (HostRecord record : ipsList) {
            long expireTime = record.getQueryTime() + record.getTtl() * 1000L + expireOffset;
            // Uses the exact complement of the earlier test, although the clock is read again and
            // may have moved between the two passes.
            if (System.currentTimeMillis() >= expireTime) {
                expiredRecords.add(record);
            }
        }
        database.delete(expiredRecords);

        String accountIdAfter = context.getAccountId();
        // On a change the registry is emptied and probing is skipped, yet expired rows were
        // already deleted.
        if (!accountIdAfter.equals(accountIdBefore)) {
            // accountId changed while loading: drop the loaded cache
            cacheStore.drainAll();
            return;
        }

        // then probe the ips of loaded v4 records
        for (final HostRecord record : ipsList) {
            // The stored type is an ordinal index into RequestIpType.values().
            RequestIpType type = RequestIpType.values()[record.getType()];

            // Only records flagged as not from the database are probed, such as those with empty
            // addresses or whitelisted hosts; the switch acts on v4 only.
            if (!record.isFromDb()) {
                switch (type) {
                    case v4:

                        probeService.probe(record.getHost(), record.getIps(), new IpProbeCallback() {
                            @Override
                            public void onResult(String hostname, String[] ips) {
                                // The probe result goes back through updateIps with the record's
                                // sid, changing memory and possibly the database.
                                updateIps(hostname, RequestIpType.v4, record.getSid(), ips);
                            }
                        });

                        break;
                }
            }
        }
    }
}
