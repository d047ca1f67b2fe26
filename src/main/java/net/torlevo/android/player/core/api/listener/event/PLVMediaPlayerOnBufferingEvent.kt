/*
 * Carries a buffering update, pairing the player that raised it with its buffer percentage.
 */
package net.torlevo.android.player.core.api.listener.event

import net.torlevo.android.player.core.api.IPLVMediaPlayerCore

data class PLVMediaPlayerOnBufferingEvent(
    val mediaPlayer: IPLVMediaPlayerCore,
    val percent: Float,
)
