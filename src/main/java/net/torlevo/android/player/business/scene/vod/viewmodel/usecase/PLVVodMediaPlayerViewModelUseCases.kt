/*
 * Groups the use cases the VOD player view model needs into one constructor-injected holder, each
 * as a read-only property, with no logic of its own.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.usecase

internal class PLVVodMediaPlayerViewModelUseCases(
    val videoJsonUseCase: VodGetVideoJsonUseCase,
    val mediaInfoUseCase: VodMediaInfoUseCase,
    val videoTokenUseCase: VodGetVideoTokenUseCase,
    val mediaDataSourceUseCase: VodMediaDataSourceUseCase,
    val viewLogUseCase: VodViewLogUseCase,
    val playerErrorHandleUseCase: VodPlayerErrorHandleUseCase,
    val qosTraceUseCase: VodQosTraceUseCase,
    val rememberPlayProgressUseCase: VodRememberPlayProgressUseCase,
    val updateSubtitleUseCase: VodUpdateSubtitleUseCase,
)
