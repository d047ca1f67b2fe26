/*
 * Retry predicate that suspends for ten seconds, then returns true whatever the throwable was.
 */
package net.torlevo.android.player.business.scene.vod.model.datasource

import kotlinx.coroutines.delay

import net.torlevo.android.player.sdk.foundation.lang.Duration

/**
 * 10秒延迟重试策略
 *
 * 实现固定的10秒延迟后重试
 */
private class TenSecondDelay {

    suspend operator fun invoke(e: Throwable): Boolean {
        delay(Duration.seconds(10).toMillis())
        return true
    }
}
