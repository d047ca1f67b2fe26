/*
 * Routes the VOD player's data requests to a local store, a network source or both, and returns
 * what they give. Video JSON and play tokens come from the local source first, and the network is
 * asked only when that gives null. Play progress asks the network and the local store at the same
 * time and prefers the network value. Event logs are saved locally and uploaded in parallel. Video
 * length comes from the current video JSON held by the data mediator.
 */
package net.torlevo.android.player.business.scene.vod.model

import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVQosEventVO
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoJsonVO
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodViewLogVO
import net.torlevo.android.player.business.scene.common.model.datasource.PLVElogLocalDataSource
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaBitRate
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMediaResource
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessException
import net.torlevo.android.player.business.scene.vod.model.datasource.PLVVodMediaLocalDataSource
import net.torlevo.android.player.business.scene.vod.model.datasource.PLVVodMediaNetworkDataSource
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.vod.model.vo.PLVVodElogStatisticsData
import net.torlevo.android.player.business.scene.vod.model.vo.PLVVodVideoTokenVO
import net.torlevo.android.player.sdk.foundation.json.encodeToJson
import net.torlevo.android.player.sdk.foundation.lang.Duration

/**
 * 点播媒体播放器提供的数据仓库
 */
internal class PLVVodMediaPlayerRepo(
    private val dataMediator: PLVVodMediaPlayerDataMediator,
    val networkDataSource: PLVVodMediaNetworkDataSource,
    private val localDataSource: PLVVodMediaLocalDataSource,
    private val elogLocalDataSource: PLVElogLocalDataSource
) {

    suspend fun deletePlayProgress(mediaResource: PLVVodMediaResource) {
        localDataSource.deletePlayProgress(mediaResource)
    }

    /**
     * 获取本地已下载的清晰度列表
     */
    suspend fun getLocalDownloadedBitRates(mediaResource: PLVVodMediaResource): List<PLVMediaBitRate> =
        localDataSource.getLocalDownloadedBitRates(mediaResource)

    /**
     * 获取 pdx 文件的二进制数据
     */
    suspend fun getPdxBytes(url: String): ByteArray? = networkDataSource.getPdxBytes(url)

    /**
     * 获取播放进度（毫秒，非负），优先返回和服务器一致的进度
     *
     * @param searchNetworkProgress 是否优先查询服务器记录的视频进度
     * @return 毫秒数，非负，null表示没有记录或进度不在有效范围内
     */
    suspend fun getPlayProgress(
        mediaResource: PLVVodMediaResource, searchNetworkProgress: Boolean = true
    ): Long? = coroutineScope {
        // Both lookups run at the same time. awaitAll keeps the list order, so the network value
        // comes first and wins when it is non-null and non-negative. The local value is used
        // otherwise.
        buildList {
            if (searchNetworkProgress) {
                // Skipped when searchNetworkProgress is false, so only the local progress is
                // checked.
                add(async { networkDataSource.getPlayProgress(mediaResource) })
            }
            add(async { localDataSource.getPlayProgress(mediaResource) })
        }.awaitAll().firstOrNull { it != null && it >= 0 }?.let {
            // Example: a 120 s video gives a valid range of 10 s to 110 s. A progress of 5000 ms
            // or 115000 ms gives null, and 60000 ms is returned.
            val duration = Duration.millis(it)
            // With no current video JSON the total is zero seconds. The upper bound then stays
            // below the 10 s lower bound, so every progress is rejected.
            val totalDuration =
                Duration.seconds(dataMediator.currentVideoJson?.value?.durationSeconds ?: 0L)
            // 距离开头或结尾不足 10 秒的进度不返回
            val includedRange =
                duration >= Duration.seconds(10) && duration <= totalDuration.minus(
                    Duration.seconds(
                        10
                    )
                )
            if (includedRange) it else null
        }
    }

    /**
     * 获取 srt 字幕的 srt RawString 数据
     */
    suspend fun getSubtitleSrtRawString(url: String): String? = if (url.startsWith("http")) {
        // The "http" prefix also matches "https" URLs, so both are fetched over the network.
        networkDataSource.getSubtitleSrtRawString(url)
    } else {
        // Any other string, such as a local file path, is read by the local data source.
        localDataSource.getSubtitleSrtRawString(url)
    }

    /**
     * 获取视频附带的数据
     */
    suspend fun getVideoJson(mediaResource: PLVVodMediaResource): PLVVodVideoJsonVO? =
        localDataSource.getVideoJson(mediaResource) ?: networkDataSource.getVideoJson(
            mediaResource.videoId
        )

    /**
     * 获取视频播放的 Token
     */
    @Throws(InterruptedException::class, PLVMediaPlayerBusinessException::class)
    suspend fun getVideoToken(mediaResource: PLVVodMediaResource): PLVVodVideoTokenVO? =
        localDataSource.getVideoToken(mediaResource) ?: networkDataSource.getVideoToken(
            mediaResource
        )


    /**
     * coroutineScope waits for both child launches to finish before it returns. The Job it returns
     * belongs to the upload launch.
     */
    suspend fun sendElog(statisticsData: PLVVodElogStatisticsData): Job = coroutineScope {
        launch {
            // The statistics are saved locally as JSON, independent of whether the upload
            // succeeds.
            elogLocalDataSource.saveElog(encodeToJson(statisticsData))
        }
        launch {
            // The uploader gets this repository and the same statistics data.
            ElogUploader(this@PLVVodMediaPlayerRepo, statisticsData)()
        }
    }

    /**
     * 发送质量事件统计
     */
    suspend fun sendQosEvent(qosEventVO: PLVQosEventVO) {
        networkDataSource.sendQosEvent(qosEventVO)
    }

    /**
     * 发送观看上报
     */
    suspend fun sendViewLog(viewLogVO: PLVVodViewLogVO) {
        networkDataSource.sendViewLog(viewLogVO)
    }
    
    /**
     * Only the local record is updated here. Network progress is read in getPlayProgress but never
     * written through this class.
     */
    suspend fun updatePlayProgress(mediaResource: PLVVodMediaResource, progress: Long) {
        localDataSource.updatePlayProgress(mediaResource, progress)
    }
}
