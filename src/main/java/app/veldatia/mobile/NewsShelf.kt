package app.veldatia.mobile

/** A saved set of news cards with their read state, tags, answered checks and reports. */
data class NewsShelf(
    val cards: List<NewsCard>,
    val read: Set<String>,
    val tags: List<NewsTag>,
    val savedAt: Long,
    val nextUpdateAt: Long?,
    val checks: Map<String, CheckAnswer> = emptyMap(),
    val reports: List<NewsReport> = emptyList(),
)
