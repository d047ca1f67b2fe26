/*
 * Supplies a new PLVMediaPlayerNoOpCore on each provide() call, reports the same identifier string
 * that core returns, and answers probe with -100 whatever the data source.
 */
package net.torlevo.android.player.core.api.noop

import net.torlevo.android.player.core.api.IPLVMediaPlayerCore
import net.torlevo.android.player.core.api.IPLVMediaPlayerCoreProvider
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource

internal class PLVMediaPlayerNoOpCoreProvider : IPLVMediaPlayerCoreProvider {

  override fun coreIdentifier(): String {
    return "PLVMediaPlayerNoOpCore"
  }

  override fun provide(): IPLVMediaPlayerCore {
    return PLVMediaPlayerNoOpCore()
  }

  override fun probe(dataSource: PLVMediaDataSource): Float {
    return -100f
  }

}
