/*
 * Trims leading and trailing whitespace from text, either by Kotlin's isWhitespace rule or by a
 * fixed list of space, full-width space and line-break characters.
 */
package textutil

private val whitespaceChars = arrayOf(
    " ",
    "　",
    "\r",
    "\n"
)

private val punctuationChars = hashSetOf(
    ",",
    "、",
    "，",
    ".",
    "。",
    "・",
    "!",
    "！",
    "?",
    "？",
    ";",
    "；",
    ":",
    "：",
    "'",
    "\"",
    "’",
    "”",
    "“",
    "”",
    "\\",
    "¥",
    "#",
    "$",
    "%",
    "&",
    "~",
    "^",
    "|",
    "_",
    "=",
    "-",
    "+",
    "*",
    "/",
    "…",
    "ー",
    "(", ")", "[", "]", "{", "}",
    "《", "》",
    "<", ">",
    "（", "）",
    "「", "」",
    "『", "』"
)

object TextCleaner {
    /**
     * Strips Char.isWhitespace characters from both ends.
     */
    fun trim(text: String): String {
        return text.trim()
    }

    /**
     * Strips the whitespaceChars (spaces, full-width spaces, line breaks) from both ends.
     */
    fun clean(text: String): String {
        var start = 0
        var end = text.length
        while (start < end && text[start].toString() in whitespaceChars) start++
        while (end > start && text[end - 1].toString() in whitespaceChars) end--
        return text.substring(start, end)
    }
}
