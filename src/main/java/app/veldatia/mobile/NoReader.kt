/*
 * Stands in for ReaderApi when nobody is signed in: write calls throw ApiFailure with code 401 and
 * a sign-in message, while read calls return an empty list or null.
 */
package app.veldatia.mobile

/** Screen text in the app's current language. */
private val txt: NewsStoreText get() = newsStoreText

/** The signed-out reader: personal actions are refused, personal lists are empty. */
object NoReader : ReaderApi {
    override suspend fun signedIn() = false
    @Throws(ApiFailure::class)
    override suspend fun report(card: String, reason: String, note: String): Pair<NewsReport, String> =
        throw ApiFailure(401, txt.pleaseSignIn)
    override suspend fun reports(): List<Pair<NewsReport, String>> = emptyList()
    override suspend fun keepFollows(chosen: Followed) { throw ApiFailure(401, txt.pleaseSignIn) }
    override suspend fun follows(): Followed? = null
}
