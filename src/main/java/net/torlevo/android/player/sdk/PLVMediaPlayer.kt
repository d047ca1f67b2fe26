/*
 * Forwards IPLVMediaPlayer calls to a base delegate, but overrides setMediaResource to take an
 * engine from PLVMediaPlayerPool first. The current engine is kept in delegate.internalPlayer and
 * reads as null when that value is not an IPLVMediaPlayer.
 */
package net.torlevo.android.player.sdk

import net.torlevo.android.player.business.PLVMediaPlayerPool
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource
import net.torlevo.android.player.business.scene.common.player.IPLVMediaPlayer
import net.torlevo.android.player.business.scene.common.player.PLVBaseMediaPlayerDelegate

/**
 * <p>
 * 用 途：TorlevoMediaPlayer
 * </p>
 */
@Suppress("unused")
class PLVMediaPlayer private constructor(private val delegate: PLVBaseMediaPlayerDelegate) : IPLVMediaPlayer by delegate {

    /**
     * 业务播放器
     */
    private var businessPlayer: IPLVMediaPlayer?
        get() = delegate.internalPlayer as? IPLVMediaPlayer
        set(value) {
            delegate.internalPlayer = value
        }

    constructor() : this(PLVBaseMediaPlayerDelegate())

    override fun setMediaResource(mediaResource: PLVMediaResource) {
        if (delegate.isDestroy) {
            // 已销毁时，忽略请求
            return
        }
        // 从资源池中获取播放引擎
        val businessPlayer = PLVMediaPlayerPool.acquireMediaPlayer(mediaResource, this.businessPlayer)
        // The pool receives the current engine and may hand back the same one; only when it
        // differs is the old engine released and the new one stored.
        if (this.businessPlayer != businessPlayer) {
            // 移除旧媒体引擎
            this.businessPlayer?.let { PLVMediaPlayerPool.releaseMediaPlayer(it) }
            this.businessPlayer = businessPlayer
        }
        // Reads the stored engine, so a null returned by the pool means the resource is not set.
        this.businessPlayer?.setMediaResource(mediaResource)
    }
}
