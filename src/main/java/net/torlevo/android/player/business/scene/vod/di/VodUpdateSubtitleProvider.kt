/*
 * Builds VodUpdateSubtitleUseCase for vodMediaPlayerModule, which registers this object as the
 * builder for that use case.
 */
package net.torlevo.android.player.business.scene.vod.di

import net.torlevo.android.player.business.scene.vod.model.PLVVodMediaPlayerRepo
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.vod.viewmodel.coroutine.PLVVodMediaPlayerCoroutineScope
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodUpdateSubtitleUseCase
import net.torlevo.android.player.sdk.foundation.di.InstanceProvider

internal object VodUpdateSubtitleProvider : (InstanceProvider) -> VodUpdateSubtitleUseCase {

    override fun invoke(instanceProvider: InstanceProvider): VodUpdateSubtitleUseCase {
        // Takes the same three inputs as the QoS-trace and view-log builders: the VOD coroutine
        // scope, data mediator and repo. Each is resolved by class key on every invoke and bound
        // by parameter name.
        return VodUpdateSubtitleUseCase(
            coroutineScope = instanceProvider.get(PLVVodMediaPlayerCoroutineScope::class.java),
            mediator = instanceProvider.get(PLVVodMediaPlayerDataMediator::class.java),
            repo = instanceProvider.get(PLVVodMediaPlayerRepo::class.java)
        )
    }
}
