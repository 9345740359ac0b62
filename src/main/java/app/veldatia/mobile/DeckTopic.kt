/*
 * Builds a deck topic from JSON and picks its display labels, using translated section texts for
 * the taker's own sections and inLanguage for the rest.
 */
package app.veldatia.mobile

import java.time.Instant
import org.json.JSONObject

private val txt: RevisionText get() = revisionText

// One topic of a deck. [mine] marks the taker's own-card and news sections.
data class DeckTopic(
    val id: String,
    val name: String,
    val detail: String,
    val position: Int,
    val cards: Int,
    val mine: Boolean = false,
    val takenAt: Long? = null,
    val nameHi: String = "",
    val detailHi: String = "",
) {
    // The own-card and news sections carry fixed English names, so their
    // labels come from the translated texts instead.
    val shownName: String get() = when {
        // Both checks must hold, so a topic not marked mine but named Your cards still goes
        // through inLanguage.
        mine && name == "Your cards" -> txt.ownGroup
        mine && name == "Current affairs" -> txt.subjectNews
        else -> inLanguage(name, nameHi)
    }

    val shownDetail: String get() = inLanguage(detail, detailHi)

    companion object {
        // A missing id, name, position or cards throws JSONException, a missing mine reads false,
        // and a missing or null takenAt stays null; otherwise takenAt is parsed as an ISO-8601
        // instant, so 1970-01-01T00:00:01Z gives 1000.
        fun from(json: JSONObject) = DeckTopic(
            id = json.getString("id"),
            name = json.getString("name"),
            detail = words(json, "detail"),
            position = json.getInt("position"),
            cards = json.getInt("cards"),
            mine = json.optBoolean("mine"),
            takenAt = if (json.isNull("takenAt")) null
                else Instant.parse(json.getString("takenAt")).toEpochMilli(),
            nameHi = words(json, "nameHi"),
            detailHi = words(json, "detailHi"),
        )
    }
}
