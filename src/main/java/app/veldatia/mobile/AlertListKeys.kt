/*
 * Turns a per-item key function into an index-only key lookup.
 */
package app.veldatia.mobile

internal class AlertListKeys<T>(
    private val key: (Int, T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    /**
     * Looks up the item at i and passes both the index and the item to key.
     */
    override fun invoke(i: Int): Any = key(i, items[i])
}
