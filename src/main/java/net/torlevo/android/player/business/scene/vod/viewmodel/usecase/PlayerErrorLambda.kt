/*
 * Turns a raw player error event into a thrown business exception with the general player error
 * code, so callers handle it like any other business failure.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.usecase

import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessError
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessException
import net.torlevo.android.player.core.api.listener.event.PLVMediaPlayerOnErrorEvent

/**
 * 将播放器错误事件转换为业务异常抛出
 */
internal class PlayerErrorLambda(
    private val event: PLVMediaPlayerOnErrorEvent,
) {

    suspend operator fun invoke() {
        // Never returns normally; what and extra survive only as text in the message.
        throw PLVMediaPlayerBusinessException(
            PLVMediaPlayerBusinessError.ERROR_GENERAL_PLAYER_ERROR,
            "player error what=[${event.what}], extra=[${event.extra}]"
        )
    }
}
