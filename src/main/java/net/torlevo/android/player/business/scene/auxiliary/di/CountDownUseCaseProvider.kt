/*
 * Builds an AuxiliaryCountDownUseCase from two entries fetched by class from the InstanceProvider:
 * the PLVAuxiliaryMediaPlayerDataMediator and a CoroutineScope, which the use case receives as its
 * mainScope.
 */
package net.torlevo.android.player.business.scene.auxiliary.di

import kotlinx.coroutines.CoroutineScope
import net.torlevo.android.player.business.scene.auxiliary.model.mediator.PLVAuxiliaryMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.auxiliary.viewmodel.usecase.AuxiliaryCountDownUseCase
import net.torlevo.android.player.sdk.foundation.di.InstanceProvider

internal object CountDownUseCaseProvider : (InstanceProvider) -> AuxiliaryCountDownUseCase {
    override fun invoke(provider: InstanceProvider): AuxiliaryCountDownUseCase {
        return AuxiliaryCountDownUseCase(
            mediator = provider.get(PLVAuxiliaryMediaPlayerDataMediator::class.java),
            mainScope = provider.get(CoroutineScope::class.java),
        )
    }
}
