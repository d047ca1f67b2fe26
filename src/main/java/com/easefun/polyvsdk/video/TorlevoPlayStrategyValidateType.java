/*
 * Decides how a video is played: from a downloaded local copy, from the network, or as one of
 * several failure types. It uses strategy 1 (local copy first, else network), 2 (network) and 3
 * (local copy only). The static validateStrategy returns an instance holding the type, the chosen
 * bit rate and the local path. For auto quality it tries bit rates from highest down. resolveType
 * can then re-evaluate the same instance for "audio", switching to a local MP3 when one exists, or
 * turning the not-found and invalid types into their audio variants. Failed cache-only checks
 * append diagnostic lines, including download directories, to the caller's logs list.
 */
package com.easefun.polyvsdk.video;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.SparseArray;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;

import com.easefun.polyvsdk.PolyvBitRate;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.PolyvSDKUtil;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 判定播放策略类型
 */
class TorlevoPlayStrategyValidateType {
    /**
     * Restricts annotated ints to the eight type constants at compile time; the annotation is not
     * retained at run time.
     */
    @IntDef({TYPE_NETWORK_PLAY, TYPE_LOCAL_PLAY, TYPE_LOCAL_AUDIO, TYPE_LOCAL_NOT_FOUND, TYPE_LOCAL_INVALID, TYPE_LOCAL_AUDIO_INVALID, TYPE_NO_NETWORK, TYPE_NO_STORAGE_PERMISSION})
    @Retention(RetentionPolicy.SOURCE)
    @interface PlayStrategyValidateType {
    }

    /**
     * 以网络方式播放视频
     */
    static final int TYPE_NETWORK_PLAY = 1;
    /**
     * 以本地方式播放视频
     */
    static final int TYPE_LOCAL_PLAY = 2;
    /**
     * 本地找不到FileVO
     */
    static final int TYPE_LOCAL_NOT_FOUND = 3;
    /**
     * 本地FileVO无效
     */
    static final int TYPE_LOCAL_INVALID = 4;
    /**
     * 无网络
     */
    static final int TYPE_NO_NETWORK = 5;
    /**
     * 缺少写SD卡权限
     */
    static final int TYPE_NO_STORAGE_PERMISSION = 6;
    /**
     * 本地找不到音频文件
     */
    static final int TYPE_LOCAL_AUDIO = 7;
    /**
     * 本地音频文件无效
     */
    static final int TYPE_LOCAL_AUDIO_INVALID = 8;

    /**
     * One of the eight type constants; determineType may overwrite it for audio playback.
     */
    private int type;
    private PolyvBitRate bitRate;
    private String localPath;

    /**
     * Used for results with no local file, so getBitRate returns null and getLocalPath returns an
     * empty string for them.
     */
    private TorlevoPlayStrategyValidateType(@PlayStrategyValidateType int type) {
        this(type, null, "");
    }

    private TorlevoPlayStrategyValidateType(@PlayStrategyValidateType int type, PolyvBitRate bitRate, String localPath) {
        this.type = type;
        this.bitRate = bitRate;
        this.localPath = localPath;
    }

    /**
     * 根据播放策略验证播放类型
     *
     * @param context
     * @param videoId
     * @param bitRate 画质
     * @param strategy 播放策略
     * @param logs    缓存日志的容器
     * @return
     */
    static TorlevoPlayStrategyValidateType validateStrategy(Context context, String videoId, PolyvBitRate bitRate,
                                                          int strategy, ArrayList<String> logs) {
    	// Only for cache-only playback: without write permission and with a download directory
    	// outside this app's external Android/data folder, no local lookup is attempted; a null
    	// download directory skips this check.
    	if (strategy == 3
    			&& ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
				&& PolyvSDKClient.getInstance().getDownloadDir() != null
				&& PolyvSDKClient.getInstance().getDownloadDir().getAbsolutePath() != null
				&& !PolyvSDKClient.getInstance().getDownloadDir().getAbsolutePath().contains(new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName()).getAbsolutePath())) {
    		return new TorlevoPlayStrategyValidateType(TYPE_NO_STORAGE_PERMISSION);
		}
		//判断是否为自动画质播放
		if (bitRate == PolyvBitRate.ziDong) {
            // Ordered highest first, so the first usable local copy found is the best available
            // quality.
            List<PolyvBitRate> bitrateList = PolyvBitRate.getDescBitRateList();
            if (strategy == 1) {//有缓存优先使用缓存
                //自动画质，优先查找最高的画质
                for (PolyvBitRate torlevoBitRate : bitrateList) {
                    TorlevoLoadLocalVideoReturnVO vo = TorlevoVideoUtil.loadLocalVideo(videoId, torlevoBitRate.getNum());
                    // A result of 1 means a playable local copy; b() carries its path.
                    if (vo.a() == 1) {
                        return new TorlevoPlayStrategyValidateType(TYPE_LOCAL_PLAY, torlevoBitRate, vo.b());
                    }
                }
                //无缓存，使用网络
                if (!PolyvSDKUtil.isOpenNetwork(context)) {
                    return new TorlevoPlayStrategyValidateType(TYPE_NO_NETWORK);
                } else {
                    return new TorlevoPlayStrategyValidateType(TYPE_NETWORK_PLAY);
                }
            } else if (strategy == 2) {
                if (!PolyvSDKUtil.isOpenNetwork(context)) {
                    return new TorlevoPlayStrategyValidateType(TYPE_NO_NETWORK);
                } else {
                    return new TorlevoPlayStrategyValidateType(TYPE_NETWORK_PLAY);
                }
            } else if (strategy == 3) {//只用缓存
                //自动画质，优先查找最高的画质
                for (PolyvBitRate torlevoBitRate : bitrateList) {
                    TorlevoLoadLocalVideoReturnVO vo = TorlevoVideoUtil.loadLocalVideo(videoId, torlevoBitRate.getNum());
                    if (vo.a() == 1) {
                        return new TorlevoPlayStrategyValidateType(TYPE_LOCAL_PLAY, torlevoBitRate, vo.b());
                    } else if (vo.a() == 3) {
                        logs.add("strategy is " + strategy);
                        logs.add("TorlevoValidateM3U8VideoReturnType is " + vo.c());
                        logs.add("TorlevoPlayStrategyValidateType is " + TYPE_LOCAL_INVALID);
                        logDownloadDirs(videoId, torlevoBitRate.getNum(), logs);
                        return new TorlevoPlayStrategyValidateType(TYPE_LOCAL_INVALID);
                    }
                }
                logs.add("strategy is " + strategy);
                logs.add("TorlevoPlayStrategyValidateType is " + TYPE_LOCAL_NOT_FOUND);
                // Reached only when no bit rate has any local copy; the auto bit rate's own number
                // is logged.
                logDownloadDirs(videoId, bitRate.getNum(), logs);
                return new TorlevoPlayStrategyValidateType(TYPE_LOCAL_NOT_FOUND);
            }
        }

        // Fixed bit rate, or auto quality with a strategy other than 1, 2 or 3, which reaches
        // default and gets network play without a connectivity check.
        switch (strategy) {
            case 1: {//有缓存优先使用缓存
                TorlevoLoadLocalVideoReturnVO vo = TorlevoVideoUtil.loadLocalVideo(videoId, bitRate.getNum());
                int returnType = vo.a();
                // Returns 1 = usable copy, 2 = none found, 3 = invalid copy; an invalid copy goes
                // straight to network play without checking connectivity.
                if (returnType == 1) {
                    return new TorlevoPlayStrategyValidateType(TYPE_LOCAL_PLAY, bitRate, vo.b());
                } else if (returnType == 2) {
                    if (!PolyvSDKUtil.isOpenNetwork(context)) {
                        return new TorlevoPlayStrategyValidateType(TYPE_NO_NETWORK);
                    } else {
                        return new TorlevoPlayStrategyValidateType(TYPE_NETWORK_PLAY);
                    }
                } else if (returnType == 3) {
                    return new TorlevoPlayStrategyValidateType(TYPE_NETWORK_PLAY);
                }
            }
            // 其他返回类型继续按只用缓存的方式校验
            case 3: {//只用缓存
                // Entered directly for strategy 3, or by fall-through from case 1 when the lookup
                // returned none of 1, 2 or 3.
                TorlevoLoadLocalVideoReturnVO vo = TorlevoVideoUtil.loadLocalVideo(videoId, bitRate.getNum());
                int returnType = vo.a();
                if (returnType == 1) {
                    return new TorlevoPlayStrategyValidateType(TYPE_LOCAL_PLAY, bitRate, vo.b());
                } else if (returnType == 2) {
                    logs.add("strategy is " + strategy);
                    logs.add("TorlevoPlayStrategyValidateType is " + TYPE_LOCAL_NOT_FOUND);
                    logDownloadDirs(videoId, bitRate.getNum(), logs);
                    return new TorlevoPlayStrategyValidateType(TYPE_LOCAL_NOT_FOUND);
                } else if (returnType == 3) {
                    logs.add("strategy is " + strategy);
                    logs.add("TorlevoValidateM3U8VideoReturnType is " + vo.c());
                    logs.add("TorlevoPlayStrategyValidateType is " + TYPE_LOCAL_INVALID);
                    logDownloadDirs(videoId, bitRate.getNum(), logs);
                    return new TorlevoPlayStrategyValidateType(TYPE_LOCAL_INVALID);
                }
            }
                // Any other return type ends at the connectivity check below, giving network play
                // or no network.
                break;
            // Network-only strategy ignores local files and depends only on connectivity.
            case 2:
                break;
            default:
                return new TorlevoPlayStrategyValidateType(TYPE_NETWORK_PLAY);
        }

        if (!PolyvSDKUtil.isOpenNetwork(context)) {
            return new TorlevoPlayStrategyValidateType(TYPE_NO_NETWORK);
        }

        return new TorlevoPlayStrategyValidateType(TYPE_NETWORK_PLAY);
    }

    /**
     * 根据播放策略确定播放类型，如果"audio"则是验证是否有减音频，如果有则验证本地减音频的播放类型
     *
     * @param videoId
     * @param bitRate 画质
     * @param strategy 播放策略
     * @param type    播放类型："video"表示视频；"audio"表示减音频
     * @return int 表示播放类型
     */
    private int determineType(String videoId, PolyvBitRate bitRate, int strategy, String type) {
        // Video playback keeps the type chosen by validateStrategy; a type string other than
        // "video" or "audio" also returns the stored type unchanged.
        if ("video".equals(type)) {
            //视频播放类型由validateStrategy确定
            return this.type;
        } else if ("audio".equals(type)) {
            //判断是否为自动画质播放
            if (bitRate == PolyvBitRate.ziDong) {
                // Only cache-using strategies look for a local MP3; a found file sets local play
                // even when the stored type was no network or network play.
                if (strategy == 1 || strategy == 3) {//有缓存优先使用缓存
                    //自动画质，优先查找最高的画质
                    SparseArray<File> files = TorlevoVideoUtil.validateMP3Audio(videoId);
                    // Keys ascend, so the last entry is the highest bitrate: it is the chosen audio
                    // file, and its key is used as the bitrate number.
                    if (files.size() > 0) {
                        this.type = TYPE_LOCAL_PLAY;
                        localPath = files.get(files.keyAt(files.size() - 1)).getAbsolutePath();
                        this.bitRate = PolyvBitRate.getBitRate(files.keyAt(files.size() - 1));
                    }
                }
            } else {
                if (strategy == 1 || strategy == 3) {//有缓存优先使用缓存
                    // Looks up the MP3 for exactly the requested bit rate; a null result leaves
                    // type, path and bit rate as validateStrategy set them.
                    File file = TorlevoVideoUtil.validateMP3Audio(videoId, bitRate.getNum());
                    if (file != null) {
                        this.type = TYPE_LOCAL_PLAY;
                        localPath = file.getAbsolutePath();
                        this.bitRate = bitRate;
                    }
                }
            }

            // Mapped only after the MP3 search, so a video-level not-found or invalid result
            // becomes the audio variant when no MP3 was found; network and no-network types pass
            // through.
            if (this.type == TYPE_LOCAL_NOT_FOUND) {
                this.type = TYPE_LOCAL_AUDIO;
            } else if (this.type == TYPE_LOCAL_INVALID) {
                this.type = TYPE_LOCAL_AUDIO_INVALID;
            }
        }
        return this.type;
    }

    int getType() {
        return type;
    }

    /**
     * Changes this instance's type, bit rate and path, so later getters reflect the audio result;
     * a second call sees the already updated type.
     */
    int resolveType(String videoId, PolyvBitRate bitRate, int strategy, String type) {
        return determineType(videoId, bitRate, strategy, type);
    }

    PolyvBitRate getBitRate() {
        return bitRate;
    }

    String getLocalPath() {
        return localPath;
    }

    /**
     * Writes the download root, or a null marker, followed by every configured sub-directory path,
     * into the caller's log list.
     */
    private static void logDownloadDirs(String videoId, int bitRate, ArrayList<String> logs) {
        //打印下载的路径方便调试
        File parentDir = PolyvSDKClient.getInstance().getDownloadDir();
        if (parentDir == null) {
            logs.add("download dir is " + "null");
        } else {
            logs.add(parentDir.getAbsolutePath());
        }
        ArrayList<File> subDirList = PolyvSDKClient.getInstance().getSubDirList();
        if (subDirList != null) {
            for (File dir : subDirList) {
                logs.add(dir.getAbsolutePath());
            }
        }
    }
}
