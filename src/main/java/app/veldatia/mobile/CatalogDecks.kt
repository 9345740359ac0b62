/*
 * Implements DeckApi by turning each call into an HTTP method and path on catalog.api, sending
 * JSON bodies and parsing the JSON replies into deck, card and review models. Only listing and
 * preview pass authenticated = false; every other call relies on the default of api. Each reply that
 * describes one of the user's decks goes through the private mine(JSONObject) parser, so add,
 * create, save and change all expect the same fields. Times are sent as ISO-8601 strings and kept
 * in the models as epoch milliseconds, converted through Instant.
 */
package app.veldatia.mobile

import java.net.URLEncoder
import java.time.Instant
import org.json.JSONArray
import org.json.JSONObject

class CatalogDecks(private val catalog: Catalog) : DeckApi {

    override suspend fun signedIn() = catalog.signedIn()

    override suspend fun listing(search: String, exam: String?): DeckListing {
        // The query keeps only the values that are present, and a search that is blank after
        // trimming is dropped. Only the values are URL-encoded. For example, search "  bio " with
        // a null exam gives "search=bio" and the path "decks?search=bio"; if both are absent, the
        // path is just "decks".
        val query = listOfNotNull(
            search.trim().takeIf { it.isNotEmpty() }?.let { "search" to it },
            exam?.let { "exam" to it },
        ).joinToString("&") { (key, value) -> "$key=${URLEncoder.encode(value, "UTF-8")}" }
        val path = "decks" + if (query.isEmpty()) "" else "?$query"
        return DeckListing.from(JSONObject(catalog.api("GET", path, authenticated = false)))
    }

    override suspend fun preview(id: String): DeckPreview =
        DeckPreview.from(JSONObject(catalog.api("GET", "decks/$id", authenticated = false)))

    override suspend fun mine(): MyDecks {
        val json = JSONObject(catalog.api("GET", "me/decks"))
        val decks = json.getJSONArray("decks")
        // The notices array is optional and becomes an empty list when missing, while a missing
        // "decks" array throws a JSONException.
        val notices = json.optJSONArray("notices") ?: JSONArray()
        return MyDecks(
            decks = List(decks.length()) { mine(decks.getJSONObject(it)) },
            notices = List(notices.length()) { DeckNotice.from(notices.getJSONObject(it)) },
        )
    }

    override suspend fun add(id: String): MyDeckInfo =
        mine(JSONObject(catalog.api("PUT", "me/decks/$id")))

    override suspend fun create(name: String): MyDeckInfo =
        mine(JSONObject(catalog.api("POST", "me/decks", JSONObject().put("name", name))))

    /**
     * The deck and newDeck fields are each sent only when non-null, so either, both or neither may
     * appear in the body. The parsed result comes from the reply's nested "deck" object.
     */
    override suspend fun save(news: String, deck: String?, newDeck: String?): MyDeckInfo {
        val body = JSONObject()
        deck?.let { body.put("deckId", it) }
        newDeck?.let { body.put("newDeck", it) }
        val json = JSONObject(catalog.api("POST", "news/$news/save", body))
        return mine(json.getJSONObject("deck"))
    }

    override suspend fun unsave(news: String) {
        catalog.api("DELETE", "news/$news/save")
    }

    override suspend fun write(deck: String, front: String, back: String, note: String?, topic: String?): DeckCard {
        // With org.json, putting a null note removes the key, so a null note is left out of the
        // body rather than sent as null.
        val body = JSONObject().put("front", front).put("back", back).put("note", note)
        topic?.let { body.put("topicId", it) }
        // The card is tied to the deck id given by the caller, not to one read from the reply.
        return DeckCard.from(JSONObject(catalog.api("POST", "me/decks/$deck/cards", body)), deck)
    }

    override suspend fun edit(deck: String, card: String, front: String, back: String, note: String?): DeckCard {
        val body = JSONObject().put("front", front).put("back", back).put("note", note)
        return DeckCard.from(JSONObject(catalog.api("PATCH", "me/cards/$card", body)), deck)
    }

    override suspend fun delete(card: String) {
        catalog.api("DELETE", "me/cards/$card")
    }

    override suspend fun change(
        id: String,
        settings: DeckSettings,
        startAgainAt: Long?,
        name: String?,
    ): MyDeckInfo {
        val body = JSONObject()
            .put("newPerDay", settings.newPerDay)
            .put("order", settings.order.key)
            .put("takeUpdates", settings.takeUpdates)
        // The epoch-millisecond value is sent as an ISO-8601 UTC string, so 0 becomes
        // "1970-01-01T00:00:00Z".
        startAgainAt?.let { body.put("startAgainAt", Instant.ofEpochMilli(it).toString()) }
        name?.let { body.put("name", it) }
        return mine(JSONObject(catalog.api("PATCH", "me/decks/$id", body)))
    }

    override suspend fun remove(id: String) {
        catalog.api("DELETE", "me/decks/$id")
    }

    override suspend fun cards(id: String, after: Long): DeckCardsPage {
        // The after value goes into the path as a plain number that the caller supplies.
        val json = JSONObject(catalog.api("GET", "me/decks/$id/cards?after=$after"))
        val topics = json.getJSONArray("topics")
        val cards = json.getJSONArray("cards")
        val removed = json.getJSONArray("removed")
        // The own array is optional and defaults to empty, and optLong makes ownRevision 0 when it
        // is absent, while topics, cards, removed and whole are required.
        val own = json.optJSONArray("own") ?: JSONArray()
        return DeckCardsPage(
            deck = Deck.from(json.getJSONObject("deck")),
            topics = List(topics.length()) { DeckTopic.from(topics.getJSONObject(it)) },
            cards = List(cards.length()) { DeckCard.from(cards.getJSONObject(it), id) },
            removed = List(removed.length()) { removed.getString(it) },
            whole = json.getBoolean("whole"),
            own = List(own.length()) { DeckCard.from(own.getJSONObject(it), id) },
            ownRevision = json.optLong("ownRevision"),
        )
    }

    override suspend fun send(events: List<ReviewEvent>): List<String> {
        val batch = JSONArray()
        for (event in events) {
            batch.put(
                JSONObject()
                    .put("id", event.id)
                    .put("cardId", event.cardId)
                    .put("rating", event.rating.value)
                    .put("reviewedAt", event.stamp),
            )
        }
        // All events are sent in one request, and the ids that the reply lists under "dropped" are
        // returned as they stand.
        val json = JSONObject(catalog.api("POST", "me/reviews", JSONObject().put("events", batch)))
        val dropped = json.getJSONArray("dropped")
        return List(dropped.length()) { dropped.getString(it) }
    }

    override suspend fun since(cursor: Long): ReviewPage {
        val json = JSONObject(catalog.api("GET", "me/reviews?after=$cursor"))
        val events = json.getJSONArray("events")
        return ReviewPage(
            events = List(events.length()) { ReviewEvent.from(events.getJSONObject(it)) }.filterNotNull(),
            cursor = json.getLong("cursor"),
            more = json.getBoolean("more"),
        )
    }

    override suspend fun report(card: String, reason: String, note: String?) {
        // A null note is omitted from the body, as in write.
        val body = JSONObject().put("reason", reason).put("note", note)
        catalog.api("POST", "cards/$card/reports", body)
    }

    // Parses one deck entry of the signed-in user, with its settings.
    private fun mine(json: JSONObject): MyDeckInfo =
        MyDeckInfo(
            deck = Deck.from(json.getJSONObject("deck")),
            settings = DeckSettings(
                newPerDay = json.getInt("newPerDay"),
                order = DeckOrder.of(json.getString("order")),
                takeUpdates = json.getBoolean("takeUpdates"),
                startedAt = if (json.isNull("startedAt")) null else Instant.parse(json.getString("startedAt")).toEpochMilli(),
            ),
            addedAt = Instant.parse(json.getString("addedAt")).toEpochMilli(),
            ownRevision = json.optLong("ownRevision"),
        )
}
