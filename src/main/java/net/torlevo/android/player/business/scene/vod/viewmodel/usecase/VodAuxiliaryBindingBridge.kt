/*
 * Tracks whether an auxiliary binding is active, setting the flag in onBind and clearing it in
 * onUnbind, and exposes an event for the media target content.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.usecase

import net.torlevo.android.player.sdk.foundation.lang.MutableEvent
import net.torlevo.android.player.business.scene.auxiliary.viewmodel.api.IPLVAuxiliaryBindingBridge
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaPlayTargetContent

class VodAuxiliaryBindingBridge : IPLVAuxiliaryBindingBridge {

    override val mediaPlayTargetContent = MutableEvent<PLVMediaPlayTargetContent>()

    override fun onBind() {
        isBinding = true
    }

    override fun onUnbind() {
        isBinding = false
    }

    /**
     * Starts false and is public, so it can also be set directly, bypassing onBind and onUnbind.
     */
    var isBinding: Boolean = false
}
