/*
 * Parses one server delta page from JSON into NewsSync, turning ISO-8601 timestamps into epoch
 * milliseconds and keeping each card beside its JSON text.
 */
package app.veldatia.mobile

import java.time.Instant

import org.json.JSONObject

/** One page of deltas as it came down from the server. */
data class NewsSync(
    val revision: Long,
    val reset: Boolean,
    val more: Boolean,
    /** Where this page started asking from. */
    val from: Long,
    /** Each card with the exact JSON it was parsed from. */
    val cards: List<Pair<NewsCard, String>>,
    val removed: List<String>,
    val nextUpdateAt: Long?,
) {
    companion object {
        /**
         * A missing required key throws JSONException and a malformed timestamp throws
         * DateTimeParseException; reset and more fall back to false when absent.
         */
        fun from(json: JSONObject): NewsSync {
            val cards = json.getJSONArray("cards")
            val removed = json.getJSONArray("removed")
            // isNull is true both for an absent key and for JSON null, so either case gives a null
            // nextUpdateAt.
            return NewsSync(
                revision = json.getLong("revision"),
                reset = json.optBoolean("reset"),
                more = json.optBoolean("more"),
                from = Instant.parse(json.getString("from")).toEpochMilli(),
                cards = List(cards.length()) {
                    // Array order is kept: a cards array of three gives three pairs, each pairing
                    // NewsCard.from's result with item.toString(), the compact form org.json
                    // writes back out.
                    val item = cards.getJSONObject(it)
                    NewsCard.from(item) to item.toString()
                },
                removed = List(removed.length()) { removed.getString(it) },
                nextUpdateAt = if (json.isNull("nextUpdateAt")) null
                else Instant.parse(json.getString("nextUpdateAt")).toEpochMilli(),
            )
        }
    }
}
