package app.veldatia.mobile

// One page of a deck's cards. removed = ids of cards to drop; own = the
// caller's own cards.
data class DeckCardsPage(
    val deck: Deck,
    val topics: List<DeckTopic>,
    val cards: List<DeckCard>,
    val removed: List<String>,
    val whole: Boolean,
    val own: List<DeckCard> = emptyList(),
    val ownRevision: Long = 0L,
)
