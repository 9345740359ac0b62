package app.veldatia.mobile

/** One card's review schedule. */
data class CardSchedule(
    val ease: Int,
    val days: Int,
    val due: Long,
    val again: Boolean,
    val reviews: Int,
    val lapses: Int,
    val last: Rating,
    val lastAt: Long,
    val first: Long,
    val lastDay: Long,
) {
    /** Not marked again and spaced at least 21 days out. */
    val known: Boolean get() = !again && days >= KNOWN_DAYS
}
