/*
 * Builds an AuxiliaryMediaDataSourceUseCase from four InstanceProvider lookups: the data mediator,
 * the count-down use case, an IPLVAuxiliaryBindingBridge, and a CoroutineScope passed in as
 * mainScope.
 */
package net.torlevo.android.player.business.scene.auxiliary.di

import kotlinx.coroutines.CoroutineScope
import net.torlevo.android.player.business.scene.auxiliary.model.mediator.PLVAuxiliaryMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.auxiliary.viewmodel.api.IPLVAuxiliaryBindingBridge
import net.torlevo.android.player.business.scene.auxiliary.viewmodel.usecase.AuxiliaryCountDownUseCase
import net.torlevo.android.player.business.scene.auxiliary.viewmodel.usecase.AuxiliaryMediaDataSourceUseCase
import net.torlevo.android.player.sdk.foundation.di.InstanceProvider

internal object MediaDataSourceUseCaseProvider : (InstanceProvider) -> AuxiliaryMediaDataSourceUseCase {
    override fun invoke(provider: InstanceProvider): AuxiliaryMediaDataSourceUseCase {
        // The count-down use case is fetched through the provider, which AuxiliaryModuleRegistrar
        // pairs with CountDownUseCaseProvider, while neither IPLVAuxiliaryBindingBridge nor
        // CoroutineScope is among the types AuxiliaryModuleRegistrar registers.
        return AuxiliaryMediaDataSourceUseCase(
            mediator = provider.get(PLVAuxiliaryMediaPlayerDataMediator::class.java),
            countDownUseCase = provider.get(AuxiliaryCountDownUseCase::class.java),
            bindingBridge = provider.get(IPLVAuxiliaryBindingBridge::class.java),
            mainScope = provider.get(CoroutineScope::class.java),
        )
    }
}
