/*
 * Adapts Catalog to ReaderApi. Each method makes one catalog.api call with an HTTP method, a path
 * and an optional JSON body. Report replies are parsed into NewsReport while the raw JSON text is
 * kept alongside them.
 */
package app.veldatia.mobile

import org.json.JSONObject

class CatalogReader(private val catalog: Catalog) : ReaderApi {
    override suspend fun signedIn() = catalog.signedIn()
    override suspend fun report(card: String, reason: String, note: String): Pair<NewsReport, String> {
        val body = JSONObject().put("reason", reason).put("note", note)
        // The unparsed reply is returned with the parsed report.
        val reply = catalog.api("POST", "news/$card/reports", body)
        return NewsReport.from(JSONObject(reply)) to reply
    }
    override suspend fun reports(): List<Pair<NewsReport, String>> {
        // Plain reports and card reports are merged into one list.
        val json = JSONObject(catalog.api("GET", "me/reports"))
        // A missing reports array throws, while a missing cardReports gives null from optJSONArray
        // and is dropped by listOfNotNull.
        return listOfNotNull(json.getJSONArray("reports"), json.optJSONArray("cardReports"))
            .flatMap { array -> (0 until array.length()).map { array.getJSONObject(it).let { one -> NewsReport.from(one) to one.toString() } } }
    }
    override suspend fun follows(): Followed? =
        Followed.from(JSONObject(catalog.api("GET", "me/news/preferences")))
    /**
     * The reply body is ignored; only failures thrown by api surface.
     */
    override suspend fun keepFollows(chosen: Followed) { catalog.api("PUT", "me/news/preferences", chosen.json()) }
}
