/*
 * Plays advert content by forwarding core player calls to a base delegate, whose internal player
 * is replaced each time the bound view model publishes a new play target. bind must run before
 * anything plays: it fetches the view model from the scope and wires observers plus mediator
 * fields. Video adverts get a new core built from the advert url and the content's player options.
 * Image adverts go to the view model for display in the ImageView from setRenderImageView.
 */
package net.torlevo.android.player.business.scene.auxiliary.player

import android.widget.ImageView
import net.torlevo.android.player.business.scene.auxiliary.di.auxiliaryMediaPlayerModule
import net.torlevo.android.player.business.scene.auxiliary.listener.IPLVAuxiliaryMediaPlayerListenerRegistry
import net.torlevo.android.player.business.scene.auxiliary.listener.PLVAuxiliaryMediaPlayerListenerRegistry
import net.torlevo.android.player.business.scene.auxiliary.listener.state.PLVAuxiliaryMediaPlayerStateAdapter
import net.torlevo.android.player.business.scene.auxiliary.model.vo.PLVAdvertMediaDataSource
import net.torlevo.android.player.business.scene.auxiliary.viewmodel.PLVAuxiliaryMediaPlayerViewModel
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaPlayTargetContent
import net.torlevo.android.player.business.scene.common.player.PLVBaseMediaPlayerDelegate
import net.torlevo.android.player.core.api.IPLVMediaPlayerCore
import net.torlevo.android.player.core.api.PLVMediaPlayerFactory
import net.torlevo.android.player.sdk.foundation.di.DependScope
import net.torlevo.android.player.sdk.foundation.lang.MutableValue

/**
 * 辅助播放器
 */
internal class PLVAuxiliaryMediaPlayer(
    private val delegate: PLVBaseMediaPlayerDelegate = PLVBaseMediaPlayerDelegate()
) : IPLVAuxiliaryMediaPlayer,
    IPLVAuxiliaryMediaPlayerBindingHandler,
    IPLVMediaPlayerCore by delegate {

    private val listenerRegistry = PLVAuxiliaryMediaPlayerListenerRegistry()

    init {
        // Kotlin runs initializers in declaration order, so the adapter gets this player before
        // the viewModel and renderImageView properties below are initialized.
        PLVAuxiliaryMediaPlayerStateAdapter().adapt(this)
    }

    private val viewModel = MutableValue<PLVAuxiliaryMediaPlayerViewModel>().apply {
        // Runs on every set, including set(null), where each null-safe chain does nothing and no
        // observer is added.
        onMutate { viewModel ->
            viewModel?.mediaPlayTargetContent?.observe {
                onPlayTargetContentChanged(it)
            }?.let { observer ->
                onMutateOnce { observer.dispose() }
            }

            viewModel?.mediator?.onFinishAdvertEvent?.observe {
                onFinishAdvert(it)
            }?.let { observer ->
                onMutateOnce { observer.dispose() }
            }

            // The lambda reads the field at call time, so an ImageView set after bind is still
            // seen.
            viewModel?.mediator?.renderImageViewProvider = { renderImageView }
            viewModel?.mediator?.auxiliaryListenerRegistry = listenerRegistry
            viewModel?.mediator?.mediaPlayerStateListenerRegistry = stateListenerRegistry
        }
    }

    /**
     * 广告图片的渲染ImageView
     */
    private var renderImageView: ImageView? = null

    /**
     * 播放内容变化，更新播放器数据源
     */
    private fun onPlayTargetContentChanged(playTargetContent: PLVMediaPlayTargetContent?) {
        // The old core is dropped on every content change, even when the new stage is not
        // auxiliary, so no advert core outlives its content.
        delegate.internalPlayer?.destroy()
        delegate.internalPlayer = null

        val stage = playTargetContent?.stage
        // 当前需要播放的内容不是广告内容时，不需要更新广告播放器的数据源
        if (stage == null || !stage.isAuxiliaryStage()) return

        // After destroy, no new core is created even if advert content arrives.
        if (delegate.isDestroy()) return

        val dataSource = playTargetContent.dataSource
        // 这里是广告内容，因此dataSource应为PLVAdvertMediaDataSource类型
        val advertDataSource = dataSource as? PLVAdvertMediaDataSource ?: return
        if (advertDataSource.isImage) {
            viewModel.current?.loadImageAdvert(advertDataSource)
        } else {
            val targetDataSource = advertDataSource.toUrlDataSource()
            // 应用播放器配置, 更新缓存
            val targetPlayerOption = playTargetContent.playerOptions
            // Cleared first so options from a previous advert do not carry over; options sharing a
            // key keep the last one in the list.
            delegate.configStorage.internalPlayerOptionStorage.clean()
            targetPlayerOption.forEach { option ->
                delegate.configStorage.internalPlayerOptionStorage[option.option] = option
            }
            // 根据数据源创建播放内核
            delegate.internalPlayer = PLVMediaPlayerFactory.create(targetDataSource, null)
            // Only the data source is set here; nothing in this method starts playback.
            delegate.internalPlayer?.setDataSource(targetDataSource)
        }
    }

    /**
     * 广告播放结束时销毁播放器，再次播放时会在[onPlayTargetContentChanged]中重新创建内核并设置数据源
     */
    private fun onFinishAdvert(advertDataSource: PLVAdvertMediaDataSource) {
        delegate.internalPlayer?.destroy()
        delegate.internalPlayer = null
    }

    override val bindingHandler: IPLVAuxiliaryMediaPlayerBindingHandler
        get() = this

    override val auxiliaryListenerRegistry: IPLVAuxiliaryMediaPlayerListenerRegistry
        get() = listenerRegistry


    override fun bind(scope: DependScope) {
        scope.addDependModule(module = auxiliaryMediaPlayerModule)
        // The module is added first so the scope can supply the view model, and set fires
        // onMutate, wiring observers before onBind runs.
        viewModel.set(scope.get(PLVAuxiliaryMediaPlayerViewModel::class.java))
        viewModel.current?.onBind()
    }

    override fun unbind() {
        // onUnbind is called while the view model is still current, before set(null) clears it.
        viewModel.current?.onUnbind()
        viewModel.set(null)
    }

    override fun setRenderImageView(renderImageView: ImageView) {
        this.renderImageView = renderImageView
    }

    override fun skip() {
        viewModel.current?.skip()
    }


    override fun destroy() {
        // Once the delegate reports destroyed, later content changes stop before creating a core.
        delegate.destroy()
        listenerRegistry.destroy()
    }

}
