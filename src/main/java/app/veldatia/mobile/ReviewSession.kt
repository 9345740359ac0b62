/*
 * Keeps a review session as an immutable value whose queue head is the card on show. Each rating
 * yields a new copy rather than changing this one.
 */
package app.veldatia.mobile

data class ReviewSession(
    val title: String,
    val deckIds: List<String>,
    val queue: List<SessionCard>,
    val total: Int,
    val done: Int = 0,
    /** First rating given to each card in this session, by card id. */
    val first: Map<String, Rating> = emptyMap(),
    /** Shown topic name of each rated card, by card id. */
    val topics: Map<String, String> = emptyMap(),
    val startedAt: Long,
    val shown: Boolean = false,
    val look: Boolean = false,
) {
    val current: SessionCard? get() = queue.firstOrNull()

    /** Moves past the current card; an Again rating puts it back at the end of the queue. */
    fun rated(rating: Rating): ReviewSession {
        // With an empty queue, this returns the session unchanged. For example, queue A,B rated
        // Again becomes B,A with done unchanged, while any other rating drops A and adds one to
        // done. In both cases, first keeps only A's earliest rating.
        val card = current ?: return this
        return copy(
            queue = if (rating == Rating.Again) queue.drop(1) + card else queue.drop(1),
            done = done + (if (rating != Rating.Again) 1 else 0),
            first = if (card.card.id in first) first else first + (card.card.id to rating),
            topics = topics + (card.card.id to (card.topic?.shownName ?: "")),
            shown = false,
        )
    }
}
