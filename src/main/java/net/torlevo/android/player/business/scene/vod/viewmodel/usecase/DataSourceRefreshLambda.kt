/*
 * Suspends until the media data source use case has re-applied its data source.
 */
package net.torlevo.android.player.business.scene.vod.viewmodel.usecase

/**
 * 重新应用数据来源
 */
internal class DataSourceRefreshLambda(
    private val useCase: VodMediaDataSourceUseCase,
) {

    suspend operator fun invoke() {
        useCase.applyDataSource()
    }
}
