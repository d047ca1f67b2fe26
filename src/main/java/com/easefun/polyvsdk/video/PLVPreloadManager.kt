/*
 * Starts background caching of a video by its vid, for later playback through the proxy cache. The
 * caller gets a Job it may cancel, or null when the cache module or proxy cache is not ready.
 * Inside the job, the video's JSON is loaded, private HLS videos are skipped, a bitrate is chosen
 * and a play URL is built and handed to the preload manager. All jobs run on one shared IO scope.
 */
package com.easefun.polyvsdk.video

import com.easefun.polyvsdk.PolyvBitRate
import com.easefun.polyvsdk.PolyvSDKUtil
import com.easefun.polyvsdk.Video
import com.easefun.polyvsdk.log.TorlevoCommonLog
import com.easefun.polyvsdk.util.PLVReflectionUtil
import com.easefun.polyvsdk.vo.PolyvVideoVO
import com.pelrinex.video.cache.PLVProxyCacheProvider
import com.pelrinex.video.cache.preload.PLVProxyCachePreloadManager
import com.pelrinex.video.cache.preload.config.PLVProxyCachePreloadConfig
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

object PLVPreloadManager {
    private const val TAG = "PLVPreloadManager"

    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        TorlevoCommonLog.e(TAG, "preload error, exception = $throwable")
        throwable.printStackTrace()
    }
    /**
     * SupervisorJob keeps one failed preload from cancelling the other jobs in this scope. The
     * handler logs the error instead.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob() + exceptionHandler)

    /**
     * 预加载视频到缓存
     * @param vid 视频id
     * @param config 预加载配置
     */
    @JvmStatic
    @JvmOverloads
    fun preloadToCache(vid: String, rate: PolyvBitRate? = null, config: PLVProxyCachePreloadConfig = PLVProxyCachePreloadConfig.globalConfig): Job? {
        try {
            // Both checks must pass before any work is scheduled. A failed check is logged, and
            // the caller gets null instead of a Job.
            require(PLVReflectionUtil.isPlvProxyCacheAvailable()) {
                "preloadToCache require video cache module"
            }
            require(PLVProxyCacheProvider.isProxyCacheEnable()) {
                "preloadToCache require setup proxy cache, call PLVProxyCacheProvider.setupProxyCacheServer() to setup proxy cache"
            }
        } catch (e: Throwable) {
            TorlevoCommonLog.e(TAG, "preloadToCache error, msg = ${e.message}")
            return null
        }

        return scope.launch {
            // A thrown error or a null result is logged, and the job ends without preloading.
            val video = runCatching { requireNotNull(PolyvSDKUtil.loadVideoJSON2Video(vid)) }
                .getOrElse {
                    TorlevoCommonLog.e(TAG, "preloadToCache load video json error, exception = $it")
                    null
                } ?: return@launch
            if (video.hlsPrivate > 0) {
                TorlevoCommonLog.w(TAG, "preloadToCache failed because video hlsPrivate ${video.hlsPrivate} > 0")
                return@launch
            }
            // The requested rate is capped at the video's dfNum, so num 3 with dfNum 2 gives
            // getBitRate(2). A null rate uses ziDong.
            val bitrate = rate?.let { PolyvBitRate.getBitRate(it.num.coerceAtMost(video.dfNum)) } ?: PolyvBitRate.ziDong
            val playUrl = TorlevoVideoInnerUtil.buildPlayUrl(PolyvSDKUtil.getPid(), bitrate , 1, false , false, video as PolyvVideoVO)
            // Stops here if the caller cancelled the Job while the video was loading.
            ensureActive()
            PLVProxyCachePreloadManager.preload(playUrl, config = config)
        }
    }

}
