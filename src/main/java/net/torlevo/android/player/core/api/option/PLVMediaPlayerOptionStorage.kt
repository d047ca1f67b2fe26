/*
 * Keeps at most one option value per category-and-key pair, treats blank values as no entry, and
 * merges storages with the right-hand side winning.
 */
package net.torlevo.android.player.core.api.option

import kotlin.text.isBlank

/**
 * 播放器配置内部仓库
 */
class PLVMediaPlayerOptionStorage {

  private val options: MutableMap<PLVMediaPlayerOptionEnum, PLVMediaPlayerOption> =
    mutableMapOf()

  fun clean() {
    options.clear()
  }

  operator fun set(option: PLVMediaPlayerOptionEnum, value: PLVMediaPlayerOption) {
    options[option] = value
    // Blank includes the empty string that value(null) produces, so setting such a value deletes
    // any earlier entry.
    if (value.value.isBlank()) {
      options.remove(option)
    }
  }

  operator fun get(option: PLVMediaPlayerOptionEnum): PLVMediaPlayerOption? {
    return options[option]
  }

  fun getOrDefault(option: PLVMediaPlayerOptionEnum): PLVMediaPlayerOption {
    return options[option] ?: option.defaultValue()
  }

  val values: Collection<PLVMediaPlayerOption>
    get() = options.values

  /**
   * Copies this storage and then other into a new one, so on a shared key other's value wins;
   * neither operand changes.
   */
  operator fun plus(other: PLVMediaPlayerOptionStorage): PLVMediaPlayerOptionStorage {
    return PLVMediaPlayerOptionStorage().also {
      it.options.putAll(this.options)
      it.options.putAll(other.options)
    }
  }
}
