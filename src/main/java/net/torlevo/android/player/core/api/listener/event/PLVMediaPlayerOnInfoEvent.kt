package net.torlevo.android.player.core.api.listener.event

import net.torlevo.android.player.core.api.IPLVMediaPlayerCore

/**
 * Info reported by the player: what names the info (3 video rendering start, 10002 audio
 * rendering start, 701/702 buffering start/end, 10001 rotation changed), extra its value.
 */
data class PLVMediaPlayerOnInfoEvent(
    val mediaPlayer: IPLVMediaPlayerCore,
    val what: Int,
    val extra: Int,
)
