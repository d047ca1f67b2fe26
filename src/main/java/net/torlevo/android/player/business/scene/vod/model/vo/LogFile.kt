/*
 * Mutable holder for four optional log text sections, all null until set.
 */
package net.torlevo.android.player.business.scene.vod.model.vo

data class LogFile(

    var systemLog: String? = null,

    var information: String? = null,

    var exception: String? = null,

    var playerParam: String? = null,
)
