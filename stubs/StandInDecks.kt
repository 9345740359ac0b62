/*
 * Stand-in for the backend's revision decks: the catalogue of decks with topics and cards (search
 * and exam filter, previews), each user's shelf of decks with their settings, decks of their own
 * and the month's news deck that saved news cards go into, cards they write, review events synced
 * both ways with a cursor, notices about saved news that was corrected or withdrawn, and card
 * reports.
 */
package app.veldatia.standin

import java.time.ZoneId
import java.time.format.TextStyle
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class StandInDecks(private val server: StandInServer, seed: JSONObject) {
    /** Every deck by id: the catalogue's, and users' own and news decks (with an "owner"). */
    private val byId = linkedMapOf<String, JSONObject>()
    private val topics = mutableMapOf<String, List<JSONObject>>()
    private val catalogCards = mutableMapOf<String, List<JSONObject>>()
    /** Cards users wrote or saved from the news, by id; each keeps its "deckId" and "owner". */
    private val ownCards = linkedMapOf<String, JSONObject>()
    /** Per user id: deck id to that user's settings for it. */
    private val shelves = mutableMapOf<String, LinkedHashMap<String, JSONObject>>()
    private val ownRevisions = mutableMapOf<Pair<String, String>, Long>()
    /** Per user id: review events in the order they arrived; the cursor is the position. */
    private val reviews = mutableMapOf<String, MutableList<JSONObject>>()
    private val reports = mutableListOf<JSONObject>()
    /** Notices of withdrawn news cards that left users' decks, each with its "owner". */
    private val withdrawals = mutableListOf<JSONObject>()

    init {
        val examTags = seed.optJSONArray("newsTags").objects().filter { it.getString("kind") == "exam" }.associateBy { it.getString("slug") }
        for (item in seed.optJSONArray("decks").objects()) {
            val id = item.getString("id")
            val exams = item.optJSONArray("exams").strings().map { slug ->
                examTags[slug]?.pick("slug", "label", "labelHi") ?: JSONObject().put("slug", slug).put("label", slug.uppercase())
            }
            val deckTopics = item.optJSONArray("topics").objects()
            val cards = deckTopics.flatMap { topic ->
                topic.optJSONArray("cards").objects().map { it.put("topicId", topic.getString("id")) }
            }.mapIndexed { index, card -> card.put("position", index + 1) }
            topics[id] = deckTopics.mapIndexed { index, topic ->
                topic.pick("id", "name", "nameHi", "detail", "detailHi").put("position", index + 1)
                    .put("cards", topic.optJSONArray("cards")?.length() ?: 0)
            }
            catalogCards[id] = cards
            byId[id] = item.pick("id", "title", "titleHi", "subject", "subjectHi").put("exams", JSONArray(exams))
                .put("kind", "catalog").put("revision", 1)
                .put("updatedAt", now().minusSeconds(86_400 * item.optLong("daysAgo")).toString())
        }
    }

    private fun owned(deckId: String) = ownCards.values.filter { it.getString("deckId") == deckId }

    /** A deck as the app reads it, with its card and topic counts. */
    private fun deck(id: String): JSONObject {
        val deck = byId[id] ?: throw Refusal(404, "No such deck.")
        return deck.pick("id", "title", "titleHi", "subject", "subjectHi", "exams", "kind", "revision", "updatedAt", "hidden")
            .put("cards", catalogCards[id]?.size ?: owned(id).size)
            .put("topics", topics[id]?.size ?: 0)
    }

    private fun card(json: JSONObject) = json.pick(
        "id", "topicId", "front", "back", "position", "prompt", "detail", "note", "source", "frontHi", "backHi",
        "promptHi", "detailHi", "noteHi", "mine", "newsId", "createdAt",
    )

    private fun shelf(user: User) = shelves.getOrPut(user.id) { linkedMapOf() }

    /** One deck on [user]'s shelf, as MyDeckInfo. */
    private fun mine(user: User, id: String): JSONObject {
        val settings = shelf(user)[id] ?: throw Refusal(404, "This deck is not in your decks.")
        return settings.pick("newPerDay", "order", "takeUpdates", "addedAt", "startedAt")
            .put("deck", deck(id)).put("ownRevision", ownRevisions[user.id to id] ?: 0)
    }

    /** Puts deck [id] on [user]'s shelf with the first settings, unless it is there. */
    private fun shelve(user: User, id: String) {
        shelf(user).getOrPut(id) {
            JSONObject().put("newPerDay", 10).put("order", "due_first").put("takeUpdates", true)
                .put("addedAt", now().toString()).put("startedAt", JSONObject.NULL)
        }
    }

    /** A deck of [user]'s own, of the given kind. */
    private fun makeDeck(user: User, title: String, kind: String, subject: String): String {
        val id = server.newId("deck-")
        byId[id] = JSONObject().put("id", id).put("title", title).put("subject", subject).put("exams", JSONArray())
            .put("kind", kind).put("revision", 1).put("updatedAt", now().toString()).put("owner", user.id)
        shelve(user, id)
        return id
    }

    private fun bump(user: User, deckId: String) {
        ownRevisions[user.id to deckId] = (ownRevisions[user.id to deckId] ?: 0) + 1
    }

    private fun ownCard(id: String, user: User): JSONObject =
        ownCards[id]?.takeIf { it.getString("owner") == user.id } ?: throw Refusal(404, "No such card.")

    /** Notices about saved news cards that were corrected since they were saved, and those withdrawn. */
    private fun notices(user: User): List<JSONObject> = ownCards.values
        .filter { it.getString("owner") == user.id && !it.isNull("newsId") && it.optString("newsId").isNotEmpty() }
        .mapNotNull { card ->
            val news = server.news.card(card.getString("newsId"))
                ?.takeIf { news -> news.optString("correctedAt").let { it.isNotEmpty() && it > card.getString("createdAt") } }
                ?: return@mapNotNull null
            notice(card, "corrected", news.getString("correctedAt")).put("note", news.optString("correctedNote"))
        } + withdrawals.filter { it.getString("owner") == user.id }.map { it.copy().apply { remove("owner") } }

    /** A notice of [kind] about the saved news card [card], dated [at]. */
    private fun notice(card: JSONObject, kind: String, at: String) = JSONObject()
        .put("id", "${card.getString("id")}-$kind").put("kind", kind).put("deckId", card.getString("deckId"))
        .put("cardId", card.getString("id")).put("newsId", card.getString("newsId")).put("headline", card.getString("front"))
        .put("headlineHi", card.optString("frontHi")).put("createdAt", at).put("note", "")

    /**
     * The desk withdrew news card [newsId] at [at]: each saved copy leaves its deck (its owner's
     * own-cards revision moves on) and leaves a notice dated at the withdrawal, which stays.
     */
    fun withdrawn(newsId: String, at: String) {
        ownCards.values.filter { it.optString("newsId") == newsId }.forEach { card ->
            val owner = card.getString("owner")
            withdrawals += notice(card, "withdrawn", at).put("owner", owner)
            ownCards.remove(card.getString("id"))
            ownRevisions.merge(owner to card.getString("deckId"), 1L, Long::plus)
        }
    }

    fun routes() = with(server) {
        on("GET", "decks") { call ->
            val needle = call.query["search"].orEmpty().trim().lowercase()
            val exam = call.query["exam"]
            val catalogue = byId.values.filter { it.getString("kind") == "catalog" && !it.optBoolean("hidden") }
            val shown = catalogue.filter { deck ->
                (exam == null || deck.getJSONArray("exams").objects().any { it.getString("slug") == exam }) &&
                    (needle.isEmpty() || listOf("title", "titleHi", "subject", "subjectHi").any { deck.optString(it).lowercase().contains(needle) })
            }
            JSONObject().put("decks", JSONArray(shown.map { deck(it.getString("id")) }))
                .put("exams", JSONArray(catalogue.flatMap { it.getJSONArray("exams").objects() }.distinctBy { it.getString("slug") }))
        }
        on("GET", "decks/{id}") { call ->
            val id = call.param("id")
            val json = JSONObject().put("deck", deck(id)).put("topics", JSONArray(topics[id].orEmpty()))
                .put("readers", shelves.values.count { id in it })
            catalogCards[id]?.firstOrNull()?.let { json.put("sample", it.pick("prompt", "front", "back", "promptHi", "frontHi", "backHi")) }
            json
        }
        on("GET", "me/decks") { call ->
            val user = call.me()
            JSONObject().put("decks", JSONArray(shelf(user).keys.map { mine(user, it) })).put("notices", JSONArray(notices(user)))
        }
        on("PUT", "me/decks/{id}") { call ->
            val user = call.me()
            val deck = byId[call.param("id")]?.takeIf { it.getString("kind") == "catalog" || it.optString("owner") == user.id }
                ?: throw Refusal(404, "No such deck.")
            shelve(user, deck.getString("id"))
            mine(user, deck.getString("id"))
        }
        on("POST", "me/decks") { call ->
            val name = call.body.optString("name").trim()
            if (name.isEmpty()) throw Refusal(400, "Give the deck a name.")
            mine(call.me(), makeDeck(call.me(), name, "own", "Your decks"))
        }
        on("PATCH", "me/decks/{id}") { call ->
            val user = call.me()
            val id = call.param("id")
            val settings = shelf(user)[id] ?: throw Refusal(404, "This deck is not in your decks.")
            val perDay = call.body.getInt("newPerDay")
            if (perDay !in 0..999) throw Refusal(400, "Choose how many new cards a day.")
            settings.put("newPerDay", perDay).put("order", call.body.getString("order")).put("takeUpdates", call.body.getBoolean("takeUpdates"))
            call.body.optString("startAgainAt").takeIf { it.isNotEmpty() }?.let { settings.put("startedAt", it) }
            call.body.optString("name").trim().takeIf { it.isNotEmpty() }?.let { name ->
                byId.getValue(id).takeIf { it.optString("owner") == user.id }?.put("title", name) ?: throw Refusal(400, "Only your own decks can be renamed.")
            }
            mine(user, id)
        }
        on("DELETE", "me/decks/{id}") { call ->
            val user = call.me()
            shelf(user).remove(call.param("id")) ?: throw Refusal(404, "This deck is not in your decks.")
            JSONObject()
        }
        on("GET", "me/decks/{id}/cards") { call ->
            val user = call.me()
            val id = call.param("id")
            mine(user, id)
            val after = call.query["after"]?.toLongOrNull() ?: 0
            val deck = deck(id)
            val whole = after < deck.getLong("revision")
            JSONObject().put("deck", deck).put("topics", JSONArray(topics[id].orEmpty()))
                .put("cards", JSONArray(if (whole) catalogCards[id].orEmpty().map(::card) else emptyList()))
                .put("removed", JSONArray()).put("whole", whole)
                .put("own", JSONArray(owned(id).filter { it.getString("owner") == user.id }.map(::card)))
                .put("ownRevision", ownRevisions[user.id to id] ?: 0)
        }
        on("POST", "me/decks/{deck}/cards") { call ->
            val user = call.me()
            val deckId = call.param("deck")
            mine(user, deckId)
            val front = call.body.optString("front").trim()
            val back = call.body.optString("back").trim()
            if (front.isEmpty() || back.isEmpty()) throw Refusal(400, "Write both sides of the card.")
            val card = JSONObject().put("id", newId("card-")).put("deckId", deckId).put("owner", user.id)
                .put("topicId", call.body.optString("topicId")).put("front", front).put("back", back)
                .put("note", call.body.optString("note")).put("mine", true).put("source", "own").put("createdAt", now().toString())
                .put("position", owned(deckId).size + 1).put("newsId", JSONObject.NULL)
            ownCards[card.getString("id")] = card
            bump(user, deckId)
            card(card)
        }
        on("PATCH", "me/cards/{card}") { call ->
            val user = call.me()
            val card = ownCard(call.param("card"), user)
            val front = call.body.optString("front").trim()
            val back = call.body.optString("back").trim()
            if (front.isEmpty() || back.isEmpty()) throw Refusal(400, "Write both sides of the card.")
            card.put("front", front).put("back", back).put("note", call.body.optString("note"))
            bump(user, card.getString("deckId"))
            card(card)
        }
        on("DELETE", "me/cards/{card}") { call ->
            val user = call.me()
            val card = ownCard(call.param("card"), user)
            ownCards.remove(card.getString("id"))
            bump(user, card.getString("deckId"))
            JSONObject()
        }
        on("POST", "news/{id}/save") { call ->
            val user = call.me()
            val news = server.news.card(call.param("id")) ?: throw Refusal(404, "No such news card.")
            val deckId = call.body.optString("deckId").takeIf { it.isNotEmpty() }?.also { mine(user, it) }
                ?: call.body.optString("newDeck").trim().takeIf { it.isNotEmpty() }?.let { makeDeck(user, it, "own", "Your decks") }
                ?: newsDeck(user)
            ownCards.values.removeAll { it.getString("owner") == user.id && it.optString("newsId") == news.getString("id") }
            val card = JSONObject().put("id", newId("card-")).put("deckId", deckId).put("owner", user.id).put("topicId", "")
                .put("front", news.getString("headline")).put("back", news.optString("examPoint").ifEmpty { news.optString("summary") })
                .put("frontHi", news.optString("headlineHi")).put("backHi", news.optString("examPointHi").ifEmpty { news.optString("summaryHi") })
                .put("source", news.optJSONObject("source")?.optString("name").orEmpty()).put("newsId", news.getString("id"))
                .put("mine", true).put("createdAt", now().toString()).put("position", owned(deckId).size + 1)
            ownCards[card.getString("id")] = card
            bump(user, deckId)
            JSONObject().put("deck", mine(user, deckId))
        }
        on("DELETE", "news/{id}/save") { call ->
            val user = call.me()
            ownCards.values.filter { it.getString("owner") == user.id && it.optString("newsId") == call.param("id") }.forEach {
                ownCards.remove(it.getString("id"))
                bump(user, it.getString("deckId"))
            }
            JSONObject()
        }
        on("POST", "me/reviews") { call ->
            val user = call.me()
            val held = reviews.getOrPut(user.id) { mutableListOf() }
            val dropped = JSONArray()
            for (event in call.body.getJSONArray("events").objects()) {
                val cardId = event.getString("cardId")
                val known = catalogCards.values.any { cards -> cards.any { it.getString("id") == cardId } } ||
                    ownCards[cardId]?.getString("owner") == user.id
                when {
                    !known || event.optInt("rating") !in 1..4 -> dropped.put(event.getString("id"))
                    held.none { it.getString("id") == event.getString("id") } -> held += event.pick("id", "cardId", "rating", "reviewedAt")
                }
            }
            JSONObject().put("dropped", dropped)
        }
        on("GET", "me/reviews") { call ->
            val held = reviews[call.me().id].orEmpty()
            val after = (call.query["after"]?.toIntOrNull() ?: 0).coerceIn(0, held.size)
            val page = held.subList(after, minOf(held.size, after + 200))
            JSONObject().put("events", JSONArray(page)).put("cursor", after + page.size).put("more", after + page.size < held.size)
        }
        on("POST", "cards/{id}/reports") { call ->
            val user = call.me()
            val card = catalogCards.values.flatten().firstOrNull { it.getString("id") == call.param("id") }
                ?: ownCards[call.param("id")] ?: throw Refusal(404, "No such card.")
            val deckId = card.optString("deckId").ifEmpty { catalogCards.entries.first { card in it.value }.key }
            val report = call.body.pick("reason", "note").put("cardId", call.param("id")).put("reporter", user.id)
                .put("id", newId("cr-")).put("createdAt", now().toString()).put("kind", "revision").put("deckId", deckId)
                .put("headline", card.getString("front")).put("headlineHi", card.optString("frontHi")).put("state", "open")
            reports += report
            log("card report ${report.getString("id")} on ${call.param("id")}: ${call.body.optString("reason")}")
            report.copy().apply { remove("reporter") }
        }
    }

    /** The reports [user] made on deck cards. */
    fun reportsBy(user: User): List<JSONObject> = reports.filter { it.getString("reporter") == user.id }

    /** The news deck of this month for [user] (made on first save), titled as the app names it. */
    private fun newsDeck(user: User): String {
        val date = now().atZone(ZoneId.of("Asia/Kolkata")).toLocalDate()
        val title = "Current affairs: " + date.month.getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + date.year
        return byId.values.firstOrNull { it.optString("owner") == user.id && it.getString("kind") == "news" && it.getString("title") == title }
            ?.getString("id")?.also { shelve(user, it) }
            ?: makeDeck(user, title, "news", "Current affairs")
    }
}
