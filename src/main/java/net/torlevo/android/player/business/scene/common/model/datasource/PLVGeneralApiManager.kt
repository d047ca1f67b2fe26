/*
 * Wraps two remote requests: one fetches and decodes a single video's JSON description, and the
 * other fetches one page of the account's video list. Both return a Result instead of throwing, so
 * callers handle a failed request as a value.
 */
package net.torlevo.android.player.business.scene.common.model.datasource

import net.torlevo.android.player.business.scene.common.model.api.api_api_torlevo_net
import net.torlevo.android.player.business.scene.common.model.api.api_player_torlevo_net
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoJsonVO
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoListResponseVO
import net.torlevo.android.player.business.scene.common.model.api.vo.decrypt
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodAuthentication
import net.torlevo.android.player.sdk.foundation.network.retrofit.security.RequestSignatureHandler

/**
 * Torlevo player general API management
 * Manage common API, such as video list query for search, etc.
 */
internal object PLVGeneralApiManager {

    suspend fun getVideoJson(videoId: String): Result<PLVVodVideoJsonVO> {
        return runCatching {
            // A null response, or a null result from decrypt keyed by the video id, is turned into
            // an IllegalArgumentException, which runCatching then reports as a failure.
            api_player_torlevo_net.getVideoJson(videoId)?.decrypt(videoId) ?: throw IllegalArgumentException("Get video json failed")
        }
    }

    suspend fun getVodVideoList(
        authentication: PLVVodAuthentication, pageNum: Int, pageSize: Int
    ): Result<PLVVodVideoListResponseVO> {
        // The request is signed with a handler built from the account's secret key, and the
        // current millisecond timestamp ts is sent with the page number and size.
        val requestSignatureHandler = RequestSignatureHandler.signVod(authentication.secretKey)
        val ts = System.currentTimeMillis()
        // The same userIdOrAppId fills two parameters. As in getVideoJson, a failure becomes a
        // failed Result.
        return runCatching {
            api_api_torlevo_net.getVideoList(
                requestSignatureHandler, authentication.userIdOrAppId, authentication.userIdOrAppId, pageNum, pageSize, ts
            )
        }
    }

}
