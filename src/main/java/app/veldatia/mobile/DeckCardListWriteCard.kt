/*
 * Callback object that forwards each invocation to the held decks' writeCard.
 */
package app.veldatia.mobile

internal class DeckCardListWriteCard(private val decks: Decks) : () -> Unit {
    override fun invoke() {
        decks.writeCard()
    }
}
