/*
 * Wraps suspend API calls that return a Result as RxJava Observables. Each public method passes
 * one call to toObservable, which does nothing until subscription. On subscription,
 * emitBlockResult runs the call and blocks the subscribing thread until it finishes. It then emits
 * one value followed by completion, or an error.
 */
package net.torlevo.android.player.business.scene.common.model.datasource

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoJsonVO
import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoListResponseVO
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodAuthentication

/**
 * 将 [PLVGeneralApiManager] 的挂起调用包装为 RxJava Observable
 */
internal object PLVGeneralRxApiManager {

    private fun <T> toObservable(block: suspend CoroutineScope.() -> Result<T>): Observable<T> {
        return Observable.create { emitter ->
            emitBlockResult(block, emitter)
        }
    }

    fun getVideoJson(videoId: String): Observable<PLVVodVideoJsonVO> {
        return toObservable { PLVGeneralApiManager.getVideoJson(videoId) }
    }

    fun getVodVideoList(
        authentication: PLVVodAuthentication,
        pageNum: Int,
        pageSize: Int
    ): Observable<PLVVodVideoListResponseVO> {
        return toObservable { PLVGeneralApiManager.getVodVideoList(authentication, pageNum, pageSize) }
    }

    private fun <T> emitBlockResult(
        block: suspend CoroutineScope.() -> Result<T>,
        emitter: ObservableEmitter<T>
    ) {
        // The outer runCatching sends exceptions raised outside the Result to the emitter as
        // errors, such as a null success value failing the !! check.
        runCatching {
            // runBlocking holds the subscribing thread until the suspend call returns, so
            // subscribeOn decides which thread waits.
            runBlocking { block() }.onSuccess {
                emitter.onNext(it!!)
                emitter.onComplete()
            }.onFailure { e ->
                emitter.tryOnError(e)
            }
        }.onFailure { e ->
            emitter.tryOnError(e)
        }
    }
}
