/*
 * Backs the pre-roll advert view. It holds the target-content event and passes view calls on to
 * use cases: the event goes to the data source use case on bind, image loading goes to the image
 * use case, and skip goes to the countdown use case.
 */
package net.torlevo.android.player.business.scene.auxiliary.viewmodel

import net.torlevo.android.player.sdk.foundation.lang.MutableEvent
import net.torlevo.android.player.business.scene.auxiliary.model.mediator.PLVAuxiliaryMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.auxiliary.model.vo.PLVAdvertMediaDataSource
import net.torlevo.android.player.business.scene.auxiliary.viewmodel.usecase.PLVAuxiliaryMediaPlayerViewModelUseCases
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaPlayTargetContent

/**
 * <p>
 * 片头广告视图模型层。
 * </p>
 * <p>
 * 承载视图逻辑，主要为向下绑定数据与事件，以及响应用户操作。
 * </p>
 */
internal class PLVAuxiliaryMediaPlayerViewModel(
    val mediator: PLVAuxiliaryMediaPlayerDataMediator,
    private val useCases: PLVAuxiliaryMediaPlayerViewModelUseCases,
) {

    /**
     * 播放目标内容。
     */
    val mediaPlayTargetContent: MutableEvent<PLVMediaPlayTargetContent> = MutableEvent()

    /**
     * 加载图片。
     */
    fun loadImageAdvert(dataSource: PLVAdvertMediaDataSource) {
        useCases.loadImageUseCase.loadImage(dataSource)
    }

    /**
     * 绑定。
     */
    fun onBind() {
        // Hands over this view model's own mediaPlayTargetContent, so whatever the data source use
        // case posts there reaches observers of this field.
        useCases.mediaDataSourceUseCase.onBind(mediaPlayTargetContent)
    }

    /**
     * 解除绑定。
     */
    fun onUnbind() {
        useCases.mediaDataSourceUseCase.onUnbind()
    }

    /**
     * 跳过。
     */
    fun skip() {
        // Skipping only ends the countdown early. The countdown use case then raises the same
        // finish-advert events it raises when the time runs out.
        useCases.countDownUseCase.finishCountDown()
    }
}
