/*
 * Signals that a seek finished, carrying the player that raised it.
 */
package net.torlevo.android.player.core.api.listener.event

import net.torlevo.android.player.core.api.IPLVMediaPlayerCore

data class PLVMediaPlayerOnSeekCompleteEvent(
    val mediaPlayer: IPLVMediaPlayerCore,
)
