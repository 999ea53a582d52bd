package app.collection

/**
 * Every first with every second, in the order of [firsts] then [seconds].
 */
fun <A, B> makePairs(firsts: List<A>, seconds: List<B>): List<Pair<A, B>> =
    firsts.flatMap { first -> seconds.map { second -> first to second } }
