/*
 * Wrappers over one shared Gson instance. The reified forms build a TypeToken, so generic targets
 * such as List<Foo> keep their element type.
 */
package net.torlevo.android.player.sdk.foundation.json

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

@PublishedApi
internal val gson = Gson()

/**
 * JSON 解码，格式错误时抛出异常
 */
fun <T> decodeFromJson(json: String, type: Type): T? {
    return gson.fromJson<T>(json, type)
}

/**
 * JSON 解码，格式错误时抛出异常
 */
inline fun <reified T> String.decodeFromJson(): T? {
    return decodeFromJson(this, object : TypeToken<T>() {}.type)
}

/**
 * JSON 解码，失败返回 null
 */
inline fun <reified T> String.decodeJson(): T? {
    // runCatching turns a parse failure into null. Null therefore means either bad JSON or a JSON
    // null.
    return runCatching { decodeFromJson<T>() }.getOrNull()
}

/**
 * JSON 编码
 */
fun encodeToJson(value: Any?): String {
    return gson.toJson(value)
}

/**
 * JSON 编码
 */
@JvmName("toJson")
fun Any?.encodeToJson(): String {
    return encodeToJson(this)
}
