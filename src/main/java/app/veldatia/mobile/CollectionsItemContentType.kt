/*
 * Turns an index into a content type by applying contentType to that element of items, which may
 * yield null.
 */
package app.veldatia.mobile

internal class CollectionsItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
