/*
 * Each constant pairs the name string sent as the signatureMethod parameter with a digest. sign
 * passes the joined content to the imported helper of the same name.
 */
package net.torlevo.android.player.sdk.foundation.network.retrofit.security

import net.torlevo.android.player.sdk.foundation.data.MD5
import net.torlevo.android.player.sdk.foundation.data.SHA1
import net.torlevo.android.player.sdk.foundation.data.SHA256

/** 签名使用的方法 */
enum class SignMethod(val signatureMethod: String) {
    /** MD5 签名 */
    MD5("MD5") {
        override fun sign(content: String): String {
            return MD5(content)
        }
    },

    /** SHA256 签名 */
    SHA256("SHA256") {
        override fun sign(content: String): String {
            return SHA256(content)
        }
    },

    /** SHA1 签名 */
    SHA1("SHA1") {
        override fun sign(content: String): String {
            return SHA1(content)
        }
    },
    /**
     * The semicolon ends the entry list so that the abstract member can follow.
     */
    ;

    /** 用于生成签名 */
    abstract fun sign(content: String): String
}
