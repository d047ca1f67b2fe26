/*
 * Groups subtitle availability with the available and default subtitle lists; the double-subtitle
 * default may be null.
 */
package net.torlevo.android.player.business.scene.common.model.vo

data class PLVMediaSubtitleSetting(
    val available: Boolean,
    val availableSubtitles: List<PLVMediaSubtitle>,
    val defaultSubtitles: List<PLVMediaSubtitle>,
    val defaultDoubleSubtitles: List<PLVMediaSubtitle>?,
)
