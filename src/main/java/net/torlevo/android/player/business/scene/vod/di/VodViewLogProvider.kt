/*
 * Builds VodViewLogUseCase for vodMediaPlayerModule from the VOD coroutine scope, repo and data
 * mediator.
 */
package net.torlevo.android.player.business.scene.vod.di

import net.torlevo.android.player.business.scene.vod.model.PLVVodMediaPlayerRepo
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.vod.viewmodel.coroutine.PLVVodMediaPlayerCoroutineScope
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodViewLogUseCase
import net.torlevo.android.player.sdk.foundation.di.InstanceProvider

internal object VodViewLogProvider : (InstanceProvider) -> VodViewLogUseCase {

    override fun invoke(instanceProvider: InstanceProvider): VodViewLogUseCase {
        // Each invoke constructs a new use case. The three lookups use the same class keys as the
        // other builders here, so this use case gets whatever instances InstanceProvider returns
        // for those keys.
        return VodViewLogUseCase(
            coroutineScope = instanceProvider.get(PLVVodMediaPlayerCoroutineScope::class.java),
            repo = instanceProvider.get(PLVVodMediaPlayerRepo::class.java),
            mediator = instanceProvider.get(PLVVodMediaPlayerDataMediator::class.java)
        )
    }
}
