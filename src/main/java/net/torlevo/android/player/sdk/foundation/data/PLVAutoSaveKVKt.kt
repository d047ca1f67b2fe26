/*
 * Passes T's raw class as the type, so generic arguments such as those in List<Foo> are erased.
 */
package net.torlevo.android.player.sdk.foundation.data

inline fun <reified T : Any> autoSaveKV(spName: String = "plv_auto_save_kv", key: String): PLVAutoSaveKV<T> {
    return PLVAutoSaveKV(spName, key, T::class.java)
}
