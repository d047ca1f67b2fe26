/*
 * Registers the player's shared coroutine scope and elog local data source in a dependency module.
 * Each provider returns the same object named by its key class, so every lookup yields one shared
 * instance.
 */
@file:JvmName("PLVCommonMediaPlayerModuleKt")

package net.torlevo.android.player.business.scene.common.di

import net.torlevo.android.player.business.scene.common.coroutine.PLVMediaPlayerGlobalCoroutineScope
import net.torlevo.android.player.business.scene.common.model.datasource.PLVElogLocalDataSource
import net.torlevo.android.player.sdk.foundation.di.DependModule
import net.torlevo.android.player.sdk.foundation.di.dependModule

val commonMediaPlayerModule: DependModule = dependModule {
    provide(PLVMediaPlayerGlobalCoroutineScope::class.java) { PLVMediaPlayerGlobalCoroutineScope }
    provide(PLVElogLocalDataSource::class.java) { PLVElogLocalDataSource }
}
