package app.text

/**
 * The trimmed parts of [text] between [separator]s, blank parts left out; empty for null.
 */
fun splitText(text: String?, separator: String): List<String> =
    text?.split(separator)?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()

fun hasText(text: String?): Boolean = !text.isNullOrBlank()
