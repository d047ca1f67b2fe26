/*
 * Reified shortcuts that take the interface from the type argument, so proxyAll<Listener>(a, b)
 * equals PLVDynamicProxy.forClass(Listener::class.java).proxyAll(a, b).
 */
@file:JvmName("PLVDynamicProxyKt")

package net.torlevo.android.player.sdk.foundation.lang

inline fun <reified T> proxyAll(vararg targets: T): T {
    return PLVDynamicProxy.forClass(T::class.java).proxyAll(*targets)
}

inline fun <reified T> delegateToMutable(mutable: MutableValue<out T>): T {
    return PLVDynamicProxy.forClass(T::class.java).delegateToMutable(mutable)
}

inline fun <reified T> proxyNoOp(): T {
    return PLVDynamicProxy.forClass(T::class.java).proxyNoOp()
}
