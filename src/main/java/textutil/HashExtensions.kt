package textutil

import app.util.Base64Util
import hashing.Md5Hasher
import java.security.MessageDigest

/**
 * Returns the Base64 encoding of the string.
 */
fun String.normalizeText(): String {
    return Base64Util.encodeBase64(this)
}

fun String.md5(): String {
    return Md5Hasher.md5(this)
}

fun String.sha1(): String {
    val bytes = MessageDigest.getInstance("SHA1").apply {
        update(toByteArray())
    }.digest()

    // "%02x" prints a byte as two hex digits, so -1 becomes "ff".
    return bytes.map { "%02x".format(it) }.joinToString("")
}
