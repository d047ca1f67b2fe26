/*
 * Runs the per-second countdown of an advert and announces its end. startCountDown first finishes
 * any running countdown, then picks an image or a video handler. Each handler ticks once a second
 * on a fixed-rate Timer thread and posts the seconds left to the listener registry. On stop it
 * cancels its timer, clears the shared currentDataSource and countDownHandler, and posts the
 * finish events. Destroying the component stops any running countdown.
 */
package net.torlevo.android.player.business.scene.auxiliary.viewmodel.usecase

import java.util.Timer
import kotlin.concurrent.fixedRateTimer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.torlevo.android.player.business.scene.auxiliary.listener.event.PLVAuxiliaryAdvertTimeLeftCountDownEvent
import net.torlevo.android.player.business.scene.auxiliary.listener.event.PLVAuxiliaryOnFinishAdvertEvent
import net.torlevo.android.player.business.scene.auxiliary.model.mediator.PLVAuxiliaryMediaPlayerDataMediator
import net.torlevo.android.player.business.scene.auxiliary.model.vo.PLVAdvertMediaDataSource
import net.torlevo.android.player.core.api.listener.state.PLVMediaPlayerPlayingState
import net.torlevo.android.player.sdk.foundation.di.LifecycleAwareDependComponent
import net.torlevo.android.player.sdk.foundation.log.getLogger

internal class AuxiliaryCountDownUseCase(
    private val mediator: PLVAuxiliaryMediaPlayerDataMediator,
    private val coroutineScope: CoroutineScope,
) : LifecycleAwareDependComponent {

    /**
     * Advert being counted down. stopCountDown reads it and then sets it to null, so a second stop
     * of the same advert raises no finish events.
     */
    private var currentDataSource: PLVAdvertMediaDataSource? = null

    /**
     * Null when idle. Each handler sets it back to null on stop, so calling finishCountDown after
     * a stop does nothing.
     */
    private var countDownHandler: CountDownHandler? = null

    fun startCountDown(dataSource: PLVAdvertMediaDataSource) {
        // Ends any previous countdown first. currentDataSource still holds the previous advert at
        // this point, so that advert's finish events fire before the new countdown starts.
        finishCountDown()

        currentDataSource = dataSource

        val handler = if (dataSource.isImage) {
            ImageCountDownHandler()
        } else {
            VideoCountDownHandler()
        }
        countDownHandler = handler
        handler.startCountDown(dataSource)
    }

    fun finishCountDown() {
        countDownHandler?.stopCountDown()
    }

    override fun onDestroy() {
        finishCountDown()
    }

    private interface CountDownHandler {
        fun startCountDown(dataSource: PLVAdvertMediaDataSource)
        fun stopCountDown()
    }

    private inner class ImageCountDownHandler : CountDownHandler {
        private var timer: Timer? = null
        /**
         * Placeholder value until startCountDown sets it from the advert duration.
         */
        private var remainingSeconds = Int.MAX_VALUE
        override fun startCountDown(dataSource: PLVAdvertMediaDataSource) {
            remainingSeconds = dataSource.duration.toSeconds().toInt()
            // With initialDelay 0 the first tick posts the full count at once. Example: a 3-second
            // advert posts 3, 2 and 1 a second apart. On the fourth tick it sees 0, stops, and
            // still posts 0 on that same tick.
            timer = fixedRateTimer(name = "AuxiliaryImageCountDownTimer", initialDelay = 0, period = 1000) {
                if (remainingSeconds <= 0) {
                    stopCountDown()
                }
                mediator.auxiliaryListenerRegistry?.onTimeLeftCountDownEvent?.value =
                    PLVAuxiliaryAdvertTimeLeftCountDownEvent(remainingSeconds, dataSource)
                remainingSeconds--
            }
        }

        override fun stopCountDown() {
            // Takes a copy of the advert before the field is cleared, so the finish events below
            // still carry it.
            val dataSource = currentDataSource
            timer?.cancel()
            currentDataSource = null
            countDownHandler = null
            if (dataSource != null) {
                mediator.auxiliaryListenerRegistry?.onFinishAdvertEvent?.value = PLVAuxiliaryOnFinishAdvertEvent(dataSource)
                mediator.onFinishAdvertEvent.value = dataSource
                // onFinishAdvert runs in coroutineScope rather than on the calling thread, which
                // may be the timer thread.
                coroutineScope.launch {
                    dataSource.onFinishAdvert()
                }
            }
            getLogger().info(Companion.TAG, "stopCountDown, timeLeftInSeconds: $remainingSeconds")
        }
    }

    private inner class VideoCountDownHandler : CountDownHandler {
        private var timer: Timer? = null
        private var remainingSeconds = Int.MAX_VALUE
        override fun startCountDown(dataSource: PLVAdvertMediaDataSource) {
            remainingSeconds = dataSource.duration.toSeconds().toInt()
            timer = fixedRateTimer(name = "AuxiliaryVideoCountDownTimer", initialDelay = 0, period = 1000) {
                if (remainingSeconds <= 0) {
                    stopCountDown()
                }
                mediator.auxiliaryListenerRegistry?.onTimeLeftCountDownEvent?.value =
                    PLVAuxiliaryAdvertTimeLeftCountDownEvent(remainingSeconds, dataSource)
                // 播放状态时更新倒计时
                val playerState = mediator.mediaPlayerStateListenerRegistry?.playingState?.value
                // Only time spent in PLAYING counts down. While the video is paused or buffering,
                // or if there is no state registry, the same number is posted every second.
                // Example: 2 seconds of buffering in a 5-second video delays the finish by about 2
                // seconds.
                if (playerState == PLVMediaPlayerPlayingState.PLAYING) {
                    remainingSeconds--
                }
            }
        }

        override fun stopCountDown() {
            val dataSource = currentDataSource
            timer?.cancel()
            currentDataSource = null
            countDownHandler = null
            if (dataSource != null) {
                mediator.auxiliaryListenerRegistry?.onFinishAdvertEvent?.value = PLVAuxiliaryOnFinishAdvertEvent(dataSource)
                mediator.onFinishAdvertEvent.value = dataSource
                coroutineScope.launch {
                    dataSource.onFinishAdvert()
                }
            }
            getLogger().info(TAG, "stopCountDown, timeLeftInSeconds: $remainingSeconds")
        }
    }

    companion object {
        private const val TAG = "AuxiliaryCountDownUseCase"
    }
}
