/*
 * Stand-in for the backend's revision decks: the catalogue of ready-made decks (search, exam
 * filter, preview), each account's decks with their settings, its own decks and cards, news cards
 * saved into decks, card reports, and the review log with its cursor. The catalogue comes from
 * stubs/seed.json; everything an account does is kept in memory and read back by the next call.
 * Card pages are always whole: every page carries all of a deck's cards.
 */
package app.veldatia.standin

import java.time.Instant
import java.time.ZoneId
import java.time.format.TextStyle
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/** One deck an account holds, with its settings. */
private class Held(
    val deckId: String,
    var newPerDay: Int = 10,
    var order: String = "due_first",
    var takeUpdates: Boolean = true,
    val addedAt: Instant = now(),
    var startedAt: Instant? = null,
    var ownRevision: Long = 0,
)

/** What one account keeps: its decks in order, its own decks and cards, its review log. */
private class Shelf {
    val held = linkedMapOf<String, Held>()
    val cards = mutableListOf<JSONObject>()
    val reviews = mutableListOf<JSONObject>()
}

class StandInDecks(private val server: StandInServer, seed: JSONObject) {
    private val catalog = linkedMapOf<String, JSONObject>()
    /** Decks made by accounts (own and news decks), by id. */
    private val made = linkedMapOf<String, JSONObject>()
    private val exams = linkedMapOf<String, JSONObject>()
    private val newsItems = seed.optJSONArray("news").objects().associateBy { it.getString("id") }
    private val newsTopics = seed.optJSONArray("newsTags").objects().filter { it.getString("kind") == "topic" }
        .associateBy { it.getString("slug") }
    private val shelves = mutableMapOf<String, Shelf>()
    val reports = mutableListOf<JSONObject>()
    private var seq = 0L

    init {
        for (tag in seed.optJSONArray("newsTags").objects().filter { it.getString("kind") == "exam" }) {
            exams[tag.getString("slug")] = JSONObject().put("slug", tag.getString("slug"))
                .put("label", tag.getString("label")).put("labelHi", tag.optString("labelHi"))
        }
        for (deck in seed.optJSONArray("decks").objects()) {
            deck.put("kind", "catalog").put("revision", 1)
                .put("updatedAt", now().minusSeconds(deck.optLong("daysAgo") * 86_400).toString())
            catalog[deck.getString("id")] = deck
        }
    }

    private fun shelf(user: User) = shelves.getOrPut(user.id) { Shelf() }

    private fun deck(id: String): JSONObject = catalog[id] ?: made[id] ?: throw Refusal(404, "No such deck.")

    private fun held(user: User, id: String): Held = shelf(user).held[id] ?: throw Refusal(404, "This deck is not in your decks.")

    private fun topicsOf(deck: JSONObject) = deck.optJSONArray("topics").objects()

    private fun catalogCards(deck: JSONObject) = topicsOf(deck).flatMap { topic ->
        topic.optJSONArray("cards").objects().map { it to topic.getString("id") }
    }

    private fun ownCards(user: User, deck: String) = shelf(user).cards.filter { it.getString("deckId") == deck }

    /** A deck as the app reads it; [user] counts their own cards into an own or news deck. */
    private fun shown(deck: JSONObject, user: User?): JSONObject {
        val cards = if (deck.getString("kind") == "catalog") catalogCards(deck).size
        else user?.let { ownCards(it, deck.getString("id")).size } ?: 0
        return deck.pick("id", "title", "titleHi", "subject", "subjectHi", "kind", "revision", "updatedAt")
            .put("exams", JSONArray(deck.optJSONArray("exams").strings().mapNotNull { exams[it] }))
            .put("cards", cards)
            .put("topics", topicsOf(deck).size)
    }

    private fun topicJson(item: JSONObject, position: Int, cards: Int) = item.pick("id", "name", "nameHi", "detail", "detailHi", "mine", "takenAt")
        .put("position", position).put("cards", cards)

    private fun info(user: User, held: Held) = JSONObject()
        .put("deck", shown(deck(held.deckId), user))
        .put("newPerDay", held.newPerDay).put("order", held.order).put("takeUpdates", held.takeUpdates)
        .put("addedAt", held.addedAt.toString()).put("startedAt", held.startedAt?.toString() ?: JSONObject.NULL)
        .put("ownRevision", held.ownRevision)

    /** Makes a deck of [kind] that only [user] holds, and puts it on their shelf. */
    private fun makeDeck(user: User, title: String, kind: String, subject: String): Held {
        val deck = JSONObject().put("id", server.newId("deck-")).put("title", title).put("subject", subject)
            .put("kind", kind).put("revision", 1).put("updatedAt", now().toString()).put("owner", user.id)
        made[deck.getString("id")] = deck
        return Held(deck.getString("id")).also { shelf(user).held[it.deckId] = it }
    }

    /** The mine topic named [name] in an own or news deck, made on first use. */
    private fun ownTopic(deck: JSONObject, name: String, nameHi: String = ""): String {
        val topics = deck.optJSONArray("topics") ?: JSONArray().also { deck.put("topics", it) }
        topics.objects().firstOrNull { it.getString("name") == name }?.let { return it.getString("id") }
        val id = server.newId("top-")
        topics.put(JSONObject().put("id", id).put("name", name).put("nameHi", nameHi).put("mine", true).put("takenAt", now().toString()))
        return id
    }

    private fun changed(user: User, deck: String) {
        shelf(user).held[deck]?.let { it.ownRevision++ }
    }

    private fun card(user: User, id: String): JSONObject =
        shelf(user).cards.firstOrNull { it.getString("id") == id } ?: throw Refusal(404, "No such card.")

    /** A news card as a revision card: its quick check when it has one, else headline and exam point. */
    private fun sides(item: JSONObject): JSONObject {
        val check = item.optJSONObject("quickCheck")
        val correct = check?.optInt("correct") ?: 0
        return if (check != null) JSONObject()
            .put("front", check.getString("question")).put("back", check.getJSONArray("options").getString(correct))
            .put("frontHi", check.optString("questionHi")).put("backHi", check.optJSONArray("optionsHi")?.optString(correct).orEmpty())
        else JSONObject().put("front", item.getString("headline")).put("back", item.optString("examPoint"))
            .put("frontHi", item.optString("headlineHi")).put("backHi", item.optString("examPointHi"))
    }

    fun routes() = with(server) {
        on("GET", "decks") { call ->
            val search = call.query["search"].orEmpty().trim().lowercase()
            val exam = call.query["exam"]
            val found = catalog.values.filter { deck ->
                (exam == null || exam in deck.optJSONArray("exams").strings()) &&
                    (search.isEmpty() || (listOf("title", "titleHi", "subject", "subjectHi").map { deck.optString(it) } +
                        topicsOf(deck).flatMap { listOf(it.optString("name"), it.optString("nameHi")) })
                        .any { it.lowercase().contains(search) })
            }
            JSONObject().put("decks", JSONArray(found.map { shown(it, call.user) })).put("exams", JSONArray(exams.values))
        }
        on("GET", "decks/{id}") { call ->
            val deck = catalog[call.param("id")] ?: throw Refusal(404, "No such deck.")
            val sample = catalogCards(deck).firstOrNull()?.first
            JSONObject().put("deck", shown(deck, null))
                .put("topics", JSONArray(topicsOf(deck).mapIndexed { i, it -> topicJson(it, i, it.optJSONArray("cards").objects().size) }))
                .put("sample", sample?.pick("prompt", "front", "back", "promptHi", "frontHi", "backHi") ?: JSONObject.NULL)
                .put("readers", shelves.values.count { deck.getString("id") in it.held })
        }
        on("GET", "me/decks") { call ->
            val user = call.me()
            JSONObject().put("decks", JSONArray(shelf(user).held.values.map { info(user, it) })).put("notices", JSONArray())
        }
        on("PUT", "me/decks/{id}") { call ->
            val user = call.me()
            val id = call.param("id")
            if (id !in catalog) throw Refusal(404, "No such deck.")
            info(user, shelf(user).held.getOrPut(id) { Held(id) })
        }
        on("POST", "me/decks") { call ->
            val user = call.me()
            val name = call.body.optString("name").trim()
            if (name.isEmpty()) throw Refusal(400, "Give the deck a name.")
            info(user, makeDeck(user, name, "own", "Your decks"))
        }
        on("PATCH", "me/decks/{id}") { call ->
            val user = call.me()
            val held = held(user, call.param("id"))
            held.newPerDay = call.body.optInt("newPerDay", held.newPerDay)
            held.order = call.body.optString("order", held.order)
            held.takeUpdates = call.body.optBoolean("takeUpdates", held.takeUpdates)
            if (call.body.has("startAgainAt")) held.startedAt = Instant.parse(call.body.getString("startAgainAt"))
            val name = call.body.optString("name").trim()
            if (name.isNotEmpty()) made[held.deckId]?.put("title", name) ?: throw Refusal(400, "Only your own decks can be renamed.")
            info(user, held)
        }
        on("DELETE", "me/decks/{id}") { call ->
            val user = call.me()
            val id = held(user, call.param("id")).deckId
            shelf(user).held.remove(id)
            if (made.remove(id) != null) shelf(user).cards.removeAll { it.getString("deckId") == id }
            JSONObject()
        }
        on("GET", "me/decks/{id}/cards") { call ->
            val user = call.me()
            val held = held(user, call.param("id"))
            val deck = deck(held.deckId)
            val own = ownCards(user, held.deckId)
            val cards = catalogCards(deck).mapIndexed { i, (card, topic) ->
                card.pick("id", "front", "back", "prompt", "detail", "note", "frontHi", "backHi", "promptHi", "detailHi", "noteHi")
                    .put("topicId", topic).put("position", i)
            }
            JSONObject().put("deck", shown(deck, user))
                .put("topics", JSONArray(topicsOf(deck).mapIndexed { i, topic ->
                    val id = topic.getString("id")
                    topicJson(topic, i, topic.optJSONArray("cards").objects().size + own.count { it.getString("topicId") == id })
                }))
                .put("cards", JSONArray(cards)).put("removed", JSONArray()).put("whole", true)
                .put("own", JSONArray(own)).put("ownRevision", held.ownRevision)
        }
        on("POST", "me/decks/{deck}/cards") { call ->
            val user = call.me()
            val held = held(user, call.param("deck"))
            val deck = deck(held.deckId)
            if (deck.getString("kind") == "mistakes") throw Refusal(400, "Cards cannot be written into this deck.")
            val topic = call.body.optString("topicId").ifEmpty { ownTopic(deck, "Your cards", "आपके कार्ड") }
            val card = JSONObject().put("id", newId("card-")).put("deckId", held.deckId).put("topicId", topic)
                .put("front", call.body.getString("front")).put("back", call.body.getString("back"))
                .put("note", call.body.optString("note")).put("position", 1000 + shelf(user).cards.size)
                .put("mine", true).put("source", "own").put("createdAt", now().toString())
            shelf(user).cards += card
            changed(user, held.deckId)
            card
        }
        on("PATCH", "me/cards/{card}") { call ->
            val user = call.me()
            val card = card(user, call.param("card"))
            card.put("front", call.body.getString("front")).put("back", call.body.getString("back"))
                .put("note", call.body.optString("note"))
            changed(user, card.getString("deckId"))
            card
        }
        on("DELETE", "me/cards/{card}") { call ->
            val user = call.me()
            val card = card(user, call.param("card"))
            shelf(user).cards.remove(card)
            changed(user, card.getString("deckId"))
            JSONObject()
        }
        on("POST", "news/{id}/save") { call ->
            val user = call.me()
            val item = newsItems[call.param("id")] ?: throw Refusal(404, "No such news card.")
            val chosen = call.body.optString("deckId").ifEmpty { null }
            val named = call.body.optString("newDeck").trim()
            val held = when {
                named.isNotEmpty() -> makeDeck(user, named, "own", "Your decks")
                chosen != null -> held(user, chosen)
                else -> {
                    val date = now().atZone(ZoneId.of("Asia/Kolkata"))
                    val title = "Current affairs: " + date.month.getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + date.year
                    shelf(user).held.values.firstOrNull { made[it.deckId]?.optString("title") == title && made[it.deckId]?.optString("kind") == "news" }
                        ?: makeDeck(user, title, "news", "Current affairs")
                }
            }
            shelf(user).cards.firstOrNull { it.optString("newsId") == item.getString("id") }?.let { old ->
                shelf(user).cards.remove(old)
                changed(user, old.getString("deckId"))
            }
            val deck = deck(held.deckId)
            val tag = newsTopics[item.optString("topic")]
            shelf(user).cards += sides(item).put("id", newId("card-")).put("deckId", held.deckId)
                .put("topicId", tag?.let { ownTopic(deck, it.getString("label"), it.optString("labelHi")) } ?: ownTopic(deck, "Current affairs"))
                .put("position", 1000 + shelf(user).cards.size).put("mine", true).put("source", "news")
                .put("newsId", item.getString("id")).put("createdAt", now().toString())
            changed(user, held.deckId)
            JSONObject().put("deck", info(user, held))
        }
        on("DELETE", "news/{id}/save") { call ->
            val user = call.me()
            val card = shelf(user).cards.firstOrNull { it.optString("newsId") == call.param("id") }
                ?: throw Refusal(404, "This card is not in your decks.")
            shelf(user).cards.remove(card)
            changed(user, card.getString("deckId"))
            JSONObject()
        }
        on("POST", "cards/{card}/reports") { call ->
            val user = call.me()
            val report = call.body.pick("reason", "note").put("id", newId("r-")).put("cardId", call.param("card"))
                .put("by", user.identity).put("createdAt", now().toString())
            reports += report
            log("card report ${report.getString("id")} on ${call.param("card")}: ${call.body}")
            report
        }
        on("POST", "me/reviews") { call ->
            val shelf = shelf(call.me())
            val known = shelf.reviews.map { it.getString("id") }.toSet()
            val dropped = JSONArray()
            for (event in call.body.getJSONArray("events").objects()) {
                if (event.getString("id") in known) continue
                if (event.optInt("rating") !in 1..4) {
                    dropped.put(event.getString("id"))
                    continue
                }
                shelf.reviews += event.pick("id", "cardId", "rating", "reviewedAt").put("seq", ++seq)
            }
            JSONObject().put("dropped", dropped)
        }
        on("GET", "me/reviews") { call ->
            val after = call.query["after"]?.toLongOrNull() ?: 0L
            val newer = shelf(call.me()).reviews.filter { it.getLong("seq") > after }
            val page = newer.take(100)
            JSONObject().put("events", JSONArray(page.map { it.pick("id", "cardId", "rating", "reviewedAt") }))
                .put("cursor", page.lastOrNull()?.getLong("seq") ?: after)
                .put("more", newer.size > page.size)
        }
    }
}
