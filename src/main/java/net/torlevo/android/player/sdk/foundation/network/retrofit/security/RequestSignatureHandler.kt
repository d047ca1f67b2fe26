/*
 * Turns a parameter map into a signature string. Every strategy shown is a StringJoinerKeyHandler
 * configured by a companion factory. It sorts and filters the entries, joins them with the chosen
 * separators, wraps the result in a prefix and postfix, and hashes it with the given SignMethod.
 * The private constructor keeps subclasses nested in this class.
 */
package net.torlevo.android.player.sdk.foundation.network.retrofit.security

/**
 * 用于提供签名生成的上下文
 *
 * 使用 [RequestSignatureHandler.Companion] 中提供的方法生成实例
 */
abstract class RequestSignatureHandler private constructor() {

    /**
     * 用于生成签名的实际方法
     *
     * 实现时应不做任何参数处理，否则可能会出现与传入请求参数不匹配，导致签名不匹配，无法通过验证
     *
     * @param signMethod 签名方法
     * @param requestParam 请求参数
     */
    abstract fun sign(signMethod: SignMethod, requestParam: Map<String, String>): String

    private open class StringJoinerKeyHandler constructor(
        private val keyValueSeparator: String = "",
        private val paramSeparator: String = "",
        private val prefix: String = "",
        private val postfix: String = ""
    ) : RequestSignatureHandler() {
        override fun sign(signMethod: SignMethod, requestParam: Map<String, String>): String {
            // toSortedMap orders keys in natural String order, so uppercase sorts first (B comes
            // before a). Entries with a blank or whitespace-only key or value are dropped.
            val signItem = requestParam.toSortedMap().filterNot {
                it.key.isBlank() || it.value.isBlank()
            }
            // For example, {b=2, a=1} gives a=1&b=2S with signVod("S") and Ka1b2K with
            // constantKey("K"), before hashing.
            val signString =
                signItem.entries.joinToString(paramSeparator, prefix, postfix) { (k, v) ->
                    "$k$keyValueSeparator$v"
                }
            return signMethod.sign(signString)
        }
    }

    private open class ConstantKeyHandler constructor(key: String) :
        StringJoinerKeyHandler("", "", key, key)

    /**
     * Joins the same way as ConstantKeyHandler, with the appSecret as the wrapping key.
     */
    private class AppSecretSignatureHandler(appSecret: String) : ConstantKeyHandler(appSecret)

    companion object {

        /**
         * 返回使用 appSecret 的签名策略
         *
         * 签名的生成方式是将参数中不包括 `sign` 字段和空值的字段，
         * 按 `key``value` 的方式直接拼接，然后在字符串头尾加入 appSecret，
         * 从签名方式中选择相应的算法生成签名
         */
        @JvmStatic
        fun appSecret(appSecret: String): RequestSignatureHandler =
            AppSecretSignatureHandler(appSecret)

        /**
         * PLV能力的点播的签名计算方式
         *
         * 签名的生成方式是将参数中不包括 `sign` 字段和空值的字段，按 `key`=`value` 的方式以 `&` 拼接
         * 然后在字符串尾部加入 secretKey，从签名方式中选择相应的算法生成签名
         *
         * @param secretKey 点播的账户 secretKey
         */
        @JvmStatic
        fun signVod(secretKey: String): RequestSignatureHandler =
            StringJoinerKeyHandler("=", "&", "", secretKey)

        /**
         * 在签名字段前后使用同一个常量拼接，使用时不需要再对拼接分隔符进行额外处理
         *
         * 一般情况下应先尝试从 appSecret、signVod、constantKey 中确认实际应该使用的策略，
         * 列举中没有相应的策略，再使用自定义生成签名策略 [RequestSignatureHandler] 对象
         *
         * @param key 签名时固定在前后拼接的字段，拼接在签名字段前后
         */
        @JvmStatic
        fun constantKey(key: String): RequestSignatureHandler =
            ConstantKeyHandler(key)

    }
}
