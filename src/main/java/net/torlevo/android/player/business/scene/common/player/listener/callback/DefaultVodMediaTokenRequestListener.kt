/*
 * Requests a VOD access token from the HLS token API for a media resource and passes it to the
 * callback. The call runs inside runBlocking, so onRequestToken blocks the calling thread until
 * the request returns and the callback has run.
 */
package net.torlevo.android.player.business.scene.common.player.listener.callback

import kotlinx.coroutines.runBlocking
import net.torlevo.android.player.business.scene.common.model.api.api_hls_videocc_net
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodChildAccountAuthentication
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMainAccountAuthentication
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMediaResource
import net.torlevo.android.player.business.scene.vod.model.vo.PLVVodVideoTokenVO
import net.torlevo.android.player.sdk.foundation.data.encodeBase64
import net.torlevo.android.player.sdk.foundation.network.retrofit.security.RequestSignatureHandler

/**
 * 默认的点播资源令牌请求回调
 *
 * 向服务端发起令牌请求
 */
object DefaultVodMediaTokenRequestListener : IPLVVodMediaTokenRequestListener {

    @Throws(InterruptedException::class)
    override fun onRequestToken(mediaResource: PLVVodMediaResource, callback: (PLVVodVideoTokenVO) -> Unit) {
        runBlocking {
            val tokenResult = api_hls_videocc_net.getToken(
                RequestSignatureHandler.appSecret(mediaResource.authentication.secretKey),
                (mediaResource.authentication as? PLVVodChildAccountAuthentication)?.appId,
                (mediaResource.authentication as? PLVVodMainAccountAuthentication)?.userId,
                mediaResource.videoId,
                mediaResource.viewerParam.viewerId.encodeBase64(),
                mediaResource.viewerParam.viewerName.encodeBase64(),
                mediaResource.viewerParam.extraViewerParam?.encodeBase64(),
                System.currentTimeMillis(),
            )
            // The callback runs even when the request yields no result: a null tokenResult gives a
            // token object with null data.
            callback(
                PLVVodVideoTokenVO(
                    "hls.vod-token.example",
                    tokenResult?.data,
                )
            )
        }
    }
}
