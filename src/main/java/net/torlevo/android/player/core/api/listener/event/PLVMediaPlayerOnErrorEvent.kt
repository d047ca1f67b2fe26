/*
 * Carries a player error as what and extra integer codes along with the player that raised it. The
 * companion constants give names to code values that handlers can compare against what or extra.
 */
package net.torlevo.android.player.core.api.listener.event

import net.torlevo.android.player.core.api.IPLVMediaPlayerCore

data class PLVMediaPlayerOnErrorEvent(
    val mediaPlayer: IPLVMediaPlayerCore,
    val what: Int,
    val extra: Int,
) {
    companion object {
        const val MEDIA_ERROR_UNKNOWN = 1

        const val MEDIA_ERROR_SERVER_DIED = 100

        const val MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200

        const val MEDIA_ERROR_IO = -1004

        const val MEDIA_ERROR_TIMED_OUT = -110

        const val MEDIA_ERROR_UNSUPPORTED = -1010

        const val MEDIA_ERROR_MALFORMED = -1007
    }
}
