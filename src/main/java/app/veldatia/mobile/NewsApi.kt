/*
 * Suspend calls for the news sync, for one archive page at a time, and for the tags the archive
 * filters by.
 */
package app.veldatia.mobile

// News endpoints for the client.
interface NewsApi {
    suspend fun sync(after: Long): NewsSync
    // One page of the archive; every filter is optional.
    suspend fun archive(month: String? = null, query: String? = null, filter: NewsTag? = null, before: String? = null): NewsArchivePage
    // The tags the archive can be filtered by.
    suspend fun tags(): List<NewsTag>
}
