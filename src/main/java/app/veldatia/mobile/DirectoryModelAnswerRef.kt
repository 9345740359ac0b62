/*
 * Exposes the catalog's answer call as a suspending function of room id, round and choice.
 */
package app.veldatia.mobile

internal class DirectoryModelAnswerRef(private val catalog: Catalog) : suspend (String, Int, Int) -> Int {
    override suspend fun invoke(id: String, round: Int, choice: Int): Int = catalog.answer(id, round, choice)
}
