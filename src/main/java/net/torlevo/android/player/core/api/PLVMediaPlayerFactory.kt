/*
 * Picks a player core for a data source: each provider found by ServiceLoader scores it with
 * probe, the highest score wins, and an old core whose identifier matches the winner is reused.
 */
package net.torlevo.android.player.core.api

import java.util.ServiceLoader

import net.torlevo.android.player.core.api.noop.PLVMediaPlayerNoOpCore
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource

object PLVMediaPlayerFactory {

    private val providers = ServiceLoader.load(IPLVMediaPlayerCoreProvider::class.java)

    /**
     * 创建播放器
     * @param dataSource PLVMediaDataSource 对应的数据源
     * @param oldPlayerCore IPLVMediaPlayerCore? 当前的播放器核心，若类型匹配，会复用，否则重新创建一个新的播放器
     * @return IPLVMediaPlayerCore
     */
    fun create(dataSource: PLVMediaDataSource, oldPlayerCore: IPLVMediaPlayerCore? = null): IPLVMediaPlayerCore {
        // 若当前的播放器核心与创建的播放器核心匹配，直接返回当前播放器核心
        if (oldPlayerCore != null) {
            val bestCore = providers.maxByOrNull { it?.probe(dataSource) ?: 0F }
            // For example, with scores A=0.8 and B=0.3, an old core whose identifier equals A's
            // coreIdentifier is returned unchanged.
            if (bestCore?.coreIdentifier() == oldPlayerCore.identifier()) {
                return oldPlayerCore
            }
        }
        // With no providers maxByOrNull gives null, so a no-op core is returned.
        return providers.maxByOrNull { it?.probe(dataSource) ?: 0F }?.provide() ?: PLVMediaPlayerNoOpCore()
    }

}
