package net.torlevo.android.player.sdk.foundation.lang

import android.view.View

/**
 * 一个本地提供者类，用于管理和关联 `View` 对象的上下文数据。
 *
 * ### 使用目的：
 * 该类旨在为每个 `View` 对象提供唯一的本地数据存储。通过使用 `PLVLocalProviderView`，
 * 开发者可以为每个视图实例绑定特定的数据，而无需担心数据污染全局作用域。
 *
 * ### 本地化数据获取：
 * 使用`PLVLocalProviderView`可以确保每次访问都能获取到当前 `View` 绑定的本地数据。
 *
 * @param onDefault 当本地数据不存在时调用，用于提供默认数据的 Lambda 表达式。
 */
class PLVLocalProvider<T>(internal val onDefault: () -> T = { null as T }) {

    /**
     * 绑定一个 `View` 到 `PLVLocalProviderView` 实例。
     *
     * @param view 被绑定的 `View` 对象。
     * @return 一个 `PLVLocalProviderView` 实例，用于管理绑定到特定 `View` 的数据。
     */
    fun on(
        view: View
    ): PLVLocalProviderView<T> {
        // Each call creates a new lightweight view; the data lives in the View's tag, not in this
        // object.
        return PLVLocalProviderView(this, view)
    }
}
