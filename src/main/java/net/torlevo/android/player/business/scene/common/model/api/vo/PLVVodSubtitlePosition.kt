/*
 * Maps the two subtitle positions to their text labels and back.
 */
package net.torlevo.android.player.business.scene.common.model.api.vo

import kotlin.jvm.JvmStatic

/**
 * video subtitle position
 */
enum class PLVVodSubtitlePosition(val text: String) {

    TOP("topSubtitles"),
    BOTTOM("bottomSubtitles");

    companion object {

        @JvmStatic
        fun matchText(text: String): PLVVodSubtitlePosition? {
            // Exact, case-sensitive match against each label; an unknown text returns null.
            PLVVodSubtitlePosition.values().forEach {
                if (it.text.equals(text)) {
                    return it
                }
            }
            return null
        }
    }
}
