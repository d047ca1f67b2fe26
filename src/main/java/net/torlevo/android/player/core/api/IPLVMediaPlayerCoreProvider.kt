/*
 * Pluggable source of one core type, found through ServiceLoader and ranked by probe score.
 */
package net.torlevo.android.player.core.api

import net.torlevo.android.player.core.api.vo.PLVMediaDataSource

/**
 * 媒体播放器核心提供者
 *
 */
interface IPLVMediaPlayerCoreProvider {

    fun coreIdentifier(): String

    fun probe(dataSource: PLVMediaDataSource): Float

    fun provide(): IPLVMediaPlayerCore

}
