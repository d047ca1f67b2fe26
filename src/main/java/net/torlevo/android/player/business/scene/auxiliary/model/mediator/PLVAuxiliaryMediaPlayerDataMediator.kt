/*
 * Holds shared references to an image view provider and two listener registries, all null until
 * something sets them, plus an advert finish event, for auxiliary player code to set and read.
 */
package net.torlevo.android.player.business.scene.auxiliary.model.mediator

import android.widget.ImageView
import net.torlevo.android.player.sdk.foundation.lang.MutableEvent
import net.torlevo.android.player.business.scene.auxiliary.listener.IPLVAuxiliaryMediaPlayerListenerRegistry
import net.torlevo.android.player.business.scene.auxiliary.model.vo.PLVAdvertMediaDataSource
import net.torlevo.android.player.core.api.listener.IPLVMediaPlayerStateListenerRegistry

internal class PLVAuxiliaryMediaPlayerDataMediator {

  var renderImageViewProvider: (() -> ImageView)? = null

  var auxiliaryListenerRegistry: IPLVAuxiliaryMediaPlayerListenerRegistry? = null

  var mediaPlayerStateListenerRegistry: IPLVMediaPlayerStateListenerRegistry? = null

  /**
   * Created on construction, so unlike the nullable fields above it is always present.
   */
  internal val onFinishAdvertEvent: MutableEvent<PLVAdvertMediaDataSource> = MutableEvent()
}
