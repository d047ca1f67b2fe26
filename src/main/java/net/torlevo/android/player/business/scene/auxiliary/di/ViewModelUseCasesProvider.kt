/*
 * Bundles the image-loading, count-down and media-data-source use cases into one
 * PLVAuxiliaryMediaPlayerViewModelUseCases for the view model, fetching each by class from the
 * InstanceProvider.
 */
package net.torlevo.android.player.business.scene.auxiliary.di

import net.torlevo.android.player.business.scene.auxiliary.viewmodel.usecase.AuxiliaryCountDownUseCase
import net.torlevo.android.player.business.scene.auxiliary.viewmodel.usecase.AuxiliaryLoadImageUseCase
import net.torlevo.android.player.business.scene.auxiliary.viewmodel.usecase.AuxiliaryMediaDataSourceUseCase
import net.torlevo.android.player.business.scene.auxiliary.viewmodel.usecase.PLVAuxiliaryMediaPlayerViewModelUseCases
import net.torlevo.android.player.sdk.foundation.di.InstanceProvider

internal object ViewModelUseCasesProvider : (InstanceProvider) -> PLVAuxiliaryMediaPlayerViewModelUseCases {
    override fun invoke(provider: InstanceProvider): PLVAuxiliaryMediaPlayerViewModelUseCases {
        // The data-source use case gets its own count-down use case lookup, so the count-down
        // dependency is requested twice: once directly here and once inside the data-source use
        // case.
        return PLVAuxiliaryMediaPlayerViewModelUseCases(
            loadImageUseCase = provider.get(AuxiliaryLoadImageUseCase::class.java),
            countDownUseCase = provider.get(AuxiliaryCountDownUseCase::class.java),
            dataSourceUseCase = provider.get(AuxiliaryMediaDataSourceUseCase::class.java),
        )
    }
}
