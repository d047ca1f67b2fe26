/*
 * Registers a provider for each of the six auxiliary player types in one DependModule: the data
 * mediator, the count-down, image-loading and media-data-source use cases, the grouped use cases
 * and the view model.
 */
package net.torlevo.android.player.business.scene.auxiliary.di

import net.torlevo.android.player.business.scene.auxiliary.model.mediator.PLVAuxiliaryMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.auxiliary.viewmodel.PLVAuxiliaryMediaPlayerViewModel
import net.torlevo.android.player.business.scene.auxiliary.viewmodel.usecase.AuxiliaryCountDownUseCase
import net.torlevo.android.player.business.scene.auxiliary.viewmodel.usecase.AuxiliaryLoadImageUseCase
import net.torlevo.android.player.business.scene.auxiliary.viewmodel.usecase.AuxiliaryMediaDataSourceUseCase
import net.torlevo.android.player.business.scene.auxiliary.viewmodel.usecase.PLVAuxiliaryMediaPlayerViewModelUseCases
import net.torlevo.android.player.sdk.foundation.di.DependModule

internal object AuxiliaryModuleRegistrar : (DependModule) -> Unit {

    override fun invoke(module: DependModule) {
        // Each class key is paired with a provider object that builds its instance from an
        // InstanceProvider, so changing a constructor means changing the matching provider, not
        // this list.
        module.provide(PLVAuxiliaryMediaPlayerDataMediator::class.java, DataMediatorProvider)
        module.provide(AuxiliaryCountDownUseCase::class.java, CountDownUseCaseProvider)
        module.provide(AuxiliaryLoadImageUseCase::class.java, LoadImageUseCaseProvider)
        module.provide(AuxiliaryMediaDataSourceUseCase::class.java, MediaDataSourceUseCaseProvider)
        module.provide(PLVAuxiliaryMediaPlayerViewModelUseCases::class.java, ViewModelUseCasesProvider)
        module.provide(PLVAuxiliaryMediaPlayerViewModel::class.java, ViewModelProvider)
    }

}
