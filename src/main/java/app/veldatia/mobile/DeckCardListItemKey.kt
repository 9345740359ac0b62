/*
 * Turns an index into a key by applying key to that element of items.
 */
package app.veldatia.mobile

internal class DeckCardListItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
