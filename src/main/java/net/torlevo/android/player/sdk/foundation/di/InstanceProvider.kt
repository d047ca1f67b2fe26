/*
 * Lookup contract handed to factories, resolving an instance by class or by string key.
 */
package net.torlevo.android.player.sdk.foundation.di

interface InstanceProvider {
    fun <T> get(clazz: Class<T>): T
    fun <T> get(name: String): T
}
