/*
 * Two play modes plus static state shared across the process: a current mode used for playback and
 * a saved mode that mirrors the value in shared preferences. restoreFromPreferences loads both
 * from storage. setCurrentMode and switchModeForUrl change only the current mode, and
 * updateAndSave or saveIfChanged write it back so the two modes match again. switchModeForUrl
 * moves a type-3 video to the other mode when its URL contains the HLS host paired with the saved
 * mode, and records the change in the net log.
 */
package com.easefun.polyvsdk.video;

import android.content.Context;
import android.text.TextUtils;

import com.easefun.polyvsdk.constant.PolyvHttpDnsConstant;
import com.easefun.polyvsdk.log.TorlevoCommonLog;
import com.easefun.polyvsdk.util.TorlevoSharedPreferences;
import com.easefun.polyvsdk.vo.PolyvVideoVO;

/**
 * 点播视频播放模式配置类
 * @description: 提供播放模式的枚举和状态管理功能
 */
public enum TorlevoPlayMode {
    /** 主模式 */
    PRIMARY(0),
    
    /** 备用模式 */
    SECONDARY(1);

    /**
     * Starts as PRIMARY until restoreFromPreferences runs.
     */
    private static TorlevoPlayMode currentMode = PRIMARY;

    private static TorlevoPlayMode savedMode = PRIMARY;

    private int code;

    TorlevoPlayMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * An unknown code falls back to PRIMARY; a stored 7 gives PRIMARY, so a bad preference never
     * leaves the mode unset.
     */
    public static TorlevoPlayMode fromCode(int code) {
        for (TorlevoPlayMode m : values()) {
            if (m.getCode() == code) {
                return m;
            }
        }
        return PRIMARY;
    }

    /**
     * 从SharedPreferences恢复播放模式
     * @param context 应用上下文
     */
    public static void restoreFromPreferences(Context context) {
        savedMode = fromCode(TorlevoSharedPreferences.getPlayMode(context));
        currentMode = savedMode;
        TorlevoCommonLog.d("TorlevoPlayMode", "currentPlayMode: " + currentMode);
    }

    /**
     * 设置当前播放模式
     * @param mode 要设置的播放模式
     */
    public static void setCurrentMode(TorlevoPlayMode mode) {
        currentMode = mode;
    }

    /**
     * 更新当前播放模式并保存到SharedPreferences
     * @param context 应用上下文
     * @param mode 要设置的播放模式
     */
    public static void updateAndSave(Context context, TorlevoPlayMode mode) {
        // Writes to storage first, then sets both fields, so saved and current match afterwards.
        TorlevoSharedPreferences.savePlayMode(context, mode.getCode());
        savedMode = mode;
        currentMode = savedMode;
        TorlevoCommonLog.d("TorlevoPlayMode", "updateCurrentModeAndSaved: " + currentMode);
    }

    /**
     * 如果当前模式与保存的模式不同，则更新并保存
     * @param context 应用上下文
     */
    public static void saveIfChanged(Context context) {
        // Compares against the in-memory saved mode, not storage; a current SECONDARY against a
        // saved PRIMARY causes one save.
        if (savedMode != currentMode) {
            updateAndSave(context, currentMode);
        }
    }

    /**
     * 获取当前播放模式
     * @return 当前播放模式
     */
    public static TorlevoPlayMode getCurrentMode() {
        return currentMode;
    }

    /**
     * 获取保存的播放模式
     * @return 保存的播放模式
     */
    public static TorlevoPlayMode getSavedMode() {
        return savedMode;
    }

    /**
     * 描述：当前播放模式是否为备用模式
     * <br/>
     */
    public static boolean isCurrentSecondary() {
        return currentMode == SECONDARY;
    }

    /**
     * 描述：当前播放模式是否为主模式
     * <br/>
     */
    public static boolean isCurrentPrimary() {
        return currentMode == PRIMARY;
    }

    /**
     * 描述：保存播放模式是否为备用模式
     * <br/>
     */
    public static boolean isSavedSecondary() {
        return savedMode == SECONDARY;
    }

    /**
     * 描述：保存播放模式是否为主模式
     * <br/>
     */
    public static boolean isSavedPrimary() {
        return savedMode == PRIMARY;
    }

    /**
     * 描述：根据URL和视频类型切换播放模式
     * <br/>
     * @param url 播放URL
     * @param videoVO 视频信息
     * @param netLogInfo 网络日志信息
     * @return boolean 是否发生模式切换
     */
    public static boolean switchModeForUrl(String url, PolyvVideoVO videoVO, TorlevoNetLogInfo netLogInfo) {
        // Only type-3 videos with a non-empty URL are considered; any other input returns false
        // and changes nothing.
        if (!TextUtils.isEmpty(url) && videoVO != null && videoVO.getVideoType() == 3) {
            // The check uses savedMode, so repeated calls with the same URL return true again and
            // add a change entry each time until the mode is saved.
            if (url.contains("hls.videohost.example") && isSavedPrimary()) {
                setCurrentMode(SECONDARY);
                netLogInfo.addChangedMode(currentMode.getCode());
                return true;
            } else if (url.contains(PolyvHttpDnsConstant.SECONDARY_HLS_HOST) && isSavedSecondary()) {
                setCurrentMode(PRIMARY);
                netLogInfo.addChangedMode(currentMode.getCode());
                return true;
            }
        }
        return false;
    }
}
