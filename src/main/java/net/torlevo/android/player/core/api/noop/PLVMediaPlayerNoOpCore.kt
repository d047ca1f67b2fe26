/*
 * A do-nothing implementation of IPLVMediaPlayerCore: every command returns without effect, and
 * every query returns a fixed empty result (an empty string, null, zero or an empty list). The
 * identifier it reports matches the one PLVMediaPlayerNoOpCoreProvider gives for it. The only
 * state it holds is its two listener registries, which are created fresh for each instance.
 */
package net.torlevo.android.player.core.api.noop

import android.graphics.Bitmap
import net.torlevo.android.player.core.api.IPLVMediaPlayerCore
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerEventListenerRegistry
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerStateListenerRegistry
import net.torlevo.android.player.core.api.listener.PLVMediaPlayerEventListenerRegistry
import net.torlevo.android.player.core.api.listener.PLVMediaPlayerStateListenerRegistry
import net.torlevo.android.player.core.api.media.PLVMediaTrackInfo
import net.torlevo.android.player.core.api.option.PLVMediaPlayerOption
import net.torlevo.android.player.core.api.render.IPLVMediaPlayerRenderView
import net.torlevo.android.player.core.api.render.PLVMediaPlayerAspectRatio
import net.torlevo.android.player.core.api.vo.PLVMediaDataSource
import net.torlevo.android.player.core.api.vo.PLVMediaPlayerLogLevel

internal class PLVMediaPlayerNoOpCore : IPLVMediaPlayerCore {

  override fun identifier(): String {
    return "PLVMediaPlayerNoOpCore"
  }

  override fun setLogLevel(logLevel: PLVMediaPlayerLogLevel) {}

  override fun clearPlayerOption() {}

  override fun setPlayerOption(options: List<PLVMediaPlayerOption>) {}

  override val startTraceContent: String
    get() = ""

  override fun setRenderView(renderView: IPLVMediaPlayerRenderView?) {}

  override fun setDataSource(dataSource: PLVMediaDataSource) {}

  override fun start() {}

  /**
   * Returns null on every call, so callers must handle a missing screenshot.
   */
  override fun screenShot(): Bitmap? {
    return null
  }

  override fun setSpeed(speed: Float) {}

  override fun setLoopCount(loopCount: Int) {}

  override val trafficStatisticByteCount: Long
    get() = 0

  /**
   * The position stays 0 because start, seek and pause change nothing.
   */
  override val currentPosition: Long
    get() = 0

  override fun setVolume(volume: Int) {}

  override val trackInfo: List<PLVMediaTrackInfo>
    get() = emptyList()

  override fun setAspectRatio(aspectRatio: PLVMediaPlayerAspectRatio) {}

  override fun pause() {}

  override fun seek(position: Long) {}

  override fun destroy() {}

  /**
   * Real registries are built so listeners can be added and removed as usual, but nothing in this
   * class ever fires them.
   */
  override val eventListenerRegistry: IPLVMediaPlayerEventListenerRegistry =
    PLVMediaPlayerEventListenerRegistry()
  override val stateListenerRegistry: IPLVMediaPlayerStateListenerRegistry =
    PLVMediaPlayerStateListenerRegistry()
}
