/*
 * Lets a layout host a media player as a view: the class is a FrameLayout that implements
 * IPLVMediaPlayer by handing every call and property to the one PLVMediaPlayer it holds. During
 * construction the init block reads the render type from the XML attributes and asks
 * PLVMediaPlayerRenderViewFactory for a matching render view. It gives that render view to the
 * player and adds its Android view as a full-size, centred child. After that the layout keeps no
 * player state of its own, so playback, listeners and render settings live in the wrapped player.
 */
package net.torlevo.android.player.sdk

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import net.torlevo.android.player.business.scene.auxiliary.player.IPLVAuxiliaryMediaPlayer
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaBitRate
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaOutputMode
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaRoute
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaSubtitle
import net.torlevo.android.player.business.scene.common.player.IPLVMediaPlayer
import net.torlevo.android.player.business.scene.common.player.listener.IPLVMediaPlayerBusinessListenerRegistry
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerEventListenerRegistry
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerStateListenerRegistry
import net.torlevo.android.player.core.api.media.PLVMediaTrackInfo
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOption
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerRenderView
import net.torlevo.android.player.core.api.render.PLVMediaPlayerAspectRatio
import net.torlevo.android.player.core.api.render.PLVMediaPlayerRenderType
import net.torlevo.android.player.core.api.render.PLVMediaPlayerRenderViewFactory
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource
import net.torlevo.android.player.core.api.vo.PLVMediaPlayerLogLevel

open class PLVVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val mediaPlayer: PLVMediaPlayer = PLVMediaPlayer()
) : FrameLayout(context, attrs, defStyleAttr), IPLVMediaPlayer {

    companion object {

        /**
         * These integer codes are compared with the value read from the plv_video_view_render_type
         * attribute.
         */
        private const val RENDER_TYPE_NONE = 0
        private const val RENDER_TYPE_SURFACE_VIEW = 1
        private const val RENDER_TYPE_TEXTURE_VIEW = 2

    }

    init {
        addRenderView(attrs)
    }

    private fun addRenderView(attrs: AttributeSet?) {
        // Any code other than 0 or 1 falls to the else branch, so both 2 and an unknown value such
        // as 7 give RENDER_TYPE_TEXTURE_VIEW.
        val renderViewType = when (parseRenderType(attrs)) {
            RENDER_TYPE_NONE -> PLVMediaPlayerRenderType.RENDER_TYPE_NONE
            RENDER_TYPE_SURFACE_VIEW -> PLVMediaPlayerRenderType.RENDER_TYPE_SURFACE_VIEW
            else -> PLVMediaPlayerRenderType.RENDER_TYPE_TEXTURE_VIEW
        }
        val renderView = PLVMediaPlayerRenderViewFactory.create(context, renderViewType)
        // The player receives the render view before the null check, so a null result from the
        // factory is passed on to it as well.
        mediaPlayer.setRenderView(renderView)
        // A missing render view, or one whose asView() is null, leaves the layout without a child.
        // In the second case the player still holds the render view.
        renderView ?: return
        val view = renderView.asView() ?: return
        // MATCH_PARENT with centre gravity makes the render view fill this layout and keeps it
        // centred if it measures smaller.
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        layoutParams.gravity = Gravity.CENTER
        addView(view, layoutParams)
    }

    private fun parseRenderType(attrs: AttributeSet?): Int {
        // With no XML attributes, as when the view is built in code, the texture view is used.
        attrs ?: return RENDER_TYPE_TEXTURE_VIEW
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PLVVideoView)
        val renderType = typedArray.getInt(
            R.styleable.PLVVideoView_plv_video_view_render_type, RENDER_TYPE_TEXTURE_VIEW
        )
        // The TypedArray is recycled right after the single read, before the method returns.
        typedArray.recycle()
        return renderType
    }

    /**
     * The registries and read-only values are fetched from the wrapped player on every access, so
     * this view caches nothing.
     */
    override val businessListenerRegistry: IPLVMediaPlayerBusinessListenerRegistry
        get() = mediaPlayer.businessListenerRegistry

    override val eventListenerRegistry: IPLVMediaPlayerEventListenerRegistry
        get() = mediaPlayer.eventListenerRegistry

    override val stateListenerRegistry: IPLVMediaPlayerStateListenerRegistry
        get() = mediaPlayer.stateListenerRegistry

    override val startTraceContent: String
        get() = mediaPlayer.startTraceContent

    override val trackInfo: List<PLVMediaTrackInfo>
        get() = mediaPlayer.trackInfo

    /**
     * These methods and the playback calls below forward their arguments unchanged and add no
     * checks or state of their own.
     */
    override fun changeBitRate(bitRate: PLVMediaBitRate) {
        mediaPlayer.changeBitRate(bitRate)
    }

    override fun changeMediaOutputMode(outputMode: PLVMediaOutputMode) {
        mediaPlayer.changeMediaOutputMode(outputMode)
    }

    override fun changeRoute(route: PLVMediaRoute) {
        mediaPlayer.changeRoute(route)
    }

    override val currentPosition: Long
        get() = mediaPlayer.currentPosition

    override val trafficStatisticByteCount: Long
        get() = mediaPlayer.trafficStatisticByteCount

    override fun identifier(): String {
        return mediaPlayer.identifier()
    }

    override fun pause() {
        mediaPlayer.pause()
    }

    override fun restart() {
        mediaPlayer.restart()
    }

    override fun screenShot(): Bitmap? {
        return mediaPlayer.screenShot()
    }

    override fun seek(position: Long) {
        mediaPlayer.seek(position)
    }

    override fun setLoopCount(loopCount: Int) {
        mediaPlayer.setLoopCount(loopCount)
    }

    override fun setSpeed(speed: Float) {
        mediaPlayer.setSpeed(speed)
    }

    override fun setAspectRatio(aspectRatio: PLVMediaPlayerAspectRatio) {
        mediaPlayer.setAspectRatio(aspectRatio)
    }

    override fun setAutoContinue(autoContinue: Boolean) {
        mediaPlayer.setAutoContinue(autoContinue)
    }

    override fun setDataSource(dataSource: PLVMediaDataSource) {
        mediaPlayer.setDataSource(dataSource)
    }

    override fun setPlayerOption(options: List<PLVMediaPlayerOption>) {
        mediaPlayer.setPlayerOption(options)
    }

    override fun clearPlayerOption() {
        mediaPlayer.clearPlayerOption()
    }

    override fun setLogLevel(logLevel: PLVMediaPlayerLogLevel) {
        mediaPlayer.setLogLevel(logLevel)
    }

    override fun setMediaResource(mediaResource: PLVMediaResource) {
        mediaPlayer.setMediaResource(mediaResource)
    }

    /**
     * Only hands the render view to the player. It neither adds nor removes children, so the view
     * attached during init stays in the layout.
     */
    override fun setRenderView(renderView: IPLVMediaPlayerRenderView?) {
        mediaPlayer.setRenderView(renderView)
    }

    override fun setShowSubtitles(subtitles: List<PLVMediaSubtitle>) {
        mediaPlayer.setShowSubtitles(subtitles)
    }

    override fun setVolume(volume: Int) {
        mediaPlayer.setVolume(volume)
    }

    override fun start() {
        mediaPlayer.start()
    }

    /**
     * Forwards to the player only; the render view added in init remains a child of this layout.
     */
    override fun destroy() {
        mediaPlayer.destroy()
    }

    override fun bindAuxiliaryPlayer(auxiliaryPlayer: IPLVAuxiliaryMediaPlayer) {
        mediaPlayer.bindAuxiliaryPlayer(auxiliaryPlayer)
    }

}
