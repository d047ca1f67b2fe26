/*
 * Hosts the auxiliary player's output in a FrameLayout and forwards every IPLVAuxiliaryMediaPlayer
 * call to the wrapped player. On construction it creates a texture-based video render view and an
 * ImageView, hands both to the player, then listens for show-advert events. Each event rebuilds
 * the children: video view first, image view on top. The image view is visible only when the
 * event's data source is an image.
 */
package net.torlevo.android.player.sdk

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.isVisible
import net.torlevo.android.player.business.scene.auxiliary.player.IPLVAuxiliaryMediaPlayer
import net.torlevo.android.player.business.scene.auxiliary.player.PLVAuxiliaryMediaPlayer
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerRenderView
import net.torlevo.android.player.core.api.render.PLVMediaPlayerRenderType
import net.torlevo.android.player.core.api.render.PLVMediaPlayerRenderViewFactory

/**
 * <p>
 * 用 途：辅助媒体源视图，用于承载辅助媒体源的渲染视图
 * </p>
 */
@SuppressLint("ViewConstructor")
class PLVAuxiliaryVideoView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val player: PLVAuxiliaryMediaPlayer = PLVAuxiliaryMediaPlayer(),
) : FrameLayout(context, attributeSet, defStyleAttr), IPLVAuxiliaryMediaPlayer by player {

    /**
     * 视频渲染视图
     */
    private var renderView: IPLVMediaPlayerRenderView? = null

    /**
     * 图片渲染视图
     */
    private var renderImageView: ImageView? = null

    /**
     * Views are created before the observer is registered, so refreshRenderView always has them
     * ready to add.
     */
    init {
        initRenderViews()
        observeAdvertEvent()
    }

    // region 初始化

    private fun observeAdvertEvent() {
        player.auxiliaryListenerRegistry.onShowAdvertEvent.observe { event ->
            refreshRenderView()
            // Because the image view is added last it covers the video view; hiding it for
            // non-image sources lets the video show.
            renderImageView?.isVisible = event.dataSource.isImage()
        }
    }

    private fun refreshRenderView() {
        // Clearing first keeps repeated events from adding a view that already has this layout as
        // parent, which addView rejects.
        removeAllViews()
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            gravity = Gravity.CENTER
        }

        renderView?.asView()?.let { view ->
            addView(view, layoutParams)
        }
        renderImageView?.let { view ->
            view.setImageDrawable(null)
            addView(view, layoutParams)
        }
    }

    private fun initRenderViews() {
        // 初始化视频渲染视图
        renderView = PLVMediaPlayerRenderViewFactory.create(context, PLVMediaPlayerRenderType.RENDER_TYPE_TEXTURE_VIEW)?.also {
            player.setRenderView(it)
        }

        // 初始化图片渲染视图
        renderImageView = ImageView(context).also {
            player.setRenderImageView(it)
        }

    }

    // endregion
}
