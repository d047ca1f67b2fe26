/*
 * Declares what a caller can hook into during image advert playback. It offers two reassignable
 * callbacks: a nullable gate consulted before an advert and a replaceable image loader. It also
 * exposes three event streams, for show, countdown and finish, and a boolean state for whether an
 * advert is on screen. The events and state are read-only references, so listeners attach to the
 * existing objects rather than replacing them.
 */
package net.torlevo.android.player.business.scene.auxiliary.listener

import net.torlevo.android.player.sdk.foundation.lang.MutableEvent
import net.torlevo.android.player.sdk.foundation.lang.MutableState
import net.torlevo.android.player.business.scene.auxiliary.listener.callback.IPLVAuxiliaryImageLoader
import net.torlevo.android.player.business.scene.auxiliary.listener.callback.IPLVAuxiliaryOnBeforeAdvertListener
import net.torlevo.android.player.business.scene.auxiliary.listener.event.PLVAuxiliaryAdvertTimeLeftCountDownEvent
import net.torlevo.android.player.business.scene.auxiliary.listener.event.PLVAuxiliaryOnFinishAdvertEvent
import net.torlevo.android.player.business.scene.auxiliary.listener.event.PLVAuxiliaryOnShowAdvertEvent

/**
 * imageLoader is non-null, so any implementation must always hold some loader, while
 * onBeforeAdvertListener may be left null.
 */
interface IPLVAuxiliaryMediaPlayerListenerRegistry {

    /**
     * 设置图片广告播放前处理
     *
     */
    var onBeforeAdvertListener: IPLVAuxiliaryOnBeforeAdvertListener?

    /**
     * 注册图片加载实现
     *
     */
    var imageLoader: IPLVAuxiliaryImageLoader

    // region —————— 事件监听回调 ——————

    /**
     * 即将显示图片广告事件
     *
     */
    val onShowAdvertEvent: MutableEvent<PLVAuxiliaryOnShowAdvertEvent>

    /**
     * 倒计时事件
     *
     */
    val onTimeLeftCountDownEvent: MutableEvent<PLVAuxiliaryAdvertTimeLeftCountDownEvent>

    /**
     * 广告播放完毕事件
     *
     */
    val onFinishAdvertEvent: MutableEvent<PLVAuxiliaryOnFinishAdvertEvent>

    // endregion ———— 事件监听回调 ————

    // region —————— 状态监听 ——————

    /**
     * 是否正在展示图片广告
     *
     */
    val advertShowingState: MutableState<Boolean>

    // endregion ———— 状态监听 ————
}
