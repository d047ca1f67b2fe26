package net.torlevo.android.player.sdk.foundation.data

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-128-CBC (PKCS5) 解密
 *
 * @param hex 密文的16进制字符串
 * @param key 密钥
 * @param iv 初始向量
 * @return 明文，解密失败返回 null
 */
fun decryptAES(hex: String, key: String, iv: String): ByteArray? {
    return try {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        // The key's UTF-8 bytes must number 16, 24 or 32 and the IV's exactly 16, or init throws.
        cipher.init(
            Cipher.DECRYPT_MODE,
            SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"),
            IvParameterSpec(iv.toByteArray(Charsets.UTF_8))
        )
        cipher.doFinal(hex.hexToBytes())
    } catch (e: Exception) {
        // Every exception ends as null, so the caller cannot tell which step failed.
        null
    }
}
