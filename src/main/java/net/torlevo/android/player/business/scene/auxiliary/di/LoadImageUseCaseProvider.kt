/*
 * Builds an AuxiliaryLoadImageUseCase whose only dependency is the
 * PLVAuxiliaryMediaPlayerDataMediator fetched from the InstanceProvider, the same key the
 * count-down and data-source providers request.
 */
package net.torlevo.android.player.business.scene.auxiliary.di

import net.torlevo.android.player.business.scene.auxiliary.model.mediator.PLVAuxiliaryMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.auxiliary.viewmodel.usecase.AuxiliaryLoadImageUseCase
import net.torlevo.android.player.sdk.foundation.di.InstanceProvider

internal object LoadImageUseCaseProvider : (InstanceProvider) -> AuxiliaryLoadImageUseCase {
    override fun invoke(provider: InstanceProvider): AuxiliaryLoadImageUseCase {
        return AuxiliaryLoadImageUseCase(
            mediator = provider.get(PLVAuxiliaryMediaPlayerDataMediator::class.java),
        )
    }
}
