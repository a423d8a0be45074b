/*
 * Turns a string's bytes into a lowercase hexadecimal MD5 digest, and returns an empty string if
 * the MD5 algorithm is unavailable.
 */
package hashing

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * Provides MD5 hashing for given strings.
 */
object Md5Hasher {

    fun md5(text: String): String {
        return try {
            val md5 = MessageDigest.getInstance("MD5")
            val digest = md5!!.digest(text.toByteArray())

            val sb = StringBuffer()

            for (digestByte in digest) {
                // Masking with 0xFF makes byte -1 read as 255, which gives "ff"; byte 10 gives
                // "a", which is padded below to "0a".
                val hex = Integer.toHexString(0xFF and digestByte.toInt())

                sb.append(if (hex.length < 2) "0$hex" else hex)
            }

            sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()

            ""
        }

    }

}
