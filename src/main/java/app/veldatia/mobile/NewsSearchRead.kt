/*
 * Binds a search result list and an index so study.read runs later without arguments.
 */
package app.veldatia.mobile

internal class NewsSearchRead(
    private val study: Study,
    private val results: List<NewsCard>,
    private val n: Int,
) : () -> Unit {
    /**
     * Uses the list and index captured at construction, not any later results.
     */
    override fun invoke() {
        study.read(results, n)
    }
}
