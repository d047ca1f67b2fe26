/*
 * Gathers nine VOD use cases into one PLVVodMediaPlayerViewModelUseCases bundle, each looked up by
 * its class from the InstanceProvider, so the view model factory receives a single use-case
 * dependency instead of nine separate ones.
 */
package net.torlevo.android.player.business.scene.vod.di

import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.PLVVodMediaPlayerViewModelUseCases
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodGetVideoJsonUseCase
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodGetVideoTokenUseCase
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodMediaDataSourceUseCase
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodMediaInfoUseCase
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodPlayerErrorHandleUseCase
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodQosTraceUseCase
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodRememberPlayProgressUseCase
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodUpdateSubtitleUseCase
import net.torlevo.android.player.business.scene.vod.viewmodel.usecase.VodViewLogUseCase
import net.torlevo.android.player.sdk.foundation.di.InstanceProvider

internal object PLVVodMediaPlayerViewModelUseCasesFactory : (InstanceProvider) -> Any {
  override fun invoke(provider: InstanceProvider): Any {
    // Lookups run in the written order of the named arguments, so the first one listed to fail
    // resolving stops the bundle from being built; of these, VodGetVideoJsonUseCaseFactory and
    // VodMediaInfoUseCaseFactory build their use cases from the repo and the mediator, so
    // resolving this bundle can also trigger the repo's chain of data sources and the elog local
    // data source.
    return PLVVodMediaPlayerViewModelUseCases(
      videoJsonUseCase = provider.get(VodGetVideoJsonUseCase::class.java),
      mediaInfoUseCase = provider.get(VodMediaInfoUseCase::class.java),
      videoTokenUseCase = provider.get(VodGetVideoTokenUseCase::class.java),
      mediaDataSourceUseCase = provider.get(VodMediaDataSourceUseCase::class.java),
      viewLogUseCase = provider.get(VodViewLogUseCase::class.java),
      playerErrorHandleUseCase = provider.get(VodPlayerErrorHandleUseCase::class.java),
      qosTraceUseCase = provider.get(VodQosTraceUseCase::class.java),
      rememberPlayProgressUseCase = provider.get(VodRememberPlayProgressUseCase::class.java),
      updateSubtitleUseCase = provider.get(VodUpdateSubtitleUseCase::class.java)
    )
  }
}
