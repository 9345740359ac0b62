/*
 * Content-type function that ignores its argument and always returns null.
 */
package app.veldatia.mobile

// Default content type: no item declares one.
internal object BankEntriesNullContentType : (Any?) -> Any? {
  override fun invoke(index: Any?): Any? = null
}
