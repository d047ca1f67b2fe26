/*
 * Holds the string names of the statistics modules for playback, download and upload, together
 * with ModuleType, a source-retained marker annotation with no members.
 */
package com.easefun.polyvsdk.log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 日志评估工具
 */
public class TorlevoStatisticsModuleType {
    /**
     * 播放
     */
    public static final String MODULE_PLAY = "play";

    /**
     * 下载
     */
    public static final String MODULE_DOWNLOAD = "download";

    /**
     * 上传
     */
    public static final String MODULE_UPLOAD = "upload";

    @Retention(RetentionPolicy.SOURCE)
    public @interface ModuleType {
    }
}
