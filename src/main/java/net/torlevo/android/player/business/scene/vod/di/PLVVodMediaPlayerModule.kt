/*
 * Declares the dependency module for the VOD player scene: dependModule collects twenty provide
 * calls, each binding a class key to the function that builds an instance of that type. The
 * builders in this package resolve their own inputs through InstanceProvider.get with the same
 * class keys, so every type they ask for has an entry here. The repo, data mediator and VOD
 * coroutine scope registered near the top are the shared inputs of most use cases further down.
 */
package net.torlevo.android.player.business.scene.vod.di

import kotlinx.coroutines.CoroutineScope

import net.torlevo.android.player.business.scene.auxiliary.viewmodel.api.IPLVAuxiliaryBindingBridge
import net.torlevo.android.player.business.scene.vod.model.PLVVodMediaPlayerRepo
import net.torlevo.android.player.business.scene.vod.model.datasource.PLVVodMediaLocalDataSource
import net.torlevo.android.player.business.scene.vod.model.datasource.PLVVodMediaNetworkDataSource
import net.torlevo.android.player.business.scene.vod.model.mediator.PLVVodMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.vod.viewmodel.PLVVodMediaPlayerViewModel
import net.torlevo.android.player.business.scene.vod.viewmodel.coroutine.PLVVodMediaPlayerCoroutineScope
import net.torlevo.android.player.business.scene.vod.viewmodel.error.PLVVodMediaPlayerExceptionLogger
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.PLVVodMediaPlayerViewModelUseCases
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodAuxiliaryBindingBridge
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodGetVideoJsonUseCase
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodGetVideoTokenUseCase
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodMediaDataSourceUseCase
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodMediaInfoUseCase
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodPlayerErrorHandleUseCase
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodQosTraceUseCase
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodRememberPlayProgressUseCase
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodUpdateSubtitleUseCase
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodViewLogUseCase
import net.torlevo.android.player.sdk.foundation.di.dependModule

val vodMediaPlayerModule = dependModule {
    // The data mediator is looked up by all seven use-case builders in this package, so each of
    // them depends on this entry staying registered.
    provide(
        PLVVodMediaPlayerDataMediator::class.java,
        PLVVodMediaPlayerDataMediatorFactory
    )
    provide(
        PLVVodMediaNetworkDataSource::class.java,
        PLVVodMediaNetworkDataSourceFactory
    )
    provide(
        PLVVodMediaLocalDataSource::class.java,
        PLVVodMediaLocalDataSourceFactory
    )
    // The repo is looked up by every use-case builder in this package except
    // VodPlayerErrorHandleProvider.
    provide(
        PLVVodMediaPlayerRepo::class.java,
        PLVVodMediaPlayerRepoFactory
    )
    provide(
        PLVVodMediaPlayerExceptionLogger::class.java,
        PLVVodMediaPlayerExceptionLoggerFactory
    )
    // The VOD coroutine scope feeds the error-handle, QoS-trace, remember-progress, subtitle and
    // view-log use cases. It is a separate key from the plain CoroutineScope entry further down.
    provide(
        PLVVodMediaPlayerCoroutineScope::class.java,
        PLVVodMediaPlayerCoroutineScopeFactory
    )
    // VodAuxiliaryBindingBridge is a constructor input of VodMediaDataSourceUseCase;
    // IPLVAuxiliaryBindingBridge gets its own entry below with a different builder.
    provide(
        VodAuxiliaryBindingBridge::class.java,
        VodAuxiliaryBindingBridgeFactory
    )
    provide(
        VodGetVideoJsonUseCase::class.java,
        VodGetVideoJsonUseCaseFactory
    )
    provide(
        VodMediaInfoUseCase::class.java,
        VodMediaInfoUseCaseFactory
    )
    // From here on the use-case builders are the Provider objects of this package, each mapping
    // InstanceProvider lookups onto named constructor arguments.
    provide(
        VodGetVideoTokenUseCase::class.java,
        VodGetVideoTokenProvider
    )
    // VodMediaDataSourceUseCase also takes VodMediaInfoUseCase and VodRememberPlayProgressUseCase,
    // so both must stay registered for its builder's lookups.
    provide(
        VodMediaDataSourceUseCase::class.java,
        VodMediaDataSourceProvider
    )
    provide(
        VodViewLogUseCase::class.java,
        VodViewLogProvider
    )
    provide(
        VodPlayerErrorHandleUseCase::class.java,
        VodPlayerErrorHandleProvider
    )
    provide(
        VodQosTraceUseCase::class.java,
        VodQosTraceProvider
    )
    provide(
        VodRememberPlayProgressUseCase::class.java,
        VodRememberPlayProgressProvider
    )
    provide(
        VodUpdateSubtitleUseCase::class.java,
        VodUpdateSubtitleProvider
    )
    provide(
        PLVVodMediaPlayerViewModelUseCases::class.java,
        PLVVodMediaPlayerViewModelUseCasesFactory
    )
    provide(
        PLVVodMediaPlayerViewModel::class.java,
        PLVVodMediaPlayerViewModelFactory
    )
    // The general CoroutineScope key and the IPLVAuxiliaryBindingBridge key below are bound
    // through their own builders, apart from the VOD-specific scope and bridge entries.
    provide(
        CoroutineScope::class.java,
        CoroutineScopeBindingFactory
    )
    provide(
        IPLVAuxiliaryBindingBridge::class.java,
        AuxiliaryBindingBridgeProvider
    )
}
