/*
 * Resolves a VodAuxiliaryBindingBridge from the given InstanceProvider and returns it as Any, so
 * it constructs nothing itself.
 */
package net.torlevo.android.player.business.scene.vod.di

import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodAuxiliaryBindingBridge
import net.torlevo.android.player.sdk.foundation.di.InstanceProvider

internal object AuxiliaryBindingBridgeProvider : (InstanceProvider) -> Any {
  override fun invoke(provider: InstanceProvider): Any {
    return provider.get(VodAuxiliaryBindingBridge::class.java)
  }
}
