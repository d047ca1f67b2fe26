/*
 * Picks the media player for a media resource, reusing the caller's old player when its type fits
 * and otherwise creating a new one; releasing a player destroys it.
 */
package net.torlevo.android.player.business

import net.torlevo.android.player.business.scene.common.model.vo.PLVLivePlaybackMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVLiveStreamMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVUriMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVUrlMediaResource
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMediaResource
import net.torlevo.android.player.business.scene.common.player.IPLVMediaPlayer
import net.torlevo.android.player.business.scene.url.PLVUrlMediaPlayer
import net.torlevo.android.player.business.scene.vod.player.PLVVodMediaPlayer

object PLVMediaPlayerPool {

    fun acquireMediaPlayer(
        mediaResource: PLVMediaResource,
        oldPlayer: IPLVMediaPlayer? = null,
    ): IPLVMediaPlayer {
        // Reuse happens only when a vod resource meets a PLVVodMediaPlayer, or a url or uri
        // resource meets a PLVUrlMediaPlayer; live stream and live playback resources never reuse.
        if (oldPlayer != null) {
            // 旧播放器类型与资源匹配时直接复用
            val canReuse = when (mediaResource) {
                is PLVLiveStreamMediaResource -> false
                is PLVLivePlaybackMediaResource -> false
                is PLVVodMediaResource -> oldPlayer is PLVVodMediaPlayer
                is PLVUrlMediaResource -> oldPlayer is PLVUrlMediaPlayer
                is PLVUriMediaResource -> oldPlayer is PLVUrlMediaPlayer
            }
            if (canReuse) return oldPlayer
        }

        // Without reuse, live stream and live playback resources throw NotImplementedError, while
        // url and uri resources both get a PLVUrlMediaPlayer.
        return when (mediaResource) {
            is PLVLiveStreamMediaResource -> throw NotImplementedError("mp not implement")
            is PLVLivePlaybackMediaResource -> throw NotImplementedError("mp not implement")
            is PLVVodMediaResource -> PLVVodMediaPlayer()
            is PLVUrlMediaResource -> PLVUrlMediaPlayer()
            is PLVUriMediaResource -> PLVUrlMediaPlayer()
        }
    }

    /**
     * Calls destroy on the given player; the pool holds no reference to it.
     */
    fun releaseMediaPlayer(mediaPlayer: IPLVMediaPlayer) {
        mediaPlayer.destroy()
    }
}
