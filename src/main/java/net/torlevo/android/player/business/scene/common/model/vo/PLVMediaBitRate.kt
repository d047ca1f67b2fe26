/*
 * Describes a playback bitrate by its display name and an index. The auto and unknown entries use
 * Int.MAX_VALUE shr 1 and shr 2 as indexes, which are 1073741823 and 536870911. Both are far above
 * the VOD indexes 0 to 2, so they never collide. All names are read from string resources when the
 * companion is initialized.
 */
package net.torlevo.android.player.business.scene.common.model.vo

import net.torlevo.android.player.business.R
import net.torlevo.android.player.sdk.foundation.app.PLVApplicationContext

/**
 * 视频播放码率
 */
data class PLVMediaBitRate(
    val name: String,
    val index: Int,
) {
    companion object {
        /**
         * 码率自动
         */
        @JvmField
        val BITRATE_AUTO = PLVMediaBitRate(PLVApplicationContext.getString(R.string.plv_media_player_bitrate_auto), Int.MAX_VALUE.shr(1))

        /**
         * 码率未知
         */
        @JvmField
        val BITRATE_UNKNOWN = PLVMediaBitRate(PLVApplicationContext.getString(R.string.plv_media_player_bitrate_unknown), Int.MAX_VALUE.shr(2))

        /**
         * 点播-超清码率
         */
        @JvmField
        val VOD_SUPER = PLVMediaBitRate(PLVApplicationContext.getString(R.string.plv_media_player_bitrate_super), 2)

        /**
         * 点播-高清码率
         */
        @JvmField
        val VOD_HIGH = PLVMediaBitRate(PLVApplicationContext.getString(R.string.plv_media_player_bitrate_high), 1)

        /**
         * 点播-流畅码率
         */
        @JvmField
        val VOD_FLUENCY = PLVMediaBitRate(PLVApplicationContext.getString(R.string.plv_media_player_bitrate_fluency), 0)

        /**
         * 码率索引转点播码率对象
         */
        private val mapVodIndexToBitRate = mapOf(
            0 to VOD_FLUENCY,
            1 to VOD_HIGH,
            2 to VOD_SUPER
        )

        /**
         * Returns the VOD bitrate for index 0, 1 or 2; any other index throws a
         * NullPointerException from the !! operator.
         */
        fun ofVodIndex(index: Int) = mapVodIndexToBitRate[index]!!
    }
}
