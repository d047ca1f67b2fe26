package net.torlevo.android.player.sdk.foundation.di

/**
 * 有生命周期的依赖组件
 */
interface LifecycleAwareDependComponent {

    /**
     * 销毁回调
     */
    fun onDestroy()

}
