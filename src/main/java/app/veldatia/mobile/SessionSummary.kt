package app.veldatia.mobile

/**
 * What a finished session looked like.
 *
 * @param seconds how long the session took, in seconds.
 */
data class SessionSummary(
    val title: String,
    val seconds: Long,
    val revised: Int,
    val counts: Map<Rating, Int>,
    val watch: String?,
    val forgotten: List<String>,
    val deckIds: List<String>,
)
