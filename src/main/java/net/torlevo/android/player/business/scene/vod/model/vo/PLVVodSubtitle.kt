/*
 * Parses SRT text line by line into SrtItem records: an index line, then a time line, then text
 * lines until a blank line closes the item. Time lines are matched by regex and summed into start
 * and end milliseconds.
 */
package net.torlevo.android.player.business.scene.vod.model.vo

import net.torlevo.android.player.sdk.foundation.lang.Duration

/**
 * Hours may have any number of digits, and milliseconds may follow a comma or a period, e.g.
 * 0:01:02.500 --> 0:01:04,000.
 */
private val srtTimePattern =
    """(\d+):(\d{2}):(\d{2})[,.](\d{3})\s*-->\s*(\d+):(\d{2}):(\d{2})[,.](\d{3})""".toRegex()

internal fun String.parseSrtInner(): List<SrtItem> {
    val srtItems = mutableListOf<SrtItem>()
    var srtItem = SrtItem()
    lines().forEach { line ->
        when {
            // Blank or non-numeric lines give null, so lines before an index are skipped.
            srtItem.index == null -> srtItem.index = line.trim().toIntOrNull()
            // A time line that does not match leaves startTime null, so the following lines are
            // tried as time lines again.
            srtItem.startTime == null -> srtItem.parseSrtTime(line.trim())
            // An item closed before any text keeps text null, and parseSrt later drops it.
            line.isBlank() -> {
                srtItems.add(srtItem)
                srtItem = SrtItem()
            }
            srtItem.text == null -> srtItem.text = line
            else -> srtItem.text += "\n$line"
        }
    }
    // Keeps the final item when the input does not end with a blank line.
    if (srtItem.index != null && srtItems.lastOrNull() != srtItem) {
        srtItems.add(srtItem)
    }
    return srtItems
}

private fun SrtItem.parseSrtTime(line: String) {
    val matchResult = srtTimePattern.matchEntire(line) ?: return
    val (
        startHours, startMinutes, startSeconds, startMillis,
        endHours, endMinutes, endSeconds, endMillis,
    ) = matchResult.destructured
    val startHoursMillis = Duration.hours(startHours.toLong()).toMillis()
    val endHoursMillis = Duration.hours(endHours.toLong()).toMillis()
    this.startTime =
        Duration.minutes(startMinutes.toLong()).toMillis() + startHoursMillis +
            Duration.seconds(startSeconds.toLong()).toMillis() + startMillis.toLong()
    this.endTime = Duration.minutes(endMinutes.toLong()).toMillis() + endHoursMillis +
        Duration.seconds(endSeconds.toLong()).toMillis() + endMillis.toLong()
}
