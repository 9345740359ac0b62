package app.veldatia.mobile

/** One month's shelf: its loaded cards plus paging and loading state. */
internal data class MonthShelf(
    val cards: List<NewsCard> = emptyList(),
    /** Token for the next page; empty when there is none. */
    val next: String = "",
    /** The month's total count, or null until known. */
    val total: Int? = null,
    val topics: List<NewsTopicCount> = emptyList(),
    val loading: Boolean = false,
    val offline: Boolean = false,
    /** Failure message from the last load, or null. */
    val failure: String? = null,
)
