/*
 * Checks the shape of an email address with an anchored regex; findAllGroups flattens every
 * match's groups into one list.
 */
package textutil

object RegexUtils {
    fun isValidEmail(text: String): Boolean {
        // With no ignore-case flag, uppercase letters make the check fail.
        val pattern = "^([a-z0-9_\\.-]+)@([\\da-z\\.-]+)\\.([a-z\\.]{2,6})$"

        return text.findAllGroups(pattern).size > 0
    }
}

fun String.findAllGroups(pattern: String): List<String> {
    return Regex(pattern).findAll(this).toList().flatMap { it.groupValues }
}
