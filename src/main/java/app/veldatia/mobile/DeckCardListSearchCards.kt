/*
 * Forwards each search string it receives, unchanged, to the held decks' searchCards.
 */
package app.veldatia.mobile

internal class DeckCardListSearchCards(private val decks: Decks) : (String) -> Unit {
    override fun invoke(text: String) {
        decks.searchCards(text)
    }
}
