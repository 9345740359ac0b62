/*
 * Bundles a deck with its topics and settings; id reads the deck's id, and topic scans the topics.
 */
package app.veldatia.mobile

data class MyDeck(
    val deck: Deck,
    val topics: List<DeckTopic>,
    val settings: DeckSettings,
    val addedAt: Long,
    val reminder: Boolean = false,
) {
    val id: String get() = deck.id
    fun topic(id: String): DeckTopic? = topics.firstOrNull { it.id == id }
}
