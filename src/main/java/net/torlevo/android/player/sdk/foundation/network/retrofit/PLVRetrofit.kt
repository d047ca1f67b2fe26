@file:JvmName("PLVRetrofit")

package net.torlevo.android.player.sdk.foundation.network.retrofit

import net.torlevo.android.player.sdk.foundation.network.retrofit.security.PLVSecurityRequestContext
import net.torlevo.android.player.sdk.foundation.network.retrofit.security.RequestSignature
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Signs the requests of methods annotated with [RequestSignature], then applies
 * [PLVRetrofitSettings.overrideBaseUrl].
 */
private val requestInterceptor = Interceptor { chain ->
    var request = chain.request()
    val context = PLVSecurityRequestContext(request)
    // Only methods with RequestSignature are signed. Other requests pass through with just the
    // base-url override.
    if (context.requestSignature != null) {
        RequestSignature.handleRequest(context)
        // The !! requires handleRequest to leave a requestMethodHandler whenever a signature is
        // present; otherwise this throws inside the interceptor.
        request = context.requestMethodHandler!!.newRequest(context, request)
    }
    // The override runs after signing, so the signature covers the url before its scheme, host and
    // port change.
    chain.proceed(request.newBuilder().url(request.url.withOverrideBaseUrl()).build())
}

private fun HttpUrl.withOverrideBaseUrl(): HttpUrl {
    // An unset or unparsable override leaves the url unchanged.
    val base = PLVRetrofitSettings.overrideBaseUrl?.toHttpUrlOrNull() ?: return this
    // The path, query and fragment are kept, and the override's own path is ignored.
    return newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
}

/**
 * This url sent where [PLVRetrofitSettings.overrideBaseUrl] points, as the api requests are; for
 * urls the player fetches itself. Urls that are no http(s) urls stay as they are.
 */
fun String.withOverrideBaseUrl(): String = toHttpUrlOrNull()?.withOverrideBaseUrl()?.toString() ?: this

/**
 * One client is shared by every Retrofit api and is built on first use.
 */
private val okHttpClient: OkHttpClient by lazy {
    OkHttpClient.Builder()
        .addInterceptor(requestInterceptor)
        .build()
}

/**
 * 创建 Retrofit 接口实例
 *
 * @param clazz 接口类型
 * @param baseUrl 基础链接
 */
fun <T> createRetrofitApi(clazz: Class<T>, baseUrl: String): T {
    // Each call builds a new Retrofit, but all of them share okHttpClient and its connection pool.
    // Retrofit throws if baseUrl does not end in "/".
    return Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(clazz)
}
