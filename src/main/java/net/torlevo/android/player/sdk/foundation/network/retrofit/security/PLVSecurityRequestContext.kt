package net.torlevo.android.player.sdk.foundation.network.retrofit.security

import java.lang.reflect.Method
import okhttp3.Request
import retrofit2.Invocation
import retrofit2.http.Field
import retrofit2.http.Query

/**
 * 请求签名的上下文：由请求的 Retrofit 方法得到签名注解、签名处理器和请求参数
 */
class PLVSecurityRequestContext(request: Request) {

    /**
     * Retrofit tags only the requests it builds from a service method; any other request has no
     * Invocation, so every method-derived value below is null or empty.
     */
    private val method: Method? = request.tag(Invocation::class.java)?.method()

    val requestSignature: RequestSignature? = method?.getAnnotation(RequestSignature::class.java)

    /**
     * The [retrofit2.http.Tag] argument of the call.
     */
    val requestSignatureHandler: RequestSignatureHandler? =
        request.tag(RequestSignatureHandler::class.java)

    val requestMethodHandler: RequestMethodHandler? = method?.let { RequestMethodHandler.parseMethod(it) }

    /**
     * Linked maps keep the order in which parameters are added.
     */
    val urlRequestParamMap: MutableMap<String, String> = linkedMapOf()

    val formRequestParamMap: MutableMap<String, String> = linkedMapOf()

    val securityExtraHeaderMap: MutableMap<String, String> = linkedMapOf()

    /**
     * Names of the fields and queries whose parameter is annotated with [SignExclude].
     */
    val signExcludeParamKeySet: Set<String> = method?.parameterAnnotations.orEmpty()
        .filter { annotations -> annotations.any { it is SignExclude } }
        .mapNotNull { annotations ->
            annotations.firstNotNullOfOrNull {
                // The first Field or Query on the parameter gives the name; a SignExclude
                // parameter with neither is dropped.
                when (it) {
                    is Field -> it.value
                    is Query -> it.value
                    else -> null
                }
            }
        }
        .toSet()

    /**
     * Without RequestSignature no parameters are read and the three maps stay empty.
     */
    init {
        if (requestSignature != null) {
            // The url query is kept by every method handler, so it is read for a form post too.
            RequestMethodHandler.GetHandler.parseRequestParam(this, request)
            requestMethodHandler?.parseRequestParam(this, request)
        }
    }
}
