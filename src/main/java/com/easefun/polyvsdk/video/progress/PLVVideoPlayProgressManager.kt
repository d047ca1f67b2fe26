/*
 * Works out a resume position for a video from up to three sources: stored progress keyed by vid,
 * stored progress keyed by file path, and a viewer's progress fetched over the network.
 * getPlayProgress starts the enabled lookups at the same time inside runBlocking. It then awaits
 * them in a fixed priority order. The result is 0 when every source gives null, and -1 when a
 * lookup throws.
 */
package com.easefun.polyvsdk.video.progress

import com.easefun.polyvsdk.PolyvSDKClient
import com.easefun.polyvsdk.log.TorlevoCommonLog
import com.easefun.polyvsdk.net.api.getScriptApi
import com.easefun.polyvsdk.vo.PolyvVideoVO
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

object PLVVideoPlayProgressManager {

    /**
     * A null vid returns null without touching the service; a vid with no stored record also gives
     * null.
     */
    private suspend fun getProgressByVid(vid: String?): Long? {
        if (vid == null) {
            return null
        }
        val vo = PolyvSDKClient.getInstance().videoProgressService.getVideoProgress(vid)
        val progress = vo?.progress;
        TorlevoCommonLog.d("PLVVideoPlayProgressManager", "=== 通过vid查找进度，当前vid是：$vid 进度是： $progress");
        return progress
    }

    internal suspend fun getProgressByPath(path: String?): Long? {
        if (path == null) {
            return null
        }
        val vo = PolyvSDKClient.getInstance().pathProgressService.getPathProgress(path)
        val progress = vo?.progress;
        TorlevoCommonLog.d("PLVVideoPlayProgressManager", "=== 通过路径查找进度，当前path是：$path 进度是： $progress");
        return progress
    }

    /**
     * Gives null unless videoVO exists, its isKeepPlay is not false, and viewerId has non-blank
     * text.
     */
    private suspend fun getNetworkProgress(videoVO: PolyvVideoVO?, vid: String?, viewerId: String?): Long? {
        if (videoVO == null) {
            return null
        }
        if (videoVO.isKeepPlay == false) {
            return null
        }
        if (viewerId.isNullOrBlank()) {
            return null
        }
        // The server gets vid cut at its last underscore, so "abc_1" becomes "abc"; a vid with no
        // underscore is sent whole.
        val videoId = vid?.substringBeforeLast("_") ?: return null
        return kotlin.runCatching {
            // 3L.s is 3000 ms; on timeout this gives null, and any thrown error is printed and
            // also gives null.
            withTimeoutOrNull(3L.s) {
                val vo = getScriptApi().fetchPlayProgress(videoId, viewerId)

                val time = vo?.cts
                TorlevoCommonLog.d("PLVVideoPlayProgressManager", "=== time is " + time);
                // A missing cts turns into 0, not null, so a reply without cts still beats both
                // local sources in the caller's elvis chain.
                time.s
            }
        }.onFailure {
            it.printStackTrace()
        }.getOrNull()
    }

    // seconds to milliseconds, null counts as 0
    private val Long?.s
        get() = (this ?: 0) * 1000

    // getPlayProgress START ===============================================================================================
    fun getPlayProgress(videoVO: PolyvVideoVO?,
                        videoInfo: String?,
                        vid: String?,
                        videoPath: String?,
                        enablePlayVidProgressTime: Boolean,
                        enablePlayVidProgress: Boolean,
                        enableNetworkProgress: Boolean): Long {
        return kotlin.runCatching {
            runBlocking {
                // enablePlayVidProgressTime turns on both local lookups whatever
                // enablePlayVidProgress says.
                if (enablePlayVidProgressTime) {
                    //使用vid播放历史
                    val vidProgress = async {
                        getProgressByVid(vid)
                    }
                    //使用path播放历史
                    val pathProgress = async {
                        getProgressByPath(videoPath)
                    }
                    //优先使用网络进度
                    val networkProgress = if (enableNetworkProgress) {
                        async {
                            getNetworkProgress(videoVO, vid, videoInfo)
                        }
                    } else null
                    // Priority is network, then path, then vid; runBlocking still waits for every
                    // started lookup, even after an earlier source has won.
                    networkProgress?.await() ?: pathProgress.await() ?: vidProgress.await()
                } else {
                    //优先使用网络进度
                    val networkProgress = if (enableNetworkProgress) {
                        async {
                            getNetworkProgress(videoVO, vid, videoInfo)
                        }
                    } else null
                    //使用vid播放历史
                    val vidProgress = if (enablePlayVidProgress) {
                        async {
                            getProgressByVid(vid)
                        }
                    } else null
                    // This branch never looks at path progress.
                    networkProgress?.await() ?: vidProgress?.await()
                } ?: 0L
            }
        }.getOrElse {
            // -1 tells a thrown failure apart from 0, which is returned when no source found
            // progress.
            it.printStackTrace()
            -1L
        }
    }
    // END ======================================================================================================
}
