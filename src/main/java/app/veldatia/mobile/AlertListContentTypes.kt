/*
 * Gives every index of a list the same null content type.
 */
package app.veldatia.mobile

internal class AlertListContentTypes(
    private val items: List<*>,
) : (Int) -> Any? {
    /**
     * Yields null whether or not the item is null, so the list still needs a valid index.
     */
    override fun invoke(i: Int): Any? = items[i]?.let { _ -> null }
}
