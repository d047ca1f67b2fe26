/*
 * Bundles the three auxiliary player use cases so they can be handed over as one constructor
 * argument.
 */
package net.torlevo.android.player.business.scene.auxiliary.viewmodel.usecase

internal class PLVAuxiliaryMediaPlayerViewModelUseCases(
    val loadImageUseCase: AuxiliaryLoadImageUseCase,
    val countDownUseCase: AuxiliaryCountDownUseCase,
    val mediaDataSourceUseCase: AuxiliaryMediaDataSourceUseCase,
)
