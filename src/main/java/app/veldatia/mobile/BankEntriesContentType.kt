/*
 * Maps a list index to the content type contentType gives that entry.
 */
package app.veldatia.mobile

internal class BankEntriesContentType(
  private val contentType: (BankEntry?) -> Any?,
  private val items: List<BankEntry>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
