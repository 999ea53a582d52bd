package app.random

/**
 * A source of java.util.Random generators.
 */
abstract class RandomSource {
    abstract val random: java.util.Random
}
