package net.torlevo.android.player.core.api.listener.event

import net.torlevo.android.player.core.api.IPLVMediaPlayerCore

/**
 * Raised when the video frame size changes; sarNum/sarDen is the sample (pixel) aspect ratio.
 */
data class PLVMediaPlayerOnVideoSizeChangedEvent(
    val mediaPlayer: IPLVMediaPlayerCore,
    val width: Int,
    val height: Int,
    val sarNum: Int,
    val sarDen: Int,
)
