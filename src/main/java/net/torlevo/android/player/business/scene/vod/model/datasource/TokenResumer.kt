/*
 * Bridges a callback-style token result into a suspended coroutine by resuming its continuation
 * with success.
 */
package net.torlevo.android.player.business.scene.vod.model.datasource

import kotlin.coroutines.Continuation

import net.torlevo.android.player.business.scene.vod.model.vo.PLVVodVideoTokenVO

/**
 * 令牌恢复器
 *
 * 用于从挂起状态恢复协程，将令牌结果传递给挂起函数
 *
 * @property continuation 挂起函数的续传对象
 */
private class TokenResumer(
    private val continuation: Continuation<PLVVodVideoTokenVO>,
) : (PLVVodVideoTokenVO) -> Unit {

    override fun invoke(tokenVideo: PLVVodVideoTokenVO) {
        // Invoke at most once, because a continuation must not be resumed twice.
        continuation.resumeWith(Result.success(tokenVideo))
    }
}
