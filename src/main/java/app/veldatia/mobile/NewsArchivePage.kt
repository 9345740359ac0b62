/*
 * Turns one archive-page JSON object into a page of news cards, a next marker, an optional total
 * and per-topic counts; "cards" is required, while the other keys fall back to defaults.
 */
package app.veldatia.mobile

import org.json.JSONArray
import org.json.JSONObject

data class NewsArchivePage(
    val cards: List<NewsCard>,
    val next: String,
    val total: Int?,
    val topics: List<NewsTopicCount>,
) {
    companion object {
        fun from(json: JSONObject): NewsArchivePage {
            val cardsJson = json.getJSONArray("cards")
            // A missing "topics" array yields an empty topic list.
            val topicsJson = json.optJSONArray("topics") ?: JSONArray()
            return NewsArchivePage(
                cards = (0 until cardsJson.length()).map { NewsCard.from(cardsJson.getJSONObject(it)) },
                next = json.optString("next"),
                total = if (!json.isNull("total")) json.getInt("total") else null,
                topics = (0 until topicsJson.length()).map {
                    val item = topicsJson.getJSONObject(it)
                    NewsTopicCount(
                        slug = item.getString("slug"),
                        label = item.getString("label"),
                        count = item.getInt("count"),
                        labelHi = item.text("labelHi") ?: "",
                    )
                },
            )
        }
    }
}
