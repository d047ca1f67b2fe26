/*
 * Plugs the IJK core into the provider interface: it names the core by the implementation's simple
 * class name, builds a new core on every provide call and gives full confidence for any source.
 */
package net.torlevo.android.player.core.ijk

import net.torlevo.android.player.core.api.IPLVMediaPlayerCore
import net.torlevo.android.player.core.api.IPLVMediaPlayerCoreProvider
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource
import net.torlevo.android.player.core.ijk.impl.PLVMediaPlayerCoreIjkImpl
import net.torlevo.android.player.sdk.foundation.lang.PLVDynamicProxy

/**
 * @title IJK 播放器提供商
 * @prog 提供 IJK 播放核心依赖
 */
class PLVMediaPlayerCoreIjkProvider : IPLVMediaPlayerCoreProvider {

    override fun coreIdentifier(): String = PLVMediaPlayerCoreIjkImpl::class.java.simpleName

    override fun provide(): IPLVMediaPlayerCore {
        val ijkCore = PLVMediaPlayerCoreIjkImpl()
        // The core and its two listener adapters go to PLVDynamicProxy, whose result is returned
        // instead of the bare core.
        return PLVDynamicProxy.forClass(IPLVMediaPlayerCore::class.java).proxyAll(
            ijkCore, ijkCore.stateListenerAdapter, ijkCore.eventListenerAdapter
        )
    }

    override fun probe(dataSource: PLVMediaDataSource): Float {
        // IJK 的拉流方式支持度很广泛，无论何种地址都直接返回最高置信度
        return 100f
    }
}
