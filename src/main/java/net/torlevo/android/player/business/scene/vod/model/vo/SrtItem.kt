/*
 * Holds one SRT subtitle entry: its index, start time, end time and text, each mutable and null
 * until set.
 */
package net.torlevo.android.player.business.scene.vod.model.vo

/**
 * ### 类功能描述：srt字幕文件解析
 */
data class SrtItem(
    var index: Int? = null,
    var startTime: Long? = null,
    var endTime: Long? = null,
    var text: String? = null
) {
    override fun toString(): String {
        return "SrtItem(index=$index, startTime=$startTime, endTime=$endTime, text=$text)"
    }
}
