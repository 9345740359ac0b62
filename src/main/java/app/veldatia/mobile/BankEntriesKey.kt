/*
 * Turns a per-entry key function into a lookup by list index.
 */
package app.veldatia.mobile

internal class BankEntriesKey(
  private val key: (BankEntry) -> Any,
  private val items: List<BankEntry>,
) : (Int) -> Any {
  override fun invoke(index: Int): Any = key(items[index])
}
