/*
 * Lets Kotlin's Grouping operations, such as eachCount, group bank entries by category id.
 */
package app.veldatia.mobile

import kotlin.collections.Grouping

class BankEntryGrouping(
    private val source: Iterable<BankEntry>
) : Grouping<BankEntry, String> {
    /**
     * Each call starts a fresh iterator over source.
     */
    override fun sourceIterator(): Iterator<BankEntry> = source.iterator()
    override fun keyOf(element: BankEntry): String = element.categoryId
}
