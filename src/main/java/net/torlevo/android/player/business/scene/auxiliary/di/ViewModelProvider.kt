/*
 * Builds PLVAuxiliaryMediaPlayerViewModel from two class lookups on the InstanceProvider: the data
 * mediator and PLVAuxiliaryMediaPlayerViewModelUseCases, which bundles the count-down,
 * image-loading and data-source use cases that ViewModelUseCasesProvider fetches.
 */
package net.torlevo.android.player.business.scene.auxiliary.di

import net.torlevo.android.player.business.scene.auxiliary.model.mediator.PLVAuxiliaryMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.auxiliary.viewmodel.PLVAuxiliaryMediaPlayerViewModel
import net.torlevo.android.player.business.scene.auxiliary.viewmodel.usecase.PLVAuxiliaryMediaPlayerViewModelUseCases
import net.torlevo.android.player.sdk.foundation.di.InstanceProvider

internal object ViewModelProvider : (InstanceProvider) -> PLVAuxiliaryMediaPlayerViewModel {
    override fun invoke(provider: InstanceProvider): PLVAuxiliaryMediaPlayerViewModel {
        return PLVAuxiliaryMediaPlayerViewModel(
            dataMediator = provider.get(PLVAuxiliaryMediaPlayerDataMediator::class.java),
            viewModelUseCases = provider.get(PLVAuxiliaryMediaPlayerViewModelUseCases::class.java),
        )
    }
}
