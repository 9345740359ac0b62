/*
 * Callback bound to one CardStanding; each invocation passes that standing's card to decks.look.
 */
package app.veldatia.mobile

internal class DeckCardListLook(
    private val decks: Decks,
    private val standing: CardStanding
) : () -> Unit {
    override fun invoke() {
        decks.look(standing.card)
    }
}
