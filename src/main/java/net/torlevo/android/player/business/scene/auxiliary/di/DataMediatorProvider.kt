/*
 * Creates a new PLVAuxiliaryMediaPlayerDataMediator with its no-argument constructor on each
 * invocation; it depends on no other registered type.
 */
package net.torlevo.android.player.business.scene.auxiliary.di

import net.torlevo.android.player.business.scene.auxiliary.model.mediator.PLVAuxiliaryMediaPlayerDataMediator
import net.torlevo.android.player.sdk.foundation.di.InstanceProvider

internal object DataMediatorProvider : (InstanceProvider) -> PLVAuxiliaryMediaPlayerDataMediator {
    override fun invoke(provider: InstanceProvider): PLVAuxiliaryMediaPlayerDataMediator {
        return PLVAuxiliaryMediaPlayerDataMediator()
    }
}
