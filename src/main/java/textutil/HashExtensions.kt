/*
 * Collects Base64, MD5 and SHA-1 helpers for strings; only SHA-1 is computed here, and the others
 * delegate.
 */
package textutil

import app.util.Base64Util
import hashing.Md5Hasher
import java.security.MessageDigest

object HashExtensions {
    fun encodeBase64(text: String): String {
        return Base64Util.encodeBase64(text)
    }

    fun md5(text: String): String {
        return Md5Hasher.md5(text)
    }

    fun sha1(text: String): String {
        val bytes = MessageDigest.getInstance("SHA1").apply {
            update(text.toByteArray())
        }.digest()

        // Each byte becomes two lowercase hex digits, so the result is 40 characters long.
        return bytes.map { "%02x".format(it) }.joinToString("")
    }
}
