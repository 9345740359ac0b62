/*
 * Adapts a key function of index and card to the index-only form; out-of-range i throws.
 */
package app.veldatia.mobile

/* Key of item i of an indexed lazy list. */
class UpdateListKey(
    private val key: (Int, NewsCard) -> Any,
    private val items: List<NewsCard>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(i, items[i])
}
