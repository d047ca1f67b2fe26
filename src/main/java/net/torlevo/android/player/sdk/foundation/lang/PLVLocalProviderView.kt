package net.torlevo.android.player.sdk.foundation.lang

import android.view.View

/**
 * 一个本地提供者视图类，用于管理特定 `View` 对象的上下文数据。
 *
 * @param provider `PLVLocalProvider` 实例，用于获取默认数据。
 * @param view 绑定的 `View` 对象，用于存储和检索上下文数据。
 */
class PLVLocalProviderView<T>(
    private val provider: PLVLocalProvider<T>,
    private val view: View
) {

    /**
     * 从当前 `View` 或其父视图中递归检索本地数据。
     *
     * @param view 当前的 `View` 对象。
     * @return 返回检索到的本地数据，如果未找到则返回 `null`。
     */
    private fun retrieve(view: View?): T? {
        if (view == null) {
            return null
        }
        // A map under the tag with a different type is treated as absent.
        val currentData = (view.getTag(TAG_LOCAL_PROVIDER) as? MutableMap<Any, Any>)?.get(provider)
        if (currentData == null) {
            // Walks up the parent chain until a View provides data; a stored null counts as absent
            // and keeps the search going.
            val parentData = retrieve(view.parent as? View)
            if (parentData != null) {
                return parentData
            }
        } else {
            @Suppress("UNCHECKED_CAST")
            return currentData as? T
        }
        return null
    }

    /**
     * 获取当前 `View` 的数据。
     *
     * 该方法会尝试从当前 `View` 或其父视图中检索数据。如果没有找到数据，则返回默认数据。
     *
     * @return 当前 `View` 的数据，如果未找到则返回默认数据。
     */
    fun current(): T = retrieve(view) ?: provider.onDefault()

    /**
     * 为当前 `View` 提供数据。
     *
     * @param element 要提供的数据。
     */
    fun provide(element: T) {
        // Reuses the existing map so entries of other providers on this View are kept.
        val data = (view.getTag(TAG_LOCAL_PROVIDER) as? MutableMap<Any, Any?>) ?: mutableMapOf()
        // The key is the provider instance, so two providers of the same type never collide.
        data[provider] = element
        view.setTag(TAG_LOCAL_PROVIDER, data)
    }

}
