/*
 * Stores one JSON-encoded value under a key in SharedPreferences and exposes it as a property
 * delegate. Every read decodes the value from preferences again.
 */
package net.torlevo.android.player.sdk.foundation.data

import android.content.Context
import java.lang.reflect.Type
import kotlin.reflect.KProperty

import net.torlevo.android.player.sdk.foundation.app.PLVApplicationContext
import net.torlevo.android.player.sdk.foundation.json.decodeFromJson
import net.torlevo.android.player.sdk.foundation.json.encodeToJson

/**
 * 自动更新保存值key value class
 */
class PLVAutoSaveKV<T : Any> (
    spName: String = "plv_auto_save_kv",
    private val key: String,
    private val type: Type
) {

    /**
     * This is null when no application context exists at construction time; get then returns null
     * and set does nothing.
     */
    private val sp = PLVApplicationContext.getApplicationContext()?.getSharedPreferences(spName, Context.MODE_PRIVATE)

    fun get(): T? {
        val json = sp?.getString(key, null) ?: return null
        return decodeFromJson(json, type)
    }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T? {
        return get()
    }

    fun set(value: T) {
        sp?.edit()?.run {
            // apply writes to disk asynchronously, but later get calls already see the new value.
            putString(key, encodeToJson(value))
        }?.apply()
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        // Assigning null leaves the stored value unchanged.
        value ?: return
        set(value)
    }

}
