/*
 * Picks the video token that playback should use and caches it in the mediator's
 * currentVideoToken, which is shared state. getVideoToken reads the media resource and video json
 * from the mediator. It returns null when no token is needed, reuses the cached token while it
 * still fits the resource, and otherwise requests a new one from the repo and stores it.
 * markTokenUsed and resetToken clear that cache, so the next getVideoToken call has to request
 * again.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.usecase

import kotlinx.coroutines.coroutineScope
import net.torlevo.android.player.business.scene.common.model.api.vo.isNeedVideoToken
import net.torlevo.android.player.business.scene.common.model.api.vo.canUseTo
import net.torlevo.android.player.business.scene.common.model.api.vo.isValid
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessError
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessException
import net.torlevo.android.player.business.scene.vod.model.PLVVodMediaPlayerRepo
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.vod.model.vo.PLVVodVideoTokenVO

/**
 * Video 播放用例：获取 Token
 *
 * 职责：
 * - 检查是否需要 Token
 * - 检查 Token 是否可用
 * - 请求并存储 Token
 * - 移除一次性 Token
 */
internal class VodGetVideoTokenUseCase(
    private val repo: PLVVodMediaPlayerRepo,
    private val mediator: PLVVodMediaPlayerDataMediator
) {

    /**
     * 获取视频播放 Token
     *
     * @return Token 信息(可能为 null)
     * @throws PLVMediaPlayerBusinessException 缺少媒体资源或视频 json、或获取不到 Token 时抛出
     */
    suspend fun getVideoToken(): PLVVodVideoTokenVO? = coroutineScope {
        // Both mediator inputs must be set before this call, or it fails with
        // ERROR_GET_VIDEO_TOKEN before any cache check.
        val mediaResource = mediator.vodMediaResource ?: throw PLVMediaPlayerBusinessException(
            PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_TOKEN,
            "getVideoToken require media resource, but current media resource is null"
        )
        val videoJson = mediator.currentVideoJson?.value ?: throw PLVMediaPlayerBusinessException(
            PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_TOKEN,
            "getVideoToken require video json, but current video json is null"
        )
        // When the video json needs no token, any cached token is dropped, so a stale one is never
        // reused later.
        if (!videoJson.isNeedVideoToken()) {
            mediator.currentVideoToken = null
            return@coroutineScope mediator.currentVideoToken
        }
        // The cached token is reused only when isValid and canUseTo both return true for this
        // exact resource. Null tokenData fails the check.
        if (mediator.currentVideoToken?.tokenData?.isValid() == true
            && mediator.currentVideoToken?.tokenData?.canUseTo(mediaResource) == true
        ) {
            return@coroutineScope mediator.currentVideoToken
        }
        // A response whose tokenData.token is null counts as no response. It throws and leaves the
        // cache untouched.
        val currentVideoToken = repo.getVideoToken(mediaResource)?.takeIf { it.tokenData?.token != null }
            ?: throw PLVMediaPlayerBusinessException(
                PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_TOKEN,
                "getVideoToken, video token is null"
            )
        mediator.currentVideoToken = currentVideoToken
        return@coroutineScope mediator.currentVideoToken
    }

    /**
     * 标记当前 Token 已使用(用于一次性 Token)
     */
    fun markTokenUsed() {
        // Only disposable tokens are cleared, so a reusable token stays cached for the next call.
        if (mediator.currentVideoToken?.tokenData?.disposable == true) {
            resetToken()
        }
    }

    /**
     * 清除当前 Token
     */
    fun resetToken() {
        mediator.currentVideoToken = null
    }
}
