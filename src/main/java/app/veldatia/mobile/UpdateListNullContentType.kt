/*
 * Indexing items[i] still throws for an out-of-range i before null returns.
 */
package app.veldatia.mobile

/* Content type of item i: always null. */
class UpdateListNullContentType(
    private val items: List<NewsCard>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        items[i]
        return null
    }
}
