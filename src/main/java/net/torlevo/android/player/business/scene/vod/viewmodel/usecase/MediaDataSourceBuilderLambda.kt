/*
 * Builds the VOD media data source from the current video JSON and video URL, and stores it on the
 * mediator before returning it. A missing JSON or URL raises a business exception. For a
 * VRM-encrypted .pdx URL it first fetches the pdx bytes on the IO dispatcher and then plays from
 * the containing directory.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.usecase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.torlevo.android.player.business.scene.common.model.api.vo.isVrmEncrypted
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessError
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessException
import net.torlevo.android.player.core.api.vo.PLVVodMediaDataSource

/**
 * 媒体数据来源构建器
 */
internal class MediaDataSourceBuilderLambda(
    private val useCase: VodMediaDataSourceUseCase,
) {

    suspend operator fun invoke(): PLVVodMediaDataSource {
        val json = useCase.mediator.currentVideoJson?.value
            ?: throw PLVMediaPlayerBusinessException(
                PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_JSON,
                "generateMediaDataSource require video json, but current video json is null"
            )

        var videoUrl = useCase.mediaInfoUseCase.currentVideoUrl()
            ?: throw PLVMediaPlayerBusinessException(
                PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_JSON,
                "video url is null"
            )

        var pdxBytes: ByteArray? = null
        // VRM 加密的 .pdx 地址需先下载 pdx 数据，再以所在目录作为播放地址
        if (json.isVrmEncrypted() && videoUrl.substringBefore("?").endsWith(".pdx")) {
            pdxBytes = withContext(Dispatchers.IO) {
                useCase.repo.getPdxBytes(videoUrl)
            }
            if (pdxBytes == null) {
                throw PLVMediaPlayerBusinessException(
                    PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_PDX,
                    "video pdx is null"
                )
            }

            // Cuts at the last slash, so v/a/x.pdx?t=1 becomes v/a; for every other URL pdxBytes
            // stays null.
            videoUrl = videoUrl.substringBeforeLast('/')
        }

        val mediaDataSource = PLVVodMediaDataSource(videoUrl, pdxBytes)
        // Stored before returning, so other readers of the mediator see the source that was just
        // built.
        useCase.mediator.currentDataSource = mediaDataSource
        return mediaDataSource
    }
}
