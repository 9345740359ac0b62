package app.veldatia.mobile

/**
 * Pairs a list of deck summaries with notices, which are empty unless given.
 */
data class MyDecks(
    val decks: List<MyDeckInfo>,
    val notices: List<DeckNotice> = emptyList(),
)
