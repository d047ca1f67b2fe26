/*
 * Creates a new VodAuxiliaryBindingBridge with no arguments and leaves the InstanceProvider
 * unused, unlike AuxiliaryBindingBridgeProvider, which only resolves one.
 */
package net.torlevo.android.player.business.scene.vod.di

import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodAuxiliaryBindingBridge
import net.torlevo.android.player.sdk.foundation.di.InstanceProvider

internal object VodAuxiliaryBindingBridgeFactory : (InstanceProvider) -> Any {
  override fun invoke(provider: InstanceProvider): Any {
    return VodAuxiliaryBindingBridge()
  }
}
