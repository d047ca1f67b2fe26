package net.torlevo.android.player.business.scene.common.model.api.vo

import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMediaResource
import net.torlevo.android.player.sdk.foundation.lang.Duration

/**
 * A cached token applies only to the resource whose videoId matches exactly; other fields of the
 * resource are not compared.
 */
fun PLVVodVideoTokenRequestResultVO.Data.canUseTo(mediaResource: PLVVodMediaResource): Boolean =
    videoId == mediaResource.videoId

// A token is only usable if it stays valid for at least another 10 seconds
fun PLVVodVideoTokenRequestResultVO.Data.isValid(): Boolean =
    token != null &&
            expiredTime != null &&
            expiredTime!! > System.currentTimeMillis() + Duration.seconds(10).toMillis()
