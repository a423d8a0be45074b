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

/**
 * Code in textutil, or code that imports this, gets this trim rather than the standard one; it
 * strips Char.isWhitespace characters.
 */
fun String.trim(): String {
    // The cast selects the standard library trim instead of this function.
    return (this as CharSequence).trim().toString()
}
