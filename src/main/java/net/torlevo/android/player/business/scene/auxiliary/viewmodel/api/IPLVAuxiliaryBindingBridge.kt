/*
 * Binding contract for the auxiliary scene: a target-content event plus bind and unbind hooks,
 * with no implementation here.
 */
package net.torlevo.android.player.business.scene.auxiliary.viewmodel.api

import net.torlevo.android.player.sdk.foundation.lang.MutableEvent
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaPlayTargetContent

interface IPLVAuxiliaryBindingBridge {

    val mediaPlayTargetContent: MutableEvent<PLVMediaPlayTargetContent>

    /**
     * 绑定。
     */
    fun onBind()

    /**
     * 解除绑定。
     */
    fun onUnbind()

}
