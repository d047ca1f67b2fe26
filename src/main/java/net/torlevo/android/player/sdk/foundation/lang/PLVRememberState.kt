package net.torlevo.android.player.sdk.foundation.lang

import android.view.View

/**
 * 一个状态记忆类，用于管理特定 `View` 对象的状态。
 *
 * ### 使用目的：
 * 该类旨在为每个 `View` 对象提供唯一的状态存储。通过使用 `PLVRememberState`，
 * 开发者可以为每个视图实例记住特定的状态，而无需担心状态污染全局作用域。
 *
 * @param view 需要记住状态的 `View` 对象。
 * @param key 状态的键，用于区分不同的状态。
 */
class PLVRememberState private constructor(private val view: View, private val key: String) {

    companion object {
        /**
         * 为指定的 `View` 对象创建一个 `PLVRememberState` 实例。
         *
         * @param key 状态的键，用于区分不同的状态。
         * @return 一个 `PLVRememberState` 实例，用于管理该 `View` 的状态。
         */
        @JvmStatic
        fun View.rememberStateOf(key: String): PLVRememberState {
            // The key is shared among all PLVRememberState instances on the same View, so equal
            // keys read and overwrite each other's state.
            return PLVRememberState(this, key)
        }
    }

    /**
     * 比较并更新当前状态。
     *
     * 将给定的状态与上次记录的状态比较，并记录给定的状态。
     *
     * @param state 要比较并设置的状态。
     * @return 包含旧状态、新状态及二者是否相等的 `PLVRememberStateCompareResult` 实例。
     */
    @Suppress("UNCHECKED_CAST")
    fun compareLastAndSet(
        vararg state: Any?,
    ): PLVRememberStateCompareResult {
        val stateMap =
            (view.getTag(TAG_REMEMBER_STATE) as? MutableMap<String, List<Any?>>) ?: mutableMapOf()
        // On the first call the old state is an empty list, so compareLastAndSet() with no
        // arguments reports equal.
        val oldState = (stateMap[key]) ?: emptyList()
        val newState = state.toList()
        // Lists compare element by element with equals, so the order of the arguments matters.
        val equal = oldState == newState
        // The new state is stored whether or not it matched, so the next call compares against
        // this one.
        stateMap[key] = newState
        // Writing the tag back is needed when the map was just created.
        view.setTag(TAG_REMEMBER_STATE, stateMap)
        return PLVRememberStateCompareResult(oldState, newState, equal)
    }
}
