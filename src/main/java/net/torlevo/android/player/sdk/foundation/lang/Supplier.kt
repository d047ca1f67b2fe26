package net.torlevo.android.player.sdk.foundation.lang

/**
 * 供应商
 */
fun interface Supplier<T> {

    /**
     * 获取方法
     */
    fun get(): T
}
