/*
 * Checks decryptAES by encrypting a body with the JDK cipher under the video-key rule and
 * decrypting it back, and checks that md5 gives the same lowercase hex the key and IV are cut
 * from. A body under another video's key, a truncated body or a body with non-hex characters all
 * give null.
 */
package net.torlevo.android.player.sdk.foundation.data

import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * The video data's rule: body = hex of AES-128-CBC/PKCS5, key = first 16 and IV = last 16 chars
 * of the lowercase md5 of the video id.
 */
class DecryptAesTest {

    /**
     * The 32 lowercase hex characters of the md5 are split in half; their ASCII bytes, 16 each,
     * are used as the AES-128 key and the IV.
     */
    private fun keyOf(vid: String): Pair<String, String> {
        val md5 = MessageDigest.getInstance("MD5").digest(vid.toByteArray())
            .joinToString("") { "%02x".format(it) }
        return md5.substring(0, 16) to md5.substring(16, 32)
    }

    private fun encrypt(plain: String, vid: String): String {
        val (key, iv) = keyOf(vid)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"), IvParameterSpec(iv.toByteArray()))
        // The body is written as uppercase hex, so decryptAES has to accept uppercase.
        return cipher.doFinal(plain.toByteArray()).joinToString("") { "%02X".format(it) }
    }

    @Test
    fun decryptsBodyMadeByTheVideoKeyRule() {
        val plain = "eyJkdXJhdGlvbiI6IjAwOjAxOjA1IiwiaGxzIjpbXX0="
        val body = encrypt(plain, "a1b2c3d4e5_a")
        val (key, iv) = keyOf("a1b2c3d4e5_a")
        assertEquals(plain, decryptAES(body, key, iv)?.toString(Charsets.UTF_8))
        // md5 returns the whole 32-character lowercase hex, key followed by IV.
        assertEquals(key + iv, md5("a1b2c3d4e5_a"))
    }

    @Test
    fun wrongKeyOrBrokenBodyGivesNull() {
        val body = encrypt("{\"seed\":0}", "vid_one")
        val (key, iv) = keyOf("vid_two")
        assertNull(decryptAES(body, key, iv))
        val (rightKey, rightIv) = keyOf("vid_one")
        // Dropping two hex characters removes one byte, so the ciphertext is no longer a whole
        // number of 16-byte blocks.
        assertNull(decryptAES(body.dropLast(2), rightKey, rightIv))
        // "zz" is not hex, so the body cannot be parsed.
        assertNull(decryptAES("zz$body", rightKey, rightIv))
    }
}
