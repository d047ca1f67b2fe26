/*
 * Wraps any Throwable from subtitle loading into a business exception tagged ERROR_GET_VIDEO_JSON
 * with a fixed message, keeping the original as its cause.
 */
package net.torlevo.android.player.business.scene.vod.model.datasource

import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessError
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessException

/**
 * 字幕错误映射器
 */
private object SubtitleErrorMapper : (Throwable) -> PLVMediaPlayerBusinessException {
    /**
     * Subtitle failures reuse the video JSON error code, so only the message tells them apart.
     */
    override fun invoke(e: Throwable): PLVMediaPlayerBusinessException = PLVMediaPlayerBusinessException(
        error = PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_JSON,
        message = "get subtitle srt raw string error",
        cause = e
    )
}
