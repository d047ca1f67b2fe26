/*
 * Holds lazily created instances, one per key in each scope, built from the given modules, and
 * passes every lookup to a private DependScopeRepo; destroy notifies lifecycle-aware instances and
 * empties the cache.
 */
package net.torlevo.android.player.sdk.foundation.di

import kotlin.reflect.KProperty

class DependScope(
    vararg modules: DependModule
) {

    private val repo = DependScopeRepo()

    init {
        modules.forEach {
            addDependModule(it)
        }
    }

    /**
     * A module added after lookups replaces factories, but instances already cached under the same
     * key stay as they are.
     */
    fun addDependModule(module: DependModule) {
        repo.providers.putAll(module.providers)
        repo.afterCreates.putAll(module.afterCreates)
    }

    fun destroy() {
        repo.destroy()
    }

    fun <T> get(name: String): T {
        return repo.get(name)
    }

    fun <T> get(clazz: Class<T>): T {
        return repo.get(clazz)
    }

    inline fun <reified T : Any> get(): T {
        return get(T::class.java)
    }

    /**
     * Lets a property be declared as val foo: Foo by scope; every read resolves through get, so it
     * returns the cached instance.
     */
    inline operator fun <reified T : Any> getValue(thisRef: Any?, property: KProperty<*>): T {
        return get()
    }

}
