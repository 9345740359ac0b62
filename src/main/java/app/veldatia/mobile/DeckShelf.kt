package app.veldatia.mobile

/** The decks on the shelf, with their cards, review events and notices. */
data class DeckShelf(val decks: List<MyDeck> = emptyList(), val cards: Map<String, List<DeckCard>> = emptyMap(), val events: Map<String, List<ReviewEvent>> = emptyMap(), val unsent: Int = 0, val notices: List<DeckNotice> = emptyList())
