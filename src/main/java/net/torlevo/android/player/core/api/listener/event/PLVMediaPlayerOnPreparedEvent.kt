/*
 * Signals that the player finished preparing, carrying the player that raised it.
 */
package net.torlevo.android.player.core.api.listener.event

import net.torlevo.android.player.core.api.IPLVMediaPlayerCore

data class PLVMediaPlayerOnPreparedEvent(
    val mediaPlayer: IPLVMediaPlayerCore,
)
