/*
 * Content-type function that ignores its argument and always returns null for any item.
 */
package app.veldatia.mobile

internal object DeckCardListNoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
