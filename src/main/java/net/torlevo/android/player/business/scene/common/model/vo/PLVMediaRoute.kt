/*
 * Holds a media route as a display name paired with its index.
 */
package net.torlevo.android.player.business.scene.common.model.vo

data class PLVMediaRoute(val name: String, val index: Int)
