/*
 * Looks up the PLVVodMediaPlayerCoroutineScope that the InstanceProvider resolves and returns it
 * as Any, building no new scope here.
 */
package net.torlevo.android.player.business.scene.vod.di

import net.torlevo.android.player.business.scene.vod.viewmodel.coroutine.PLVVodMediaPlayerCoroutineScope
import net.torlevo.android.player.sdk.foundation.di.InstanceProvider

internal object CoroutineScopeBindingFactory : (InstanceProvider) -> Any {
  override fun invoke(provider: InstanceProvider): Any {
    return provider.get(PLVVodMediaPlayerCoroutineScope::class.java)
  }
}
