/*
 * Pairs a server host string with the nullable token data from a token request result, and prints
 * both fields in its toString.
 */
package net.torlevo.android.player.business.scene.vod.model.vo

import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoTokenRequestResultVO

const val SERVER_HOST_LOCAL = "local"

/**
 * ### 类功能描述：PLVVodVideoTokenRequestResultVO通过转换器映射成的VO类
 */
data class PLVVodVideoTokenVO(
    val serverHost: String,
    val tokenData: PLVVodVideoTokenRequestResultVO.Data?,
) {
    override fun toString(): String {
        return "PLVVodVideoTokenVO(serverHost=$serverHost, tokenData=$tokenData)"
    }
}
