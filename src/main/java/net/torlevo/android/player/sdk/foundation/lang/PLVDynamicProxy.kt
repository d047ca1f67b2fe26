/*
 * Builds java.lang.reflect.Proxy instances for an interface type: one forwards each call to
 * whatever a MutableValue currently holds, one sends each call to several targets, and one ignores
 * calls. In each forwarding handler, methods declared by Object go to ObjectMethodHandler first,
 * so equals, hashCode and toString describe the proxy itself. clazz must be an interface, because
 * Proxy.newProxyInstance rejects classes.
 */
package net.torlevo.android.player.sdk.foundation.lang

import java.lang.reflect.Proxy

/**
 * 动态代理生成器，用于代理接口并返回代理对象。
 *
 * @param clazz 代理的接口类型
 */
class PLVDynamicProxy<T> private constructor(private val clazz: Class<T>) {
    companion object {
        /**
         * 创建一个 [PLVDynamicProxy] 实例。
         *
         * @param clazz 代理的接口类型
         */
        @JvmStatic
        fun <T> forClass(clazz: Class<T>): PLVDynamicProxy<T> {
            return PLVDynamicProxy(clazz)
        }
    }

    /**
     * 创建一个委托给 [MutableValue] 的代理对象。
     *
     * 通过该方法，代理对象的方法调用会被委托到可变值 [mutable] 的当前值。
     *
     * @param mutable 可变值对象，用于委托方法调用
     * @return 代理对象
     */
    fun delegateToMutable(mutable: MutableValue<out T>): T {
        @Suppress("UNCHECKED_CAST")
        return Proxy.newProxyInstance(
            clazz.classLoader,
            arrayOf(clazz)
        ) { proxy, method, args ->
            // 检查当前调用的方法是否由 Object 声明
            // 如果是，则调用 ObjectMethodHandler 来处理
            if (method.declaringClass == Any::class.java) {
                return@newProxyInstance ObjectMethodHandler.invoke(proxy, method, args)
            }
            // 获取当前委托对象
            val delegated = mutable.current ?: return@newProxyInstance null

            // 使用反射调用代理对象的实际方法
            method.invoke(delegated, *(args ?: emptyArray()))
        } as T
    }

    /**
     * 创建一个代理对象，将方法调用分发给多个目标对象，但只返回第一个目标的结果。
     *
     * @param targets 目标对象列表，方法调用会分发到这些对象上
     * @return 代理对象
     */
    fun proxyAll(vararg targets: T): T {
        @Suppress("UNCHECKED_CAST")
        return Proxy.newProxyInstance(
            clazz.classLoader,
            arrayOf(clazz)
        ) { proxy, method, args ->
            // 检查当前调用的方法是否由 Object 声明
            if (method.declaringClass == Any::class.java) {
                return@newProxyInstance ObjectMethodHandler.invoke(proxy, method, args)
            }
            // Targets are called in order, and a null target leaves null in its slot; only the
            // first slot is returned, so with no targets first() throws NoSuchElementException.
            val result = targets.map { delegated ->
                delegated?.let {
                    method.invoke(it, *(args ?: emptyArray()))
                }
            }
            result.first()
        } as T
    }

    /**
     * 创建一个无操作的代理对象，即其所有方法调用均不执行任何操作并返回 Unit。
     *
     * @return 无操作代理对象
     */
    fun proxyNoOp(): T {
        @Suppress("UNCHECKED_CAST")
        return Proxy.newProxyInstance(
            clazz.classLoader,
            arrayOf(clazz)
        ) { _, _, _ -> } as T
    }
}
