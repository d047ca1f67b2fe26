/*
 * Gives a builder entry point, dependModule { provide<Foo> { get<Bar>() } }, and a reified get for
 * use inside factory lambdas.
 */
package net.torlevo.android.player.sdk.foundation.di

fun dependModule(init: DependModule.() -> Unit): DependModule {
    val module = DependModule()
    module.init()
    return module
}

inline fun <reified T : Any> InstanceProvider.get(): T {
    return get(T::class.java)
}
