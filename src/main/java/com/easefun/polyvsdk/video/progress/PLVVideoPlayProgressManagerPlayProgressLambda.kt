/*
 * Starts concurrent IO lookups of a saved play position from local sources (by vid and by path)
 * and from the network, in an order set by localFirst. It then returns the first non-null,
 * non-negative result in that order, or -1 when none qualifies.
 */
package com.easefun.polyvsdk.video.progress

import com.easefun.polyvsdk.vo.PolyvVideoVO

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * 按顺序等待各来源的播放进度，返回第一个有效值，都无效时返回 -1
 */
internal suspend fun CoroutineScope.playProgress(
    localFirst: Boolean,
    enableLocalProgress: Boolean,
    enableNetworkProgress: Boolean,
    manager: PLVVideoPlayProgressManager,
    newVid: String,
    path: String,
    videoVO: PolyvVideoVO?,
    key: String
): Long {
    // Insertion order sets priority, because the result is picked by list position and not by
    // which lookup finishes first.
    val playProgress = mutableListOf<Deferred<Long?>>()
    if (localFirst) {
        if (enableLocalProgress) {
            playProgress += async(Dispatchers.IO) {
                playProgressByVid(manager, newVid)
            }
            playProgress += async(Dispatchers.IO) {
                playProgressByPath(manager, path)
            }
        }
        if (enableNetworkProgress) {
            playProgress += async(Dispatchers.IO) {
                playProgressOfNetwork(manager, videoVO, newVid, key)
            }
        }
    } else {
        if (enableNetworkProgress) {
            playProgress += async(Dispatchers.IO) {
                playProgressOfNetwork(manager, videoVO, newVid, key)
            }
        }
        if (enableLocalProgress) {
            playProgress += async(Dispatchers.IO) {
                playProgressByVid(manager, newVid)
            }
            playProgress += async(Dispatchers.IO) {
                manager.getProgressByPath(path)
            }
        }
    }
    // map awaits every lookup before picking, so the call lasts as long as the slowest source. A
    // chosen value not above manager.toMillis(10) makes require throw IllegalArgumentException
    // instead of returning -1.
    return playProgress
        .map { it.await() }
        .firstOrNull { it != null && it >= 0 }
        ?.also { progress ->
            require(progress > manager.toMillis(10))
            videoVO?.let {
                // The same margin applies at the end, so a position too close to the video's total
                // duration also throws.
                require(progress < it.duration2Millisecond - manager.toMillis(10))
            }
        } ?: -1L
}
