/*
 * Looks up the card's position only when tapped, so a card absent from order passes -1 to
 * study.read.
 */
package app.veldatia.mobile

/* Opens the card at its position in the update order. */
internal class UpdateListRead(
    private val study: Study,
    private val order: List<NewsCard>,
    private val card: NewsCard,
) : () -> Unit {
    override fun invoke() {
        study.read(order, order.indexOf(card))
    }
}
