package bitmap

/**
 * PublishedApi so public inline functions can read these internal values.
 */
@PublishedApi
internal val flagSet = 1

@PublishedApi
internal val flagClear = 0
