/*
 * Crops one thumbnail from a sprite image that holds many preview tiles for a video. setVideoVO
 * stores the video and drops the cached download when the sprite URL changes. getPreviewAtPosition
 * maps a playback position to a tile index, then turns that index into a row and column rectangle.
 * It fetches the sprite bytes through getProgressImageByteArray, which shares a single cached
 * download. It then decodes only that rectangle and returns it, or returns null.
 */
package com.easefun.polyvsdk.video.progress

import android.graphics.Bitmap
import android.graphics.BitmapRegionDecoder
import android.graphics.Rect

import com.easefun.polyvsdk.net.manager.PLVNetWorkManager
import com.easefun.polyvsdk.vo.PolyvVideoVO

import java.io.IOException
import java.nio.ByteBuffer

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking

import net.torlevo.android.common.libs.app.PLVApplicationContext
import net.torlevo.android.common.libs.lang.Duration
import net.torlevo.android.player.business.scene.common.coroutine.PLVMediaPlayerGlobalCoroutineScope
import net.torlevo.android.player.sdk.foundation.log.getLogger

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * @description: 获取目标视频的预览数据
 */
private const val TAG: String = "PLVVideoPreviewGetter"
/**
 * A row of the preview image holds 50 previews, each 160x90.
 */
private const val PREVIEW_INTERVAL: Int = 50
private const val PREVIEW_WIDTH: Int = 160
private const val PREVIEW_HEIGHT: Int = 90

/**
 * 进度条缩略图获取类
 */
class PLVVideoPreviewGetter {
    /**
     * The HTTP client is built only on first use, so getters that never download create no client.
     */
    private val clientLazy = lazy {
        PLVNetWorkManager.a(PLVApplicationContext.getApplicationContext()).build()
    }
    private val client: OkHttpClient by clientLazy

    private var videoVO: PolyvVideoVO? = null
    /**
     * This holds the in-flight or finished sprite download, so the image is fetched once per URL.
     */
    private var progressImageDeferred: Deferred<ByteArray?>? = null

    fun setVideoVO(videoVO: PolyvVideoVO) {
        // The cache is reset only when the URL differs. A new object with the same URL is ignored,
        // and the old videoVO is kept.
        if (videoVO.progressImage != this.videoVO?.progressImage) {
            this.videoVO = videoVO
            this.progressImageDeferred = null
        }
    }

    fun getPreviewAtPosition(position: Long): Bitmap? {
        // runBlocking blocks the calling thread until the download and the decode are done.
        return runBlocking {
            val videoVO = this@PLVVideoPreviewGetter.videoVO ?: return@runBlocking null
            val duration = Duration.millis(videoVO.duration2Millisecond)
            // 每张缩略图的时间间隔
            val interval = when {
                // For example, a 300 s video uses 5 s tiles. A position of 130,000 ms gives index
                // 26, so col is 26 and row is 0, and the rect is (4160, 0, 4320, 90). Index 60
                // would give col 10 and row 1.
                duration <= Duration.seconds(60) -> Duration.seconds(2)
                duration <= Duration.seconds(240) -> Duration.seconds(3)
                duration <= Duration.seconds(600) -> Duration.seconds(5)
                else -> Duration.seconds(15)
            }
            val index = (Duration.millis(position).toSeconds() / interval.toSeconds()).toInt()
            val col = index % PREVIEW_INTERVAL
            val row = index / PREVIEW_INTERVAL
            val rect = Rect(
                /* left = */col * ThumbnailWidth,
                /* top = */row * ThumbnailHeight,
                /* right = */col * ThumbnailWidth + ThumbnailWidth,
                /* bottom = */row * ThumbnailHeight + ThumbnailHeight
            )
            // Any Throwable from the download or the decode is logged, and the method returns
            // null.
            try {
                getProgressImageByteArray()?.let {
                    decodeRegionDecoder(ByteBuffer.wrap(it))
                }?.run {
                    // The finally block recycles the decoder even if decodeRegion throws, since
                    // each call builds a new decoder.
                    try {
                        decodeRegion(rect, null)
                    } finally {
                        recycle()
                    }
                }
            } catch (e: Throwable) {
                getLogger().error(TAG, e.message, e)
                null
            }
        }
    }

    /**
     * 获取缩略图
     */
    private suspend fun getProgressImageByteArray(): ByteArray? {
        return coroutineScope {
            val url = videoVO?.progressImage
            val deferred = progressImageDeferred
            // A later or concurrent caller awaits the same deferred instead of starting another
            // request.
            if (deferred != null) {
                // 已经请求中
                deferred.await()
            } else if (url.isNullOrBlank()) {
                null
            } else {
                val request = Request.Builder()
                    .url(url)
                    .build()
                // The download runs in the global scope, so the cached deferred does not depend on
                // this caller's scope.
                PLVMediaPlayerGlobalCoroutineScope.async(Dispatchers.IO) {
                    // A response with no body yields null.
                    client.newCall(request).execute().body?.bytes()
                }.also {
                    progressImageDeferred = it
                }.await()
            }
        }
    }

    @Throws(IOException::class)
    private fun decodeRegionDecoder(byteBuffer: ByteBuffer): BitmapRegionDecoder {
        // Copies the buffer's remaining bytes and advances its position.
        return ByteArray(byteBuffer.remaining()).let {
            byteBuffer.get(it)
            BitmapRegionDecoder.newInstance(it, 0, it.size, false)
        }
    }

    companion object {
        /**
         * These tile sizes, together with PREVIEW_INTERVAL tiles per row, locate each thumbnail in
         * the sprite.
         */
        private const val ThumbnailWidth = 160 // 每个缩略图的宽度
        private const val ThumbnailHeight = 90 // 每个缩略图的高度
    }
}
