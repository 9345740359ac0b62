/*
 * Stand-in for the backend's institute directory and quiz authoring: institutes (search, create,
 * edit with versions, photos, follows), their published quizzes (editions), drafts with versions,
 * publishing and duplicating, public links, and each institute's question bank with versioned
 * questions (409 on a stale version).
 */
package app.veldatia.standin

import java.time.Instant
import java.util.Base64
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/** A published quiz. Its live room or standalone attempts are kept by StandInLive. */
class Edition(
    val id: String,
    val instituteId: String,
    var title: String,
    var titleHi: String,
    var startsAt: Instant,
    val questions: List<JSONObject>,
    val terms: JSONObject,
) {
    /** The user ids whose entry stands, in order. */
    val entries = linkedSetOf<String>()
    /** The user ids whose entry waits for the fee: with nothing ever paid here, it never stands. */
    val unpaid = linkedSetOf<String>()
    val fee get() = terms.optLong("feePaise")
    val mode: String get() = terms.optString("mode", "live").ifEmpty { "live" }
}

class StandInInstitutes(private val server: StandInServer, seed: JSONObject) {
    private val byId = linkedMapOf<String, JSONObject>()
    private val editions = linkedMapOf<String, Edition>()
    private val drafts = linkedMapOf<String, JSONObject>()
    /** Per institute id: {categories: [...], questions: [...]}. */
    private val banks = mutableMapOf<String, JSONObject>()

    init {
        for (item in seed.optJSONArray("institutes").objects()) {
            byId[item.getString("id")] = item.put("version", 1)
        }
        for (item in seed.optJSONArray("quizzes").objects()) {
            val terms = item.optJSONObject("terms") ?: JSONObject()
            for (key in listOf("opensAt", "cutoff", "endsAt")) {
                if (terms.has(key)) terms.put(key, terms.minutesFromNow(key))
            }
            editions[item.getString("id")] = Edition(
                item.getString("id"), item.getString("instituteId"), item.getString("title"),
                item.optString("titleHi"), Instant.parse(item.minutesFromNow("startsIn")),
                item.getJSONArray("questions").objects(), terms,
            )
        }
        for (item in seed.optJSONArray("banks").objects()) {
            banks[item.getString("instituteId")] = item
        }
    }

    fun all(): List<JSONObject> = byId.values.toList()
    fun editions(): List<Edition> = editions.values.sortedBy { it.startsAt }
    fun edition(id: String): Edition? = editions[id]

    /** An institute by id or by slug. */
    fun institute(key: String): JSONObject? =
        byId[key] ?: byId.values.firstOrNull { it.getString("slug") == key }

    /** The institute [user] manages; anyone else is refused. */
    fun managed(key: String, user: User): JSONObject {
        val item = institute(key) ?: throw Refusal(404, "No such institute.")
        if (item.optString("owner") != user.identity) throw Refusal(403, "Only the institute's managers can do this.")
        return item
    }

    private fun visible(key: String, user: User?): JSONObject {
        val item = institute(key) ?: throw Refusal(404, "No such institute.")
        if (!item.getBoolean("published") && item.optString("owner") != user?.identity) throw Refusal(404, "No such institute.")
        return item
    }

    /** An institute as the app reads it, with its next open quiz worked out from the editions. */
    fun public(item: JSONObject, user: User?): JSONObject {
        val json = item.pick(
            "id", "name", "slug", "description", "contactEmail", "timeZone", "published", "address",
            "competitions", "socialLinks", "version",
        )
        json.put("photoTag", item.optString("photo").takeIf { it.isNotEmpty() }?.let { "p" + it.hashCode().toUInt() } ?: "")
        editions().firstOrNull { it.instituteId == item.getString("id") && open(it) }?.let {
            json.put("nextOpenQuiz", it.title).put("nextOpenQuizHi", it.titleHi).put("nextOpenEdition", listing(it, user))
        }
        return json
    }

    /** An edition as a quiz listing; the host also sees how many enrolled. */
    fun listing(edition: Edition, user: User?): JSONObject = with(edition) {
        val json = JSONObject()
            .put("id", id)
            .put("title", title)
            .put("titleHi", titleHi)
            .put("startsAt", startsAt.toString())
            .put("questionCount", questions.size)
            .put("instituteName", institute(instituteId)?.getString("name").orEmpty())
            .put("terms", terms)
            .put("phase", server.live.phase(this))
        if (hosts(edition, user)) json.put("entryCount", entries.size)
        json
    }

    /** Whether [user] manages the institute that runs [edition]. */
    fun hosts(edition: Edition, user: User?) =
        user != null && institute(edition.instituteId)?.optString("owner") == user.identity

    /** Still to come or running: not finished, cancelled or past its end. */
    fun open(edition: Edition): Boolean = server.live.phase(edition) !in setOf("finished", "cancelled") &&
        edition.terms.optString("endsAt").let { it.isEmpty() || Instant.parse(it) > now() }

    fun published(edition: Edition) = institute(edition.instituteId)?.getBoolean("published") == true

    private fun edit(item: JSONObject, body: JSONObject) {
        for (key in listOf("name", "slug", "description", "contactEmail", "timeZone", "published", "address", "competitions", "socialLinks")) {
            if (body.has(key)) item.put(key, body.get(key))
        }
        val slug = item.optString("slug")
        if (item.optString("name").isBlank() || !Regex("[a-z0-9]+(-[a-z0-9]+)*").matches(slug)) {
            throw Refusal(400, "Enter a name and a handle of lowercase letters, digits and hyphens.")
        }
        if (byId.values.any { it !== item && it.getString("slug") == slug }) throw Refusal(409, "That handle is taken.")
        when (val photo = body.optString("photo", null)) {
            null -> Unit
            "" -> item.remove("photo")
            else -> item.put("photo", photo.also { Base64.getDecoder().decode(it) })
        }
        item.put("version", item.optInt("version") + 1)
    }

    private fun draftJson(draft: JSONObject) = draft.pick("id", "title", "startsAt", "questions", "version", "terms", "titleHi")

    private fun draft(id: String, user: User): JSONObject {
        val draft = drafts[id] ?: throw Refusal(404, "No such draft.")
        managed(draft.getString("instituteId"), user)
        return draft
    }

    fun routes() = with(server) {
        on("GET", "institutes") { call ->
            val needle = call.query["search"].orEmpty().trim().lowercase()
            JSONArray(all().filter { it.getBoolean("published") }
                .filter { item ->
                    needle.isEmpty() || listOf("name", "slug", "description", "address", "competitions")
                        .any { item.optString(it).lowercase().contains(needle) }
                }
                .map { public(it, call.user) })
        }
        on("POST", "institutes") { call ->
            val item = JSONObject().put("id", newId("inst-")).put("owner", call.me().identity)
                .put("version", 0).put("published", false).put("timeZone", "Asia/Kolkata")
                .put("description", "").put("contactEmail", "")
            edit(item, call.body)
            byId[item.getString("id")] = item
            public(item, call.user)
        }
        on("GET", "institutes/{id}") { call -> public(visible(call.param("id"), call.user), call.user) }
        on("PATCH", "institutes/{id}") { call ->
            val item = managed(call.param("id"), call.me())
            if (call.body.has("version") && call.body.getInt("version") != item.getInt("version")) {
                throw Refusal(409, "This profile was changed elsewhere. Reload it and try again.")
            }
            edit(item, call.body)
            public(item, call.user)
        }
        on("GET", "institutes/{id}/photo") { call ->
            val photo = visible(call.param("id"), call.user).optString("photo")
            if (photo.isEmpty()) throw Refusal(404, "No photo.")
            Base64.getDecoder().decode(photo)
        }
        on("PUT", "institutes/{id}/subscription") { call ->
            val item = visible(call.param("id"), call.user)
            call.me().following += item.getString("id")
            public(item, call.user)
        }
        on("DELETE", "institutes/{id}/subscription") { call ->
            val item = visible(call.param("id"), call.user)
            call.me().following -= item.getString("id")
            public(item, call.user)
        }
        on("GET", "institutes/{id}/quizzes") { call ->
            val item = visible(call.param("id"), call.user)
            JSONArray(editions().filter { it.instituteId == item.getString("id") }.map { listing(it, call.user) })
        }
        on("GET", "editions/{id}") { call ->
            val edition = edition(call.param("id"))?.takeIf(::published) ?: throw Refusal(404, "No such quiz.")
            listing(edition, call.user)
        }
        on("GET", "institutes/{id}/drafts") { call ->
            val id = managed(call.param("id"), call.me()).getString("id")
            JSONArray(drafts.values.filter { it.getString("instituteId") == id }.map(::draftJson))
        }
        on("POST", "institutes/{id}/drafts") { call ->
            val id = managed(call.param("id"), call.me()).getString("id")
            val key = call.body.optString("requestKey")
            drafts.values.firstOrNull { key.isNotEmpty() && it.optString("requestKey") == key }?.let { return@on draftJson(it) }
            val draft = JSONObject().put("id", newId("draft-")).put("instituteId", id).put("requestKey", key).put("version", 1)
                .put("title", call.body.optString("title")).put("titleHi", call.body.optString("titleHi"))
                .put("startsAt", call.body.opt("startsAt") ?: JSONObject.NULL).put("questions", call.body.optJSONArray("questions") ?: JSONArray())
                .put("terms", call.body.optJSONObject("terms") ?: JSONObject())
            drafts[draft.getString("id")] = draft
            draftJson(draft)
        }
        on("PATCH", "drafts/{id}") { call ->
            val draft = draft(call.param("id"), call.me())
            if (call.body.optInt("version") != draft.getInt("version")) {
                throw Refusal(409, "This quiz was changed elsewhere. Reload it and try again.")
            }
            for (field in listOf("title", "startsAt", "questions", "terms", "titleHi")) {
                if (call.body.has(field)) draft.put(field, call.body.get(field))
            }
            draftJson(draft.put("version", draft.getInt("version") + 1))
        }
        on("POST", "drafts/{id}/publish") { call ->
            val draft = draft(call.param("id"), call.me())
            if (call.body.optInt("version") != draft.getInt("version")) {
                throw Refusal(409, "This quiz was changed elsewhere. Reload it and try again.")
            }
            if (draft.isNull("startsAt")) throw Refusal(400, "Choose a start time before publishing.")
            val questions = draft.optJSONArray("questions").objects()
            if (questions.isEmpty() || questions.any { it.optString("prompt").isBlank() }) {
                throw Refusal(400, "Every question needs its text before publishing.")
            }
            val edition = Edition(
                UUID.randomUUID().toString(), draft.getString("instituteId"), draft.optString("title"),
                draft.optString("titleHi"), Instant.parse(draft.getString("startsAt")), questions,
                draft.optJSONObject("terms") ?: JSONObject(),
            )
            editions[edition.id] = edition
            drafts.remove(draft.getString("id"))
            listing(edition, call.user)
        }
        on("POST", "editions/{id}/duplicate") { call ->
            val edition = edition(call.param("id")) ?: throw Refusal(404, "No such quiz.")
            managed(edition.instituteId, call.me())
            val key = call.body.optString("requestKey")
            drafts.values.firstOrNull { key.isNotEmpty() && it.optString("requestKey") == key }?.let { return@on draftJson(it) }
            val draft = JSONObject().put("id", newId("draft-")).put("instituteId", edition.instituteId)
                .put("requestKey", key).put("version", 1).put("title", edition.title).put("titleHi", edition.titleHi)
                .put("startsAt", JSONObject.NULL).put("questions", JSONArray(edition.questions)).put("terms", edition.terms.copy())
            drafts[draft.getString("id")] = draft
            draftJson(draft)
        }
        bankRoutes()
    }

    /** The draft behind a rehearsal: its institute must be managed by [user]. */
    fun draftFor(id: String, user: User): JSONObject = draft(id, user)

    private fun bank(key: String, user: User): JSONObject {
        val id = managed(key, user).getString("id")
        return banks.getOrPut(id) { JSONObject().put("categories", JSONArray()).put("questions", JSONArray()) }
    }

    private fun bankRoutes() = with(server) {
        on("GET", "institutes/{id}/question-bank") { call ->
            bank(call.param("id"), call.me()).pick("categories", "questions")
        }
        on("POST", "institutes/{id}/question-bank/categories") { call ->
            val name = call.body.optString("name").trim()
            if (name.isEmpty()) throw Refusal(400, "Enter a category name.")
            val category = JSONObject().put("id", newId("cat-")).put("name", name)
            bank(call.param("id"), call.me()).getJSONArray("categories").put(category)
            category
        }
        on("POST", "institutes/{id}/question-bank/questions") { call ->
            val bank = bank(call.param("id"), call.me())
            val key = call.body.optString("requestKey")
            val questions = bank.getJSONArray("questions")
            questions.objects().firstOrNull { key.isNotEmpty() && it.optString("requestKey") == key }
                ?.let { return@on it.pick("id", "categoryId", "question", "version") }
            category(bank, call.body.getString("categoryId"))
            val entry = JSONObject().put("id", newId("q-")).put("categoryId", call.body.getString("categoryId"))
                .put("question", call.body.getJSONObject("question")).put("version", 1).put("requestKey", key)
            questions.put(entry)
            entry.pick("id", "categoryId", "question", "version")
        }
        on("PUT", "institutes/{id}/question-bank/questions/{question}") { call ->
            val bank = bank(call.param("id"), call.me())
            val entry = bank.getJSONArray("questions").objects().firstOrNull { it.getString("id") == call.param("question") }
                ?: throw Refusal(404, "No such question.")
            if (call.body.optInt("version") != entry.getInt("version")) {
                throw Refusal(409, "This question was changed elsewhere. Reload the bank and try again.")
            }
            category(bank, call.body.getString("categoryId"))
            entry.put("categoryId", call.body.getString("categoryId")).put("question", call.body.getJSONObject("question"))
                .put("version", entry.getInt("version") + 1)
            entry.pick("id", "categoryId", "question", "version")
        }
    }

    private fun category(bank: JSONObject, id: String) {
        if (bank.getJSONArray("categories").objects().none { it.getString("id") == id }) throw Refusal(400, "No such category.")
    }

    /** A bank question by id and version for a live room's host; 409 when the version is stale. */
    fun bankQuestion(instituteId: String, id: String, version: Int): JSONObject {
        val entry = banks[instituteId]?.getJSONArray("questions").objects().firstOrNull { it.getString("id") == id }
            ?: throw Refusal(404, "No such bank question.")
        if (entry.getInt("version") != version) throw Refusal(409, "That bank question was changed. Pick it again.")
        return entry.getJSONObject("question")
    }
}
