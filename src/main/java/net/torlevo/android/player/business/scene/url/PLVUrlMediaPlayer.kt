/*
 * Plays one media resource given by URL or URI and takes every other IPLVMediaPlayer behavior from
 * the PLVBaseMediaPlayerDelegate it is built with. setMediaResource records the resource and
 * publishes it, with the MAIN_CONTENT stage, on businessListenerRegistry. It then wraps the
 * address and headers in a core data source, gets a core player from PLVMediaPlayerFactory while
 * offering the current one, installs that player on the delegate and passes it the data source.
 * restart sends the last accepted resource back through the same path, so it does nothing until
 * setMediaResource has accepted one.
 */
package net.torlevo.android.player.business.scene.url

import android.graphics.Bitmap

import net.torlevo.android.player.business.scene.auxiliary.player.IPLVAuxiliaryMediaPlayer
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaBitRate
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaOutputMode
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaPlayStage
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaRoute
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaSubtitle
import net.torlevo.android.player.business.scene.common.model.vo.PLVUriMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVUrlMediaResource
import net.torlevo.android.player.business.scene.common.player.IPLVMediaPlayer
import net.torlevo.android.player.business.scene.common.player.PLVBaseMediaPlayerDelegate
import net.torlevo.android.player.business.scene.common.player.listener.IPLVMediaPlayerBusinessListenerRegistry
import net.torlevo.android.player.core.api.IPLVMediaPlayerCore
import net.torlevo.android.player.core.api.PLVMediaPlayerFactory
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerEventListenerRegistry
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerStateListenerRegistry
import net.torlevo.android.player.core.api.media.PLVMediaTrackInfo
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOption
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerRenderView
import net.torlevo.android.player.core.api.render.PLVMediaPlayerAspectRatio
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource
import net.torlevo.android.player.core.api.vo.PLVMediaPlayerLogLevel
import net.torlevo.android.player.core.api.vo.PLVUriMediaDataSource
import net.torlevo.android.player.core.api.vo.PLVUrlMediaDataSource

/**
 * desc: 资源播放器
 */
class PLVUrlMediaPlayer(private val delegate: PLVBaseMediaPlayerDelegate = PLVBaseMediaPlayerDelegate()) :
    IPLVMediaPlayer by delegate {

    /**
     * Last URL or URI resource accepted by setMediaResource; it stays null until then and is what
     * restart replays.
     */
    private var currentMediaResource: PLVMediaResource? = null

    /**
     * Only PLVUrlMediaResource and PLVUriMediaResource are handled, and the two branches differ
     * only in the data source type they build; any other resource leaves the stored resource, the
     * registry and the player unchanged.
     */
    override fun setMediaResource(mediaResource: PLVMediaResource) {
        when (mediaResource) {
            is PLVUrlMediaResource -> {
                currentMediaResource = mediaResource
                businessListenerRegistry.currentMediaResource.value = mediaResource
                // Setting a resource always resets the play stage to MAIN_CONTENT, also when
                // restart calls back in here.
                businessListenerRegistry.currentPlayStage.value = PLVMediaPlayStage.MAIN_CONTENT

                val dataSource = PLVUrlMediaDataSource(mediaResource.url, mediaResource.headers)
                // The current core player, which is null on the first call, is passed to the
                // factory, and the comparison below decides whether a different one came back.
                val player = PLVMediaPlayerFactory.create(dataSource, delegate.internalPlayer)
                // 判断player是否发生改变
                if (delegate.internalPlayer != player) {
                    // For a different instance, the old player is destroyed before the new one is
                    // stored, so the delegate never keeps two core players. If the same instance
                    // comes back, it is kept and only gets the new data source.
                    delegate.internalPlayer?.destroy()
                    delegate.internalPlayer = player
                }
                // 设置数据源
                delegate.internalPlayer?.setDataSource(dataSource)
            }

            is PLVUriMediaResource -> {
                currentMediaResource = mediaResource
                businessListenerRegistry.currentMediaResource.value = mediaResource
                businessListenerRegistry.currentPlayStage.value = PLVMediaPlayStage.MAIN_CONTENT

                // Same steps as the URL branch, with a PLVUriMediaDataSource built from the
                // resource's uri and headers.
                val dataSource = PLVUriMediaDataSource(mediaResource.uri, mediaResource.headers)
                val player = PLVMediaPlayerFactory.create(dataSource, delegate.internalPlayer)
                // 判断player是否发生改变
                if (delegate.internalPlayer != player) {
                    delegate.internalPlayer?.destroy()
                    delegate.internalPlayer = player
                }
                // 设置数据源
                delegate.internalPlayer?.setDataSource(dataSource)
            }

            else -> Unit
        }
    }

    override fun restart() {
        // With no resource accepted yet, restart returns without touching the player. Otherwise
        // the stored resource is set again, which reuses or replaces the core player and sets its
        // data source anew.
        val resource = currentMediaResource ?: return
        setMediaResource(resource)
    }
}
