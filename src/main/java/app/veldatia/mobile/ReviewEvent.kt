/*
 * Holds one card review parsed from JSON. The instant is stored as epoch milliseconds beside the
 * offset in seconds. From these, day floors to the local date: at 0 with offset 19800 gives day 0.
 * Stamp can also rebuild the original timestamp from them.
 */
package app.veldatia.mobile

import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

import org.json.JSONObject

/** One recorded review of a card. */
data class ReviewEvent(
    val id: String,
    val cardId: String,
    val rating: Rating,
    /** Epoch milliseconds of the review. */
    val at: Long,
    /** Seconds east of UTC at the time of the review. */
    val offset: Int,
) {
    /** Local calendar day of the review, counted in days since the epoch. */
    val day: Long get() = Math.floorDiv(Math.floorDiv(at, 1000) + offset, 86_400)

    companion object {
        // The xxx form writes +00:00 rather than Z for UTC, and SSS keeps the milliseconds that at
        // stores.
        private val stampFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxxx")

        // Returns null only when Rating.of rejects the number. Missing keys or a malformed
        // reviewedAt throw an exception instead.
        fun from(json: JSONObject): ReviewEvent? {
            val rating = Rating.of(json.getInt("rating")) ?: return null
            val time = OffsetDateTime.parse(json.getString("reviewedAt"))
            return ReviewEvent(
                id = json.getString("id"),
                cardId = json.getString("cardId"),
                rating = rating,
                at = time.toInstant().toEpochMilli(),
                offset = time.offset.totalSeconds,
            )
        }
    }

    /** ISO-8601 timestamp of the review, written with its own UTC offset. */
    val stamp: String
        get() =
            Instant.ofEpochMilli(at)
                .atOffset(ZoneOffset.ofTotalSeconds(offset))
                .format(stampFormat)
}
