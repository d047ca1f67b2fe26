/*
 * Holds subtitle cues sorted by start and returns the cue covering a playback time. Each lookup
 * first checks the last hit and its two neighbours, then falls back to a binary search.
 */
package net.torlevo.android.player.business.scene.vod.model.vo

/**
 * parseSrt keeps only items that have both times and text.
 */
class PLVVodSubtitleFile private constructor(private val subtitleTexts: List<PLVVodSubtitleText>) {

    /**
     * Shared across calls. After a miss it can hold a negative value, and the neighbour checks
     * then mostly find nothing.
     */
    private var lastAccessIndex = 0

    fun getSubtitleTextAtTime(time: Long): PLVVodSubtitleText? {
        // Check the last hit and its neighbours before falling back to a binary search
        val lastAccess = subtitleTexts.getOrNull(lastAccessIndex)
        if (lastAccess != null && lastAccess.isTimeInRange(time)) {
            return lastAccess
        }
        // E.g. with cues 0–1000 and 1000–2000 and index 0, time 1500 matches here and moves the
        // index to 1.
        val forward = subtitleTexts.getOrNull(lastAccessIndex + 1)
        if (forward != null && forward.isTimeInRange(time)) {
            lastAccessIndex++
            return forward
        }
        val backward = subtitleTexts.getOrNull(lastAccessIndex - 1)
        if (backward != null && backward.isTimeInRange(time)) {
            lastAccessIndex--
            return backward
        }
        // Cues ending before time count as smaller. A miss returns a negative insertion value, so
        // getOrNull yields null.
        lastAccessIndex = subtitleTexts.binarySearch { subtitleText ->
            when {
                subtitleText.end < time -> -1
                subtitleText.start > time -> 1
                else -> 0
            }
        }
        return subtitleTexts.getOrNull(lastAccessIndex)
    }

    companion object {

        @JvmStatic
        fun parseSrt(rawSrt: String): PLVVodSubtitleFile {
            val subtitleTexts = rawSrt.parseSrtInner()
                .mapNotNull { srtItem ->
                    if (srtItem.startTime == null || srtItem.endTime == null || srtItem.text == null) {
                        return@mapNotNull null
                    }
                    PLVVodSubtitleText(srtItem.startTime!!, srtItem.endTime!!, srtItem.text!!)
                }
                .sortedBy { it.start }
            return PLVVodSubtitleFile(subtitleTexts)
        }
    }
}
