/*
 * Builds each instance on first lookup by calling its factory with the repository itself as the
 * InstanceProvider, so a factory can resolve its own dependencies recursively. It then caches the
 * result by key and runs that key's hook once. Keys under construction are tracked, so a
 * dependency cycle ends in an IllegalStateException instead of unbounded recursion.
 */
package net.torlevo.android.player.sdk.foundation.di

internal class DependScopeRepo : InstanceProvider {

    private val instances = mutableMapOf<String, Any?>()

    private val constructing = mutableSetOf<String>()

    internal val providers = mutableMapOf<String, (InstanceProvider) -> Any?>()

    internal val afterCreates = mutableMapOf<String, (InstanceProvider) -> Unit>()

    fun destroy() {
        // Only instances implementing LifecycleAwareDependComponent get onDestroy; factories are
        // kept, so a later get builds fresh instances.
        instances.values.forEach {
            if (it is LifecycleAwareDependComponent) {
                it.onDestroy()
            }
        }
        instances.clear()
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> get(name: String): T {
        // Checking contains rather than null means a factory that returned null is cached too and
        // never rerun.
        if (instances.contains(name)) {
            return instances[name] as T
        }

        if (constructing.contains(name)) {
            throw IllegalStateException(
                "Circular dependency detected: $name, all constructing: $constructing"
            )
        }
        // A missing provider throws before the name is marked, and a provider that throws
        // unmarks it, so a later lookup tries again instead of reporting a circular dependency.
        val provider = providers[name] ?: throw IllegalArgumentException("No provider for $name")
        constructing.add(name)

        val instance = try {
            provider.invoke(this)
        } finally {
            constructing.remove(name)
        }
        // Caching before the hook lets a hook that looks up this same key get the stored instance
        // rather than starting a second construction.
        instances[name] = instance

        afterCreates[name]?.invoke(this)

        return instance as T
    }

    override fun <T> get(clazz: Class<T>): T {
        return get(clazz.name)
    }

}
