/*
 * Convenience functions around SpannedTextBuilder.
 */
package app.text

/* ------------- Join ------------- */

/** 换行，并给新行设置行高 */
internal fun SpannedTextBuilder.appendLineBreak(height: Int): SpannedTextBuilder {
    // The newline becomes the builder's current range, so the line-height span covers only that
    // newline.
    append("\n")
    setLineHeight(height = height)
    return this
}

/* ------------- Top Level Functions ------------- */

/**
 * 使用 [SpannedTextBuilder] 构建富文本，构建过程中的异常只打印不抛出
 */
internal fun build(callback: SpannedTextBuilder.() -> Unit): CharSequence {
    val builder = SpannedTextBuilder()
    try {
        callback(builder)
    } catch (e: Throwable) {
        // A failing callback still returns whatever was built before the exception.
        e.printStackTrace()
    }
    return builder.text
}
