/*
 * Collects diagnostics for one playback: request timings, playback flags, the resolved IPs of two
 * service hosts, local client and DNS server addresses, and lists of extra lines, actions, route
 * changes and mode changes. Setters and add methods fill these fields while the video plays, and
 * getLogInfo then turns them into label-value strings, leaving out any excluded entries. Setting
 * the player JSON time also refreshes the host IPs and client addresses on the calling thread, and
 * reads the DNS servers on one background thread shared by all instances. reset clears the
 * per-playback state but keeps the IPs and the client and DNS lists.
 */
package com.easefun.polyvsdk.video;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.os.Build;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.PolyvSDKUtil;
import com.easefun.polyvsdk.util.TorlevoDnsUtil;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** 播放网络日志信息类 */
public class TorlevoNetLogInfo {
    private boolean isMediaCodec;
    private boolean isLocalPlay;
    private float playerVideoJsonTime;
    private float v3VideoJsonTime;
    private float hlsTokenTime;
    private float hls2TokenTime;
    private float pdxTime;
    private boolean windowInBackground;
    private boolean loadVideoJsonFromCache;
    private String playerVideoJsonIp;
    private String hlsTokenIp;
    private List<String> dnsServerList;
    private List<String> clientIpList;
    private List<String> extraLogList;
    private List<String> extraInfoList;
    private List<String> actionRecordList;
    private List<Integer> changedRouteList;
    private List<Integer> changedModeList;
    private String modeLocation;
    /**
     * One worker shared by every instance, so DNS reads from successive calls run one at a time in
     * submission order.
     */
    private static final Executor workExecutor = Executors.newSingleThreadExecutor();

    /**
     * 还原数据
     */
    public void reset() {
        // A zero timing makes getLogInfo skip that line, and a null list makes it skip its
        // section, so after reset only the fixed lines and the kept IP, client and DNS data
        // appear.
        playerVideoJsonTime = 0;
        v3VideoJsonTime = 0;
        hlsTokenTime = 0;
        hls2TokenTime = 0;
        pdxTime = 0;
        extraLogList = null;
        extraInfoList = null;
        actionRecordList = null;
        changedRouteList = null;
        changedModeList = null;
        isLocalPlay = false;
        modeLocation = null;
        windowInBackground = false;
        loadVideoJsonFromCache = false;
        isMediaCodec = false;
    }

    /**
     * 获取点播打印信息
     */
    public List<String> getLogInfo() {
        // A null exclusion list means nothing is removed.
        return getLogInfo(null);
    }

    /**
     * 获取点播打印信息
     */
    public List<String> getLogInfo(List<String> excludeList) {
        // A new list is built on every call, so callers may change it without affecting this
        // object.
        List<String> logInfo = new CopyOnWriteArrayList<>();
        // A timing of 0 counts as never measured and is left out; after only
        // setHlsTokenTime(120.5f), the only timing line is "loadHlsTokenTime: 120.5".
        if (playerVideoJsonTime != 0) {
            logInfo.add("loadPlayerVideoJsonTime: " + playerVideoJsonTime);
        }
        if (v3VideoJsonTime != 0) {
            logInfo.add("loadV3VideoJsonTime: " + v3VideoJsonTime);
        }
        if (hlsTokenTime != 0) {
            logInfo.add("loadHlsTokenTime: " + hlsTokenTime);
        }
        if (hls2TokenTime != 0) {
            logInfo.add("loadHls2TokenTime: " + hls2TokenTime);
        }
        if (pdxTime != 0) {
            logInfo.add("loadPdxTime: " + pdxTime);
        }
        // These lines are always added; an IP field that is still null prints as "null".
        logInfo.add("isLocalPlay："+isLocalPlay);
        logInfo.add("isMediaCodec："+isMediaCodec);
        logInfo.add("windowInBackground: " + windowInBackground);
        logInfo.add("playerVideoJsonIp: " + playerVideoJsonIp);
        logInfo.add("hlsTokenIp: " + hlsTokenIp);
        logInfo.add("httpDnsEnabled: " + TorlevoDnsUtil.checkEnableHttpDns());
        // The session and optimisation lines appear only when the SDK client has an HTTP DNS
        // service.
        if (PolyvSDKClient.getInstance().getHttpDnsService() != null) {
            logInfo.add("httpDnsSessionId："+PolyvSDKClient.getInstance().getHttpDnsService().getSessionId());
            logInfo.add("dnsOptimizeEnabled："+PolyvSDKClient.getInstance().getHttpDnsService().isDnsOptimizeEnabled());
        }
        if (clientIpList != null) {
            logInfo.add("clientIpList: " + clientIpList);
        }
        if (dnsServerList != null) {
            logInfo.add("dnsServerList: " + dnsServerList);
        }
        if (actionRecordList != null) {
            logInfo.add("actionList: " + actionRecordList);
        }
        if (changedRouteList != null) {
            logInfo.add("changedRouteList: " + changedRouteList);
        }
        if (changedModeList != null) {
            logInfo.add("changedModeList: " + changedModeList);
        }
        if (modeLocation != null) {
            logInfo.add("modeLocation: " + modeLocation);
        }
        logInfo.add("loadVideoJsonFromCache: " + loadVideoJsonFromCache);
        // The field is read once into a local variable, so the null check and addAll see the same
        // list even if the field is replaced in between.
        List<String> extraInfoList = this.extraInfoList;
        if (extraInfoList != null) {
            logInfo.addAll(extraInfoList);
        }
        // removeAll drops each entry equal to an excluded string, so an exclusion must match the
        // whole text, for example "windowInBackground: false".
        if (excludeList != null) {
            logInfo.removeAll(excludeList);
        }
        return logInfo;
    }

    /**
     * 默认播放器请求json耗时
     */
    public float getPlayerVideoJsonTime() {
        return playerVideoJsonTime;
    }

    public void setPlayerVideoJsonTime(float playerVideoJsonTime) {
        // With a null context the background DNS read does nothing, and dnsServerList keeps its
        // earlier contents.
        setPlayerVideoJsonTime(playerVideoJsonTime, null);
    }
    /**
     * 默认播放器请求json耗时
     * @param playerVideoJsonTime
     */
    public void setPlayerVideoJsonTime(float playerVideoJsonTime, Context context) {
        this.playerVideoJsonTime = playerVideoJsonTime;
        // The IP and client lookups finish on the caller's thread before this method returns; only
        // the DNS server read is handed to the worker.
        loadPlayerVideoJsonIp();
        loadHlsTokenIp();
        loadClientIpList();
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                loadDnsServerList(context);
            }
        });
    }

    public void setLocalPlay(boolean isLocalPlay) {
        this.isLocalPlay = isLocalPlay;
    }

    public boolean isLocalPlay() {
        return isLocalPlay;
    }

    /**
     * 是否是硬解码播放
     */
    public void setMediaCodec(boolean isMediaCodec) {
        this.isMediaCodec = isMediaCodec;
    }

    public boolean isMediaCodec() {
        return isMediaCodec;
    }

    public float getV3VideoJsonTime() {
        return v3VideoJsonTime;
    }

    /**
     * v3 json请求耗时
     * @param v3VideoJsonTime
     */
    public void setV3VideoJsonTime(float v3VideoJsonTime) {
        this.v3VideoJsonTime = v3VideoJsonTime;
    }

    public float getHlsTokenTime() {
        return hlsTokenTime;
    }

    /**
     * hls token耗时
     * @param hlsTokenTime
     */
    public void setHlsTokenTime(float hlsTokenTime) {
        this.hlsTokenTime = hlsTokenTime;
    }

    public float getHls2TokenTime() {
        return hls2TokenTime;
    }

    /**
     * hls2 token耗时
     * @param hls2TokenTime
     */
    public void setHls2TokenTime(float hls2TokenTime) {
        this.hls2TokenTime = hls2TokenTime;
    }

    public float getPdxTime() {
        return pdxTime;
    }

    /**
     * pdx耗时
     * @param pdxTime
     */
    public void setPdxTime(float pdxTime) {
        this.pdxTime = pdxTime;
    }

    public boolean isWindowInBackground() {
        return windowInBackground;
    }

    /**
     * 窗口是否在后台
     * @param windowInBackground
     */
    public void setWindowInBackground(boolean windowInBackground) {
        this.windowInBackground = windowInBackground;
    }

    public boolean isLoadVideoJsonFromCache() {
        return loadVideoJsonFromCache;
    }

    /**
     * 是否是使用的缓存json信息
     * @param loadVideoJsonFromCache
     */
    public void setLoadVideoJsonFromCache(boolean loadVideoJsonFromCache) {
        this.loadVideoJsonFromCache = loadVideoJsonFromCache;
    }

    /**
     * Returns the stored list itself, whereas getExtraLogs returns a copy.
     */
    public List<String> getExtraLogList() {
        return extraLogList;
    }

    /** 获取额外日志的副本*/
    public List<String> getExtraLogs() {
        return getExtraLogs(null);
    }

    /** 获取额外日志的副本，去除excludeList中的项*/
    public List<String> getExtraLogs(List<String> excludeList) {
        // Always a new ArrayList, which is empty when no extra logs were set.
        List<String> logList = new ArrayList<>();
        List<String> extraLogList = this.extraLogList;
        if (extraLogList != null) {
            logList.addAll(extraLogList);
        }
        if (excludeList != null) {
            logList.removeAll(excludeList);
        }
        return logList;
    }

    /** 设置额外日志*/
    public void setExtraLogList(List<String> logList) {
        // Keeps the caller's list by reference, so later addExtraLogs calls append into that same
        // list.
        this.extraLogList = logList;
    }

    /** 添加额外日志*/
    public void addExtraLogs(List<String> logList) {
        // Null or empty input is ignored, so the list is created only when there is something to
        // add.
        if (logList != null && !logList.isEmpty()) {
            if (extraLogList == null) {
                extraLogList = new CopyOnWriteArrayList<>();
            }
            extraLogList.addAll(logList);
        }
    }

    public List<String> getExtraInfoList() {
        return extraInfoList;
    }

    /**
     *
     * @param extraInfoList replace all
     */
    public void setExtraInfoList(List<String> extraInfoList) {
        this.extraInfoList = extraInfoList;
    }

    /** Add some extra info to the list,<br>
     * will be added to the end of {@link #getLogInfo(List)}
     * @param list we will call {@link List#addAll(java.util.Collection)}
     */
    public void addExtraInfo(List<String> list) {
        if (list != null && !list.isEmpty()) {
            if (extraInfoList == null) {
                extraInfoList = new CopyOnWriteArrayList<>();
            }
            extraInfoList.addAll(list);
        }
    }

    /**
     * 动作记录，记录切换产生的相关记录
     * @param from 切换前
     * @param to 切换后
     */
    public void addActionRecord(int from, int to) {
        if (actionRecordList == null) {
            actionRecordList = new CopyOnWriteArrayList<>();
        }
        // Each entry joins the timestamp, source and target with underscores; from 1 to 2 at time
        // 1000 gives "1000_1_to_2".
        actionRecordList.add(System.currentTimeMillis() + "_" + from + "_to_" + to);
    }

    /**
     * 动作记录
     * @param action 描述
     */
    public void addActionRecord(String action) {
        if (actionRecordList == null) {
            actionRecordList = new CopyOnWriteArrayList<>();
        }
        // Uses the same timestamp prefix; "pause" at time 1000 gives "1000_pause".
        actionRecordList.add(System.currentTimeMillis() + "_" + action);
    }

    /**
     * 切换线路记录
     * @param route 线路
     */
    public void addChangedRoute(int route) {
        if (changedRouteList == null) {
            changedRouteList = new CopyOnWriteArrayList<>();
        }
        // Routes are kept in the order they were added, and duplicates are allowed.
        changedRouteList.add(route);
    }

    /**
     * 切换模式记录
     * @param mode 模式
     */
    public void addChangedMode(int mode) {
        if (changedModeList == null) {
            changedModeList = new CopyOnWriteArrayList<>();
        }
        changedModeList.add(mode);
    }

    public void setModeLocation(String modeLocation) {
        this.modeLocation = modeLocation;
    }

    /**获取播放的json域名ip*/
    private void loadPlayerVideoJsonIp() {
        playerVideoJsonIp = TorlevoDnsUtil.getIP("https://player.vodservice.example");
    }

    /**获取播放的token的域名ip*/
    private void loadHlsTokenIp() {
        hlsTokenIp = TorlevoDnsUtil.getIP("https://hls.videohost.example");
    }

    /**获取本地所有网络*/
    private void loadClientIpList() {
        if (clientIpList == null) {
            clientIpList = new CopyOnWriteArrayList<>();
        }
        // Cleared before refilling, so each call replaces the previous snapshot instead of
        // appending to it.
        clientIpList.clear();
        clientIpList.addAll(PolyvSDKUtil.getAllIPAddresses());
    }

    /**获取当前网络的DNS服务器列表*/
    private void loadDnsServerList(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                // getActiveNetwork needs API 23, so on older devices the DNS list is left as it
                // was.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Network activeNetwork = cm.getActiveNetwork();// 只支持API23+
                    LinkProperties property = cm.getLinkProperties(activeNetwork);// 需要ACCESS_NETWORK_STATE权限
                    if (property!=null) {
                        if (dnsServerList == null) {
                            dnsServerList = new CopyOnWriteArrayList<>();
                        }
                        // Cleared only after link properties are found, so a failed lookup keeps
                        // the previous servers.
                        dnsServerList.clear();
                        List<InetAddress> dnses = property.getDnsServers();
                        for (InetAddress addr : dnses) {
                            // Each entry is the host name and the address joined by "-".
                            dnsServerList.add(addr.getHostName()+"-"+addr.getHostAddress());
                        }
                    }
                }
            }
        }
    }

}
