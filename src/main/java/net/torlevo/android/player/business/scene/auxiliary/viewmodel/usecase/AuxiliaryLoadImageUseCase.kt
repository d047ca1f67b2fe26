/*
 * Loads an advert image by asking the mediator for the render ImageView and handing it, with the
 * advert URL, to the registered image loader.
 */
package net.torlevo.android.player.business.scene.auxiliary.viewmodel.usecase

import android.widget.ImageView
import net.torlevo.android.player.business.scene.auxiliary.model.mediator.PLVAuxiliaryMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.auxiliary.model.vo.PLVAdvertMediaDataSource

internal class AuxiliaryLoadImageUseCase(
    private val mediator: PLVAuxiliaryMediaPlayerDataMediator,
) {

    fun loadImage(dataSource: PLVAdvertMediaDataSource) {
        val imageView: ImageView? = mediator.renderImageViewProvider?.invoke()
        // If there is no view or no registry, nothing is loaded and no error is raised.
        if (imageView != null) {
            mediator.auxiliaryListenerRegistry?.imageLoader?.onLoadImage(imageView, dataSource.url)
        }
    }

}
