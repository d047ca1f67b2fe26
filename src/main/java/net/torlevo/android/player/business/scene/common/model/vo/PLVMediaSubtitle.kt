/*
 * Pairs a subtitle's display name with the url it loads from.
 */
package net.torlevo.android.player.business.scene.common.model.vo

data class PLVMediaSubtitle(
    val name: String,
    val url: String,
)
