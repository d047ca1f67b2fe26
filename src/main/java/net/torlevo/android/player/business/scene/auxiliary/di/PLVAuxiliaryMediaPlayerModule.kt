package net.torlevo.android.player.business.scene.auxiliary.di

import net.torlevo.android.player.sdk.foundation.di.DependModule
import net.torlevo.android.player.sdk.foundation.di.dependModule

/**
 * 辅助播放器依赖模块
 */
val auxiliaryMediaPlayerModule: DependModule = dependModule(AuxiliaryModuleRegistrar)
