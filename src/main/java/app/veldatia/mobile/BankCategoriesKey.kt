/*
 * Turns a per-category key function into a lookup by list index.
 */
package app.veldatia.mobile

internal class BankCategoriesKey(
  private val key: (BankCategory) -> Any,
  private val items: List<BankCategory>,
) : (Int) -> Any {
  override fun invoke(index: Int): Any = key(items[index])
}
