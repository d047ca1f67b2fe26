/*
 * Marks a Retrofit method for request signing. handleRequest then signs the parameters already
 * parsed into a PLVSecurityRequestContext's URL and form maps, using the context's
 * RequestSignatureHandler and SignMethod. It appends the results through the context's
 * RequestMethodHandler, so it runs after parseRequestParam and before newRequest.
 */
package net.torlevo.android.player.sdk.foundation.network.retrofit.security

import retrofit2.http.Tag

/**
 * 该方法使用请求签名的方式来保障网络请求的安全
 *
 * 该注解用于配置 [retrofit2.Retrofit] 时使用的方法注解
 *
 * 使用前需确保同时标记注解 [GET] [POST] [FormUrlEncoded] 中的一个注解，否则会抛出异常
 *
 * 在使用本注解后，还需要同时将 [RequestSignatureHandler] 配置在入参中才能通过签名验证
 */
@Target(AnnotationTarget.FUNCTION)
annotation class RequestSignature(
    /**
     * 是否将使用的签名方法也附加到请求中
     *
     * 该选项会在最终发出的请求中以请求参数（URL字段或表单字段）添加
     *
     * 当设置为 `false` 时，不会添加相应的字段。
     *
     * 附加的 key 为 `signatureMethod`，value 为相应类型的字符串
     */
    val appendSignatureMethod: Boolean = true,
    /**
     * 指定签名使用的算法
     *
     * 默认使用的是[SignMethod.MD5]算法
     */
    val signMethod: SignMethod = SignMethod.MD5,
) {
    companion object {
        /**
         * Without the annotation nothing happens. With it, a null requestMethodHandler makes the
         * !! calls throw.
         */
        fun handleRequest(context: PLVSecurityRequestContext) {
            // 如果没有配置 RequestSignature 注解，则直接返回
            context.requestSignature ?: return

            val signatureHandler = context.requestSignatureHandler ?: throw IllegalArgumentException(
                "Method annotated with [${RequestSignature::class.java}] requires a type of " +
                        "[${RequestSignatureHandler::class.java}] param annotated with [${Tag::class.java}]"
            )

            // 签名方法
            val signatureMethod = context.requestSignature.signMethod

            // 是否在参数中添加 signatureMethod 字段
            if (context.requestSignature.appendSignatureMethod) {
                // 将签名方法添加到请求参数中
                context.requestMethodHandler!!.appendRequestParam(
                    context,
                    "signatureMethod",
                    signatureMethod.signatureMethod
                )
            }

            // - 计算签名 -

            val allParam = mutableMapOf<String, String>().apply {
                // signatureMethod was appended above, so it is signed too. Form values win on
                // shared keys: URL a=1 and form a=2 sign as a=2.
                putAll(context.urlRequestParamMap)
                putAll(context.formRequestParamMap)
            }
            // Excluded keys stay in the request and are only left out of the map that gets signed.
            context.signExcludeParamKeySet.forEach {
                allParam.remove(it)
            }
            // Removing sign keeps the digest from ever covering an earlier sign value.
            allParam.remove("sign")
            val sign = signatureHandler.sign(signatureMethod, allParam)
            // 将签名添加到请求参数中
            context.requestMethodHandler!!.appendRequestParam(
                context,
                "sign",
                sign
            )
        }

    }
}
