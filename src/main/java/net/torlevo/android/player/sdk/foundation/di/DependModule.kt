/*
 * Collects named factories and post-creation hooks for a DependScope to copy into its repository.
 * The class-based overloads key each entry by the class's JVM name, so a lookup by class finds it.
 * Registering a key twice keeps only the last entry, and include merges another module's entries
 * over this one's, so on a clash the included module wins.
 */
package net.torlevo.android.player.sdk.foundation.di

class DependModule {

    internal val providers = mutableMapOf<String, (InstanceProvider) -> Any?>()

    internal val afterCreates = mutableMapOf<String, (InstanceProvider) -> Unit>()

    fun afterCreate(name: String, provider: (InstanceProvider) -> Unit) {
        afterCreates[name] = provider
    }

    fun <T> afterCreate(clazz: Class<T>, provider: (InstanceProvider) -> Unit) {
        afterCreate(clazz.name, provider)
    }

    inline fun <reified T : Any> afterCreate(noinline provider: (InstanceProvider) -> Unit) {
        afterCreate(T::class.java, provider)
    }

    fun include(module: DependModule) {
        providers.putAll(module.providers)
        afterCreates.putAll(module.afterCreates)
    }

    fun <T> provide(name: String, provider: (InstanceProvider) -> T) {
        providers[name] = provider
    }

    fun <T : Any> provide(clazz: Class<T>, provider: (InstanceProvider) -> Any) {
        provide(clazz.name, provider)
    }

    inline fun <reified T : Any> provide(noinline provider: (InstanceProvider) -> T) {
        provide(T::class.java, provider)
    }

}
