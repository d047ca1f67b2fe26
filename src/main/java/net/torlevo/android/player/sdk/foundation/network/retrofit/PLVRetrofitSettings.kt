package net.torlevo.android.player.sdk.foundation.network.retrofit

/**
 * 网络请求设置
 */
object PLVRetrofitSettings {

    /**
     * When set, e.g. "http://127.0.0.1:18081/", every request of an api made by [createRetrofitApi]
     * goes to the scheme, host and port of this url, with its own path and query kept, and so does
     * the play url the vod player builds. Null, the default, leaves the urls as they are.
     */
    @JvmStatic
    @Volatile
    var overrideBaseUrl: String? = null
}
