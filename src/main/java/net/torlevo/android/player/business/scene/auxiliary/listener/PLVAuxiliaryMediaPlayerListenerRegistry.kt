/*
 * Backs the registry contract with one fresh event and state object per instance. Its image loader
 * starts as the factory's choice and can be replaced by callers. destroy passes the whole registry
 * to MutableSource.disposeAllSource and should be called once its owner is finished with it.
 */
package net.torlevo.android.player.business.scene.auxiliary.listener

import net.torlevo.android.player.sdk.foundation.lang.MutableEvent
import net.torlevo.android.player.sdk.foundation.lang.MutableSource
import net.torlevo.android.player.sdk.foundation.lang.MutableState
import net.torlevo.android.player.business.scene.auxiliary.listener.callback.IPLVAuxiliaryImageLoader
import net.torlevo.android.player.business.scene.auxiliary.listener.callback.IPLVAuxiliaryOnBeforeAdvertListener
import net.torlevo.android.player.business.scene.auxiliary.listener.callback.PLVAuxiliaryDefaultImageLoaderFactory
import net.torlevo.android.player.business.scene.auxiliary.listener.event.PLVAuxiliaryAdvertTimeLeftCountDownEvent
import net.torlevo.android.player.business.scene.auxiliary.listener.event.PLVAuxiliaryOnFinishAdvertEvent
import net.torlevo.android.player.business.scene.auxiliary.listener.event.PLVAuxiliaryOnShowAdvertEvent

/**
 * Internal, so code outside the module reaches it only through the interface type.
 */
internal class PLVAuxiliaryMediaPlayerListenerRegistry : IPLVAuxiliaryMediaPlayerListenerRegistry {

    /**
     * Stays null until a caller assigns a gate.
     */
    override var onBeforeAdvertListener: IPLVAuxiliaryOnBeforeAdvertListener? = null

    /**
     * Picked once per registry at construction, which repeats the factory's Glide availability
     * check for each new registry.
     */
    override var imageLoader: IPLVAuxiliaryImageLoader = PLVAuxiliaryDefaultImageLoaderFactory.createDefault()

    // region —————— 事件监听回调 ——————

    override val onShowAdvertEvent = MutableEvent<PLVAuxiliaryOnShowAdvertEvent>()

    override val onTimeLeftCountDownEvent: MutableEvent<PLVAuxiliaryAdvertTimeLeftCountDownEvent> =
        MutableEvent<PLVAuxiliaryAdvertTimeLeftCountDownEvent>()

    override val onFinishAdvertEvent = MutableEvent<PLVAuxiliaryOnFinishAdvertEvent>()

    // endregion ———— 事件监听回调 ————

    // region —————— 状态监听 ——————

    override val advertShowingState = MutableState<Boolean>()

    // endregion ———— 状态监听 ————

    // region —————— 释放资源 ——————

    fun destroy() {
        // Hands over the registry object itself rather than each event and state field one by one.
        MutableSource.disposeAllSource(this)
    }

    // endregion ———— 释放资源 ————
}
