package net.torlevo.android.player.core.api.listener.event

import net.torlevo.android.player.core.api.IPLVMediaPlayerCore

/**
 * Raised when a seek begins, with the player's position and the position sought, in milliseconds.
 */
data class PLVMediaPlayerOnSeekStartEvent(
    val mediaPlayer: IPLVMediaPlayerCore,
    val currentPosition: Long,
    val targetPosition: Long,
)
