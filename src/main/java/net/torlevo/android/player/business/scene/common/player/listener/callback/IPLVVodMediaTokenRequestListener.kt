package net.torlevo.android.player.business.scene.common.player.listener.callback

import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMediaResource
import net.torlevo.android.player.business.scene.vod.model.vo.PLVVodVideoTokenVO

/**
 * 点播播放场景，会根据媒体资源，从服务端中获取媒体资源令牌（video accessToken）
 *
 * 默认的实现方式参考[DefaultVodMediaTokenRequestListener]
 */
interface IPLVVodMediaTokenRequestListener {
    /**
     * 媒体资源需要对应令牌时触发
     *
     * @param callback 请求结束后，通过此回调传递令牌数据
     */
    @Throws(InterruptedException::class)
    fun onRequestToken(mediaResource: PLVVodMediaResource, callback: (PLVVodVideoTokenVO) -> Unit)
}
