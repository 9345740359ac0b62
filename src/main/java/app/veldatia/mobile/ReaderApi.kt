/*
 * Lists the server calls the news reader makes: reporting a card, fetching past reports, reading
 * and saving followed items, and checking sign-in.
 */
package app.veldatia.mobile

import org.json.JSONException

/** What the reader needs from the server. */
interface ReaderApi {
    @Throws(ApiFailure::class, JSONException::class)
    suspend fun report(card: String, reason: String, note: String): Pair<NewsReport, String>
    suspend fun reports(): List<Pair<NewsReport, String>>
    suspend fun follows(): Followed?
    suspend fun keepFollows(chosen: Followed)
    suspend fun signedIn(): Boolean
}
