/*
 * Fetches the video JSON for a media resource and records both the resource and the result in the
 * mediator, failing with a business exception when the repo returns nothing.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.usecase

import kotlinx.coroutines.coroutineScope
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoJsonVO
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMediaResource
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessError
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessException
import net.torlevo.android.player.business.scene.vod.model.PLVVodMediaPlayerRepo
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator

internal class VodGetVideoJsonUseCase(
    private val repo: PLVVodMediaPlayerRepo,
    private val mediator: PLVVodMediaPlayerDataMediator,
) {

    suspend fun getVideoJson(
        resource: PLVVodMediaResource,
    ): PLVVodVideoJsonVO = coroutineScope {
        // The old JSON is cleared before the new resource is set, so observers never pair a new
        // resource with a stale JSON; on failure it stays null.
        mediator.currentVideoJson?.value = null
        mediator.currentMediaResource?.value = resource
        // A null result throws ERROR_GET_VIDEO_JSON; left uncaught inside
        // PLVVodMediaPlayerCoroutineScope, it surfaces as that business error event.
        repo.getVideoJson(resource)?.also {
            mediator.currentVideoJson?.value = it
        } ?: throw PLVMediaPlayerBusinessException(
            PLVMediaPlayerBusinessError.ERROR_GET_VIDEO_JSON,
            "video json is null"
        )
    }
}
