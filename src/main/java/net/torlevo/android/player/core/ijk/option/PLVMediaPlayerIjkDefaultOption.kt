/*
 * Seeds an option storage with a fixed set of default player, format and codec options for the ijk
 * player, each value kept as a string.
 */
package net.torlevo.android.player.core.ijk.option

import net.torlevo.android.player.core.api.option.PLVMediaPlayerOption
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOptionEnum
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOptionStorage

/**
 * Each map entry becomes a PLVMediaPlayerOption stored under its own key, so calling this again
 * rewrites the same keys with these values; a key listed twice in mapOf would keep only its later
 * value.
 */
fun setupDefaultOption(storage: PLVMediaPlayerOptionStorage) {
    mapOf(
        // player options:
        PLVMediaPlayerOptionEnum.playerOption("overlay-format") to "842225234",
        PLVMediaPlayerOptionEnum.playerOption("soundtouch") to "1",
        PLVMediaPlayerOptionEnum.playerOption("force-seek-zeroth-to-first") to "1",
        PLVMediaPlayerOptionEnum.playerOption("framedrop") to "1",
        // format options:
        PLVMediaPlayerOptionEnum.formatOption("allowed_extensions") to "ALL",
        PLVMediaPlayerOptionEnum.formatOption("max_open_fail") to "10",
        PLVMediaPlayerOptionEnum.formatOption("reconnect") to "1",
        PLVMediaPlayerOptionEnum.formatOption("timeout") to "30000000",
        PLVMediaPlayerOptionEnum.formatOption("dns_cache_clear") to "1",
        PLVMediaPlayerOptionEnum.formatOption("hls_seek_optimize") to "1",
        // codec options:
        PLVMediaPlayerOptionEnum.codecOption("skip_loop_filter") to "8",
    ).forEach { entry ->
        storage.set(entry.key, PLVMediaPlayerOption(entry.key, entry.value))
    }
}
