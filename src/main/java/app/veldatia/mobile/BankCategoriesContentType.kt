/*
 * Maps a list index to the content type that contentType gives that category; out-of-range indexes
 * throw.
 */
package app.veldatia.mobile

internal class BankCategoriesContentType(
  private val contentType: (BankCategory?) -> Any?,
  private val items: List<BankCategory>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
