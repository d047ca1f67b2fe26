package net.torlevo.android.player.core.api.listener.event

import net.torlevo.android.player.core.api.IPLVMediaPlayerCore

/**
 * SEI data carried in the stream: its payload type and bytes (null when the player gave none).
 */
data class PLVMediaPlayerOnSeiRefreshEvent(
    val mediaPlayer: IPLVMediaPlayerCore,
    val seiType: Int,
    val sei: ByteArray?,
)
