package net.torlevo.android.player.business.scene.common.model.vo

import android.net.Uri
import android.os.Parcelable

/**
 * 视频播放资源
 */
sealed class PLVMediaResource : Parcelable {

    /**
     * Every subclass returns 0, meaning no file descriptors are written to the parcel, unless it
     * overrides this.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * JvmStatic and JvmOverloads let Java callers use these factories directly and leave out the
     * headers or search paths. The lambda form of vod has no JvmStatic, so Java has to reach it
     * through Companion.
     */
    companion object {

        /**
         * 根据uri创建资源对象
         *
         * @param uri 视频资源的uri
         * @param headers 用于请求uri的自定义HTTP头
         */
        @JvmOverloads
        @JvmStatic
        fun uri(uri: Uri, headers: Map<String, String>? = null) = PLVUriMediaResource(uri, headers)

        /**
         * 根据url地址创建资源对象。
         *
         * @param url 视频资源的url
         * @param headers 用于请求url的自定义HTTP头
         */
        @JvmOverloads
        @JvmStatic
        fun url(url: String, headers: Map<String, String>? = null) = PLVUrlMediaResource(url, headers)

        /**
         * 使用lambda表达式创建点播视频对象。
         *
         * 该方法是对 [PLVVodMediaResource.Builder] DSL语法的一层包装
         *
         * @param block 点播视频设置lambda
         * @receiver 点播视频设置
         * @return 点播媒体资源对象
         *
         * @see PLVVodMediaResource.Builder
         */
        fun vod(block: PLVVodMediaResource.Builder.() -> Unit) = PLVVodMediaResource.build(block)

        /**
         * 使用VID和鉴权信息创建点播视频对象
         *
         * @param videoId 点播视频VID
         * @param authentication 点播鉴权信息
         * @param viewerParam 观看者参数
         * @param localVideoSearchPaths 本地点播视频资源搜索目录
         */
        @JvmOverloads
        @JvmStatic
        fun vod(
            videoId: String,
            authentication: PLVVodAuthentication,
            viewerParam: PLVViewerParam,
            localVideoSearchPaths: List<String> = emptyList()
        ) = PLVVodMediaResource(videoId, authentication, viewerParam, localVideoSearchPaths)
    }
}
