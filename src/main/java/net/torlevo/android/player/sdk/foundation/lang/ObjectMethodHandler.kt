/*
 * Answers the java.lang.Object methods that reach a dynamic proxy handler, giving each proxy
 * equality, hash code and text based on its own identity instead of passing these calls to a
 * delegate.
 */
package net.torlevo.android.player.sdk.foundation.lang

import java.lang.reflect.Method

/**
 * 对象方法处理器
 *
 */
internal object ObjectMethodHandler {
    /**
     * Only these five names are handled; any other Object method reaching here throws
     * NotImplementedError.
     */
    fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any = when (method.name) {
        "equals" -> equals(proxy, args)
        "hashCode" -> hashCode(proxy)
        "toString" -> toString(proxy)
        "clone" -> clone(proxy)
        "finalize" -> finalize(proxy)
        else -> throw NotImplementedError("proxy method $method not implemented")
    }

    private fun equals(proxy: Any, args: Array<out Any?>?): Boolean {
        args!!
        // Equality is by reference, so a proxy equals only itself and never the object it forwards
        // to.
        return proxy === args[0]
    }

    private fun hashCode(proxy: Any): Int {
        return System.identityHashCode(proxy)
    }

    private fun toString(proxy: Any): String {
        // Follows the default Object.toString form: class name, "@", then the identity hash in
        // hex.
        return proxy.javaClass.name + "@" + Integer.toHexString(hashCode(proxy))
    }

    private fun clone(proxy: Any): Any {
        throw CloneNotSupportedException("proxy object can not be cloned")
    }

    private fun finalize(proxy: Any) {

    }
}
