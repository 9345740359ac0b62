package app.veldatia.mobile

/** One pass through the news. */
data class ReadingRun(
    val cards: List<NewsCard>,
    val start: Int,
    val unread: Boolean,
    val fresh: Set<String> = emptySet(),
)
