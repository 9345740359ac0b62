/*
 * Exposes the catalog's answer call as a suspending function of slot, participant and choice.
 */
package app.veldatia.mobile

internal class DirectoryModelAnswerRef(private val catalog: Catalog) : suspend (String, Int, Int) -> Int {
    override suspend fun invoke(slot: String, participant: Int, choice: Int): Int = catalog.answer(slot, participant, choice)
}
