/*
 * One subtitle cue, shown from start to end with both bounds inclusive.
 */
package net.torlevo.android.player.business.scene.vod.model.vo

data class PLVVodSubtitleText(
    val start: Long,
    val end: Long,
    val text: String,
) {
    fun isTimeInRange(time: Long): Boolean {
        return time >= start && time <= end
    }
}
