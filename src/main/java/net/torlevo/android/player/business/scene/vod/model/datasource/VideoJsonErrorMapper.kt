/*
 * Wraps any Throwable into a business exception tagged ERROR_GET_VIDEO_JSON and keeps it as the
 * cause; unlike the subtitle mapper, it passes no message.
 */
package net.torlevo.android.player.business.scene.vod.model.datasource

import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessError
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessException

/**
 * 视频Json错误映射器
 */
private object VideoJsonErrorMapper : (Throwable) -> PLVMediaPlayerBusinessException {
    override fun invoke(e: Throwable): PLVMediaPlayerBusinessException {
        return PLVMediaPlayerBusinessException(
            error = PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_JSON,
            cause = e
        )
    }
}
