/*
 * Content-type function that ignores its argument and always returns null for any item.
 */
package app.veldatia.mobile

internal object CollectionsItemNoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
