/*
 * Rebuilds OkHttp requests for GET and form-encoded POST Retrofit methods so that parameters and
 * headers can be added. parseMethod picks a handler from a method's annotations. parseRequestParam
 * copies the request's parameters into a shared PLVSecurityRequestContext, appendRequestParam adds
 * entries to it, and newRequest builds the outgoing request from its maps and
 * securityExtraHeaderMap. Parsing must run before newRequest, because newRequest drops the
 * original query, and for forms the body, and keeps only what the maps hold.
 */
package net.torlevo.android.player.sdk.foundation.network.retrofit.security

import java.lang.reflect.Method

import okhttp3.FormBody
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Request

import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The private constructor lets only classes nested here extend this class, so handlers always come
 * from this fixed set.
 */
abstract class RequestMethodHandler private constructor() {

    abstract fun appendRequestParam(context: PLVSecurityRequestContext, key: String, value: String)

    abstract fun newRequest(context: PLVSecurityRequestContext, request: Request): Request

    abstract fun parseRequestParam(context: PLVSecurityRequestContext, request: Request)

    /**
     * GET 请求处理器
     */
    object GetHandler : RequestMethodHandler() {

        override fun appendRequestParam(
            context: PLVSecurityRequestContext,
            key: String,
            value: String
        ) {
            context.urlRequestParamMap[key] = value
        }

        override fun newRequest(
            context: PLVSecurityRequestContext,
            request: Request
        ): Request {
            val requestBuilder = request.newBuilder()
            val newUrl = request.url.newBuilder().apply {
                // Clears the whole query. For example, if ?a=1 is parsed and then sign=x is
                // appended, the URL ends up with exactly a=1 and sign=x, each encoded by
                // addQueryParameter.
                encodedQuery(null)
                context.urlRequestParamMap.forEach { (key, value) ->
                    addQueryParameter(key, value)
                }
            }.build()
            // addAll appends, so an extra header whose name is already present gets a second value
            // instead of replacing the first.
            return requestBuilder.url(newUrl)
                .headers(request.headers.newBuilder().addAll(context.securityExtraHeaderMap.toHeaders()).build())
                .build()
        }

        override fun parseRequestParam(context: PLVSecurityRequestContext, request: Request) {
            // queryParameter gives a name's first value, so a=1&a=2 is stored as a=1. A bare ?flag
            // has no value and is skipped.
            request.url.queryParameterNames.forEach { name ->
                context.urlRequestParamMap[name] = request.url.queryParameter(name)
                    ?: return@forEach
            }
        }
    }

    /**
     * Post 表单请求处理器
     */
    object PostFormHandler : RequestMethodHandler() {
        override fun appendRequestParam(
            context: PLVSecurityRequestContext,
            key: String,
            value: String
        ) {
            context.formRequestParamMap[key] = value
        }

        override fun newRequest(context: PLVSecurityRequestContext, request: Request): Request {
            val requestBuilder = request.newBuilder()

            val newUrl = request.url.newBuilder().apply {
                encodedQuery(null)
                context.urlRequestParamMap.forEach { (key, value) ->
                    addQueryParameter(key, value)
                }
            }.build()
            val newRequestBuilder = requestBuilder.url(newUrl)
                .headers(request.headers.newBuilder().addAll(context.securityExtraHeaderMap.toHeaders()).build())

            val newFormBody = FormBody.Builder().apply {
                context.formRequestParamMap.forEach { (key, value) ->
                    add(key, value)
                }
            }.build()
            return newRequestBuilder.method(request.method, newFormBody).build()
        }

        override fun parseRequestParam(context: PLVSecurityRequestContext, request: Request) {
            // A null body or a non-form body fails here with IllegalArgumentException.
            require(request.body is FormBody) { "Request $request is not a POST request with form data." }
            with(request.body as FormBody) {
                // Names and values come out decoded. A repeated name keeps its last value, so
                // a=1&a=2 stores a=2.
                for (index in 0 until size) {
                    context.formRequestParamMap[name(index)] = value(index)
                }
            }
        }
    }

    companion object {
        /**
         * 解析方法的请求处理器
         *
         * @param method 方法
         */
        internal fun parseMethod(method: Method): RequestMethodHandler? {
            return when {
                method.isAnnotationPresent(GET::class.java) -> GetHandler
                // GET is checked first and wins if present. POST without FormUrlEncoded, and any
                // other method, gets null.
                method.isAnnotationPresent(POST::class.java) && method.isAnnotationPresent(FormUrlEncoded::class.java) -> PostFormHandler
                else -> null
            }
        }
    }
}
