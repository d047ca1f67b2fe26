/*
 * Delegates invocation to VodMediaDataSourceUseCase.refresh, suspending until it returns.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.usecase

internal class MediaDataSourceLambda(
    private val useCase: VodMediaDataSourceUseCase,
) {

    suspend operator fun invoke() {
        useCase.refresh()
    }

}
