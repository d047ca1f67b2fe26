/*
 * Builds VodRememberPlayProgressUseCase for vodMediaPlayerModule from the VOD coroutine scope,
 * repo and data mediator.
 */
package net.torlevo.android.player.business.scene.vod.di

import net.torlevo.android.player.business.scene.vod.model.PLVVodMediaPlayerRepo
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.vod.viewmodel.coroutine.PLVVodMediaPlayerCoroutineScope
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodRememberPlayProgressUseCase
import net.torlevo.android.player.sdk.foundation.di.InstanceProvider

internal object VodRememberPlayProgressProvider : (InstanceProvider) -> VodRememberPlayProgressUseCase {

    override fun invoke(instanceProvider: InstanceProvider): VodRememberPlayProgressUseCase {
        // Besides its own module entry, this use case is looked up by VodMediaDataSourceProvider.
        // Any dependency added here is therefore also resolved whenever VodMediaDataSourceUseCase
        // is built.
        return VodRememberPlayProgressUseCase(
            coroutineScope = instanceProvider.get(PLVVodMediaPlayerCoroutineScope::class.java),
            repo = instanceProvider.get(PLVVodMediaPlayerRepo::class.java),
            mediator = instanceProvider.get(PLVVodMediaPlayerDataMediator::class.java)
        )
    }
}
