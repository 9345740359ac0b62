/*
 * Stand-in for the backend's live quiz rooms, standalone attempts and rehearsals. A room is a state
 * machine (lobby, open, locked, revealed, finished, cancelled) that only its host's commands move,
 * each move raising its revision; an open question locks itself when its time is up. Rooms keep
 * answers, option counts and scores, and tell watchers of every change on the
 * live/{id}/events stream (a `checkpoint` with the revision, or a `cue` to reload). Rehearsals are
 * rooms made from a draft and joined by their code. Standalone editions are taken as timed
 * attempts inside their window, and their room finishes once the window closes. An edition's
 * standings are worked out from its answers and eligibility; an announcement freezes them for the
 * public, and award payments are records that the host paid elsewhere (nothing is charged).
 */
package app.veldatia.standin

import java.time.Instant
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/** One room: a live edition's or a rehearsal's. */
class Room(
    val id: String,
    val instituteId: String,
    val host: String,
    var title: String,
    var titleHi: String,
    questions: List<JSONObject>,
    /** The user ids that may answer: an edition's entries or a rehearsal's participants. */
    val members: MutableSet<String>,
) {
    var phase = "lobby"
    var revision = 1
    /** The number of the current question, 0 before the first. */
    var round = 0
    var deadline: Instant? = null
    var questions: MutableList<JSONObject> = questions.map { it.copy() }.toMutableList()
    /** The plan before a bank question was queued, for restore; and the queued question's bank id and swap. */
    var planned: List<JSONObject>? = null
    var queued: Pair<String, Int>? = null
    val usedBank = mutableSetOf<String>()
    /** Question number to the name of the segment that starts there. */
    val segments = mutableMapOf<Int, String>()
    /** Per question number: user id to choice. */
    val answers = mutableMapOf<Int, MutableMap<String, Int>>()
    val scores = mutableMapOf<String, Int>()
    val commands = mutableMapOf<String, JSONObject>()
    /** Change events for watchers: (sequence, type). */
    val events = mutableListOf<Pair<Int, String>>()
    var cancelReason = ""

    init {
        this.questions.forEachIndexed { index, question ->
            question.optString("segmentStart").takeIf { it.isNotBlank() }?.let { segments[index + 1] = it }
        }
    }

    fun changed() {
        revision++
        signal("checkpoint")
    }

    fun signal(type: String) {
        events += (events.size + 1) to type
    }

    /** Locks an open question whose time is up. */
    fun tick() {
        if (phase == "open" && deadline?.let { now() >= it } == true) {
            phase = "locked"
            changed()
        }
    }

    fun segmentOf(number: Int): Pair<String, Int>? =
        segments.filterKeys { it <= number }.maxByOrNull { it.key }?.let { it.value to it.key }
}

/** One user's timed attempt at a standalone edition. */
class Attempt(val startedAt: Instant) {
    val answers = linkedMapOf<Int, Int>()
    var finishedAt: Instant? = null
}

class StandInLive(private val server: StandInServer, seed: JSONObject) {
    private val rooms = mutableMapOf<String, Room>()
    private val rehearsals = linkedMapOf<String, Room>()
    private val rehearsalKeys = mutableMapOf<String, String>()
    private val attempts = mutableMapOf<Pair<String, String>, Attempt>()
    /** Results state per edition id. */
    private val results = mutableMapOf<String, Results>()

    /** Eligibility, announcements and award payments of one edition. */
    class Results {
        var review = 1
        val excluded = mutableMapOf<Long, String>()
        val announcements = mutableListOf<JSONObject>()
        /** Entry to the award payments recorded for it. */
        val payments = mutableMapOf<Long, MutableList<JSONObject>>()
    }

    private val institutes get() = server.institutes

    /** The room of [edition], made on first use; a standalone edition's finishes once its end time has passed. */
    fun room(edition: Edition): Room = rooms.getOrPut(edition.id) {
        Room(
            edition.id, edition.instituteId, institutes.institute(edition.instituteId)?.optString("owner").orEmpty(),
            edition.title, edition.titleHi, edition.questions, edition.entries,
        )
    }.also { room ->
        if (edition.mode == "standalone" && room.phase == "lobby" && now() >= closes(edition)) {
            room.phase = "finished"
            room.changed()
        }
    }

    /** The room phase of [edition]: lobby until its host starts it, or for a standalone edition until its end time. */
    fun phase(edition: Edition): String =
        (if (edition.mode == "standalone") room(edition) else rooms[edition.id])?.also { it.tick() }?.phase ?: "lobby"

    /** An edition its institute has published, or that [user] hosts. */
    private fun edition(id: String, user: User?): Edition = institutes.edition(id)
        ?.takeIf { institutes.published(it) || institutes.hosts(it, user) } ?: throw Refusal(404, "No such quiz.")

    private fun hosted(id: String, user: User): Edition {
        val edition = institutes.edition(id) ?: throw Refusal(404, "No such quiz.")
        if (!institutes.hosts(edition, user)) throw Refusal(403, "Only the host can do this.")
        return edition
    }

    /** A question as a room member sees it; [full] adds the answer, explanation and counts. */
    private fun question(room: Room, number: Int, user: User?, full: Boolean): JSONObject {
        val source = room.questions[number - 1]
        val json = source.pick("prompt", "options", "promptHi", "optionsHi", "explanationHi").put("number", number)
        room.segmentOf(number)?.let { (name, from) -> json.put("segment", name).put("segmentFrom", from) }
        room.answers[number]?.get(user?.id)?.let { json.put("choice", it) }
        if (full) {
            val counts = IntArray(source.getJSONArray("options").length())
            room.answers[number]?.values?.forEach { if (it in counts.indices) counts[it]++ }
            json.put("correct", source.optInt("correct", -1)).put("explanation", source.optString("explanation"))
                .put("optionCounts", JSONArray(counts.toList()))
        }
        return json
    }

    /** The parts of a room every view shares: phase, round, question, review, host preview. */
    private fun view(room: Room, user: User?): JSONObject {
        room.tick()
        val host = user != null && room.host == user.identity
        val json = JSONObject()
            .put("phase", room.phase)
            .put("revision", room.revision)
            .put("round", room.round)
            .put("serverTime", now().toString())
            .put("host", host)
            .put("score", room.scores[user?.id] ?: 0)
            .put("instituteId", room.instituteId)
        // Only an open question has a deadline; the key is left out otherwise (an attempt's and a
        // rehearsal's readers take a missing deadline as none).
        room.deadline?.takeIf { room.phase == "open" }?.let { json.put("deadline", it.toString()) }
        if (room.round > 0 && room.phase in setOf("open", "locked", "revealed")) {
            json.put("question", question(room, room.round, user, host || room.phase == "revealed"))
        }
        val last = if (room.phase == "revealed" || room.phase == "finished") room.round else room.round - 1
        json.put("review", JSONArray((1..last).map { question(room, it, user, true) }))
        room.segments[room.round + 1]?.let { json.put("nextSegment", it) }
        if (host && room.round < room.questions.size && room.phase !in setOf("finished", "cancelled")) {
            val next = room.questions[room.round]
            json.put(
                "next",
                next.pick("prompt", "promptHi").put("seconds", next.optInt("seconds", 20))
                    .put("bankId", room.queued?.first ?: "").put("swap", room.queued?.second ?: 0)
                    .put("used", JSONArray(room.usedBank))
                    .put("usedPrompts", JSONArray(room.questions.take(room.round).map { it.optString("prompt") })),
            )
        }
        return json
    }

    private fun liveState(edition: Edition, user: User?): JSONObject {
        val room = room(edition)
        return view(room, user)
            .put("id", edition.id)
            .put("title", edition.title)
            .put("titleHi", edition.titleHi)
            .put("startsAt", edition.startsAt.toString())
            .put("questionCount", room.questions.size)
            .put("enrolled", user != null && user.id in edition.entries)
            .put("following", user != null && edition.instituteId in user.following)
            .put("entryCount", edition.entries.size)
            .put("answerCount", room.answers[room.round]?.size ?: 0)
            .put("terms", edition.terms)
            .put("instituteName", institutes.institute(edition.instituteId)?.optString("name").orEmpty())
    }

    /** Applies one host command to [room]; a resent commandId gets the first answer again. */
    private fun command(room: Room, body: JSONObject): JSONObject {
        body.optString("commandId").takeIf { it.isNotEmpty() }?.let { id -> room.commands[id]?.let { return it } }
        room.tick()
        if (body.optInt("expectedRevision", -1) != room.revision) {
            throw Refusal(409, "The room changed. It has been reloaded; try again.")
        }
        val between = room.phase == "lobby" || room.phase == "revealed"
        val more = room.round < room.questions.size
        fun refuse(): Nothing = throw Refusal(409, "That can't be done now.")
        when (body.getString("action")) {
            "start", "open", "next" -> {
                if (!between || !more) refuse()
                room.round++
                room.phase = "open"
                room.deadline = now().plusSeconds(room.questions[room.round - 1].optLong("seconds", 20))
                room.planned = null
                room.queued = null
            }
            "lock" -> if (room.phase == "open") room.phase = "locked" else refuse()
            "reveal" -> {
                if (room.phase != "open" && room.phase != "locked") refuse()
                room.phase = "revealed"
                val correct = room.questions[room.round - 1].optInt("correct", -1)
                room.answers[room.round]?.forEach { (user, choice) ->
                    room.scores[user] = (room.scores[user] ?: 0) + if (choice == correct) 1 else 0
                }
            }
            "finish" -> if (room.phase in setOf("lobby", "revealed", "locked")) room.phase = "finished" else refuse()
            "queue" -> {
                if (!between || !more) refuse()
                val bankId = body.getString("bankId")
                val question = institutes.bankQuestion(room.instituteId, bankId, body.getInt("bankVersion")).copy()
                question.remove("segmentStart")
                room.queued?.let { room.usedBank -= it.first }
                val plan = room.planned ?: room.questions.toList()
                val next = room.round
                val questions = plan.toMutableList()
                val later = (next + 1 until questions.size).firstOrNull { questions[it].optString("prompt") == question.optString("prompt") }
                if (later != null) questions[later] = questions[next]
                questions[next] = question
                room.planned = plan
                room.questions = questions
                room.queued = bankId to (later?.plus(1) ?: 0)
                room.usedBank += bankId
            }
            "restore" -> {
                room.questions = room.planned?.toMutableList() ?: refuse()
                room.usedBank -= room.queued?.first.orEmpty()
                room.planned = null
                room.queued = null
            }
            "segment" -> {
                if (!between || !more) refuse()
                val name = body.optString("segment").trim()
                if (name.isEmpty()) room.segments.remove(room.round + 1) else room.segments[room.round + 1] = name
            }
            else -> throw Refusal(400, "Unknown action.")
        }
        room.changed()
        val answer = JSONObject().put("revision", room.revision).put("phase", room.phase)
        body.optString("commandId").takeIf { it.isNotEmpty() }?.let { room.commands[it] = answer }
        return answer
    }

    /** Records [user]'s choice for question [number]; the first answer to a question stands. */
    private fun answer(room: Room, user: User, number: Int, choice: Int): JSONObject {
        room.tick()
        if (user.id !in room.members) throw Refusal(403, "Enrol to answer.")
        if (room.phase != "open" || number != room.round) throw Refusal(409, "Answers are closed for this question.")
        if (choice !in 0 until room.questions[number - 1].getJSONArray("options").length()) throw Refusal(400, "No such option.")
        val chosen = room.answers.getOrPut(number) { mutableMapOf() }.getOrPut(user.id) { choice }
        room.signal("checkpoint")
        return JSONObject().put("choice", chosen)
    }

    /** The events of [edition]'s room for one watcher: every change, and a checkpoint every 15 seconds. */
    private fun events(edition: Edition): EventStream {
        val room = synchronized(server) { room(edition) }
        var seen = room.events.size
        var quietSince = System.currentTimeMillis()
        return EventStream {
            var event: Pair<String, String>? = null
            while (event == null) {
                synchronized(server) {
                    room(edition).tick()
                    if (room.events.size > seen) {
                        event = room.events[room.events.size - 1].second to room.revision.toString()
                        seen = room.events.size
                    } else if (System.currentTimeMillis() - quietSince > 15_000) {
                        event = "checkpoint" to room.revision.toString()
                    }
                }
                if (event == null) Thread.sleep(200)
            }
            quietSince = System.currentTimeMillis()
            event!!.let { (type, revision) -> type to if (type == "cue") "" else revision }
        }
    }

    fun routes() = with(server) {
        on("GET", "live/{id}/state") { call -> liveState(edition(call.param("id"), call.user), call.me()) }
        on("GET", "live/{id}/events") { call ->
            call.me()
            events(edition(call.param("id"), call.user))
        }
        on("POST", "live/{id}/commands") { call -> command(room(hosted(call.param("id"), call.me())), call.body) }
        on("POST", "live/{id}/answers") { call ->
            answer(room(edition(call.param("id"), call.user)), call.me(), call.body.getInt("round"), call.body.getInt("choice"))
        }
        on("POST", "editions/{id}/enrollments") { call ->
            val edition = edition(call.param("id"), call.user)
            val user = call.me()
            if (phase(edition) in setOf("finished", "cancelled")) throw Refusal(409, "Enrolment for this quiz is closed.")
            // A fee makes the entry wait for a payment, which the billing stand-in never takes.
            if (if (edition.fee > 0) edition.unpaid.add(user.id) else edition.entries.add(user.id)) {
                user.enrolled += edition.id
                room(edition).signal("cue")
            }
            institutes.listing(edition, user)
        }
        on("POST", "editions/{id}/cancel") { call ->
            val edition = hosted(call.param("id"), call.me())
            val room = room(edition)
            if (!call.body.optBoolean("confirm")) throw Refusal(400, "Confirm the cancellation.")
            if (call.body.optInt("expectedRevision", -1) != room.revision || call.body.optInt("expectedEntries", -1) != edition.entries.size) {
                throw Refusal(409, "The room changed. Check it again before cancelling.")
            }
            if (room.phase == "finished" || room.phase == "cancelled") throw Refusal(409, "This quiz can no longer be cancelled.")
            room.phase = "cancelled"
            room.cancelReason = call.body.optString("reason")
            room.changed()
            liveState(edition, call.user)
        }
        attemptRoutes()
        rehearsalRoutes()
        resultRoutes()
    }

    // Standalone attempts.

    private fun opens(edition: Edition) = edition.terms.optString("opensAt").takeIf { it.isNotEmpty() }?.let(Instant::parse) ?: edition.startsAt

    private fun closes(edition: Edition) = edition.terms.optString("endsAt").takeIf { it.isNotEmpty() }?.let(Instant::parse)
        ?: opens(edition).plusSeconds(60L * edition.terms.optLong("durationMinutes", 60).coerceAtLeast(1))

    private fun deadline(edition: Edition, attempt: Attempt): Instant =
        minOf(attempt.startedAt.plusSeconds(60L * edition.terms.optLong("durationMinutes", 60).coerceAtLeast(1)), closes(edition))

    private fun attemptPhase(edition: Edition, attempt: Attempt?): String = when {
        phase(edition) == "cancelled" -> "cancelled"
        attempt?.finishedAt != null -> "submitted"
        attempt != null -> if (now() < deadline(edition, attempt)) "active" else "expired"
        now() < opens(edition) -> "waiting"
        now() >= closes(edition) -> "closed"
        else -> "ready"
    }

    private fun enrolled(id: String, user: User): Edition {
        val edition = edition(id, user)
        if (user.id !in edition.entries) throw Refusal(403, "Enrol to take this assessment.")
        return edition
    }

    private fun attemptState(edition: Edition, user: User): JSONObject {
        val attempt = attempts[edition.id to user.id]
        val phase = attemptPhase(edition, attempt)
        val json = JSONObject()
            .put("phase", phase)
            .put("endsAt", closes(edition).toString())
            .put("serverTime", now().toString())
            .put("total", edition.questions.size)
            .put("answered", attempt?.answers?.size ?: 0)
        if (attempt != null && phase == "active") {
            json.put("deadline", deadline(edition, attempt).toString())
            (1..edition.questions.size).firstOrNull { it !in attempt.answers }?.let { number ->
                json.put("question", edition.questions[number - 1].pick("prompt", "options", "promptHi", "optionsHi").put("number", number))
            }
        }
        attempt?.answers?.entries?.lastOrNull()?.let { (number, choice) ->
            val question = edition.questions[number - 1]
            json.put("lastAnswer", question.getJSONArray("options").optString(choice))
            question.optJSONArray("optionsHi")?.optString(choice)?.takeIf { it.isNotEmpty() }?.let { json.put("lastAnswerHi", it) }
        }
        return json
    }

    private fun attemptRoutes() = with(server) {
        on("GET", "editions/{id}/attempt") { call -> attemptState(enrolled(call.param("id"), call.me()), call.me()) }
        on("POST", "editions/{id}/attempt") { call ->
            val edition = enrolled(call.param("id"), call.me())
            if (attemptPhase(edition, attempts[edition.id to call.me().id]) != "ready") throw Refusal(409, "This assessment can't be started now.")
            attempts[edition.id to call.me().id] = Attempt(now())
            attemptState(edition, call.me())
        }
        on("POST", "editions/{id}/attempt/answers") { call ->
            val edition = enrolled(call.param("id"), call.me())
            val attempt = attempts[edition.id to call.me().id]
            if (attemptPhase(edition, attempt) != "active") throw Refusal(409, "This attempt is over.")
            val number = call.body.getInt("number")
            val choice = call.body.getInt("choice")
            val options = edition.questions.getOrNull(number - 1)?.getJSONArray("options") ?: throw Refusal(400, "No such question.")
            if (choice !in 0 until options.length()) throw Refusal(400, "No such option.")
            attempt!!.answers[number] = choice
            attemptState(edition, call.me())
        }
        on("POST", "editions/{id}/attempt/finish") { call ->
            val edition = enrolled(call.param("id"), call.me())
            val attempt = attempts[edition.id to call.me().id]
            if (attemptPhase(edition, attempt) != "active") throw Refusal(409, "This attempt is over.")
            attempt!!.finishedAt = now()
            attemptState(edition, call.me())
        }
    }

    // Rehearsals.

    private fun rehearsal(code: String, user: User): Room {
        val room = rehearsals[code.lowercase()] ?: throw Refusal(404, "No rehearsal has this code.")
        if (room.host != user.identity && user.id !in room.members) throw Refusal(403, "Join the rehearsal first.")
        return room
    }

    private fun rehearsalState(room: Room, user: User): JSONObject = view(room, user)
        .put("title", room.title)
        .put("titleHi", room.titleHi)
        .put("entries", room.members.size)
        .put("answers", room.answers[room.round]?.size ?: 0)
        .put("total", room.questions.size)

    private fun rehearsalRoutes() = with(server) {
        on("POST", "drafts/{id}/rehearsals") { call ->
            val user = call.me()
            val draft = institutes.draftFor(call.param("id"), user)
            val key = call.body.optString("requestKey")
            rehearsalKeys[key]?.takeIf { key.isNotEmpty() }?.let { return@on JSONObject().put("id", it) }
            if (call.body.optInt("version") != draft.getInt("version")) throw Refusal(409, "This quiz was changed elsewhere. Reload it and try again.")
            val questions = draft.optJSONArray("questions").objects()
            if (questions.isEmpty()) throw Refusal(400, "Add a question before rehearsing.")
            val room = Room(
                UUID.randomUUID().toString(), draft.getString("instituteId"), user.identity,
                draft.optString("title"), draft.optString("titleHi"), questions, mutableSetOf(),
            )
            rehearsals[room.id] = room
            if (key.isNotEmpty()) rehearsalKeys[key] = room.id
            JSONObject().put("id", room.id)
        }
        on("POST", "rehearsals/{code}/join") { call ->
            val room = rehearsals[call.param("code").lowercase()] ?: throw Refusal(404, "No rehearsal has this code.")
            if (room.phase == "finished") throw Refusal(409, "This rehearsal has finished.")
            if (room.host != call.me().identity && room.members.add(call.me().id)) room.signal("cue")
            rehearsalState(room, call.me())
        }
        on("GET", "me/rehearsals") { call ->
            val user = call.me()
            JSONArray(rehearsals.values.filter { it.host == user.identity || user.id in it.members }.reversed().map {
                JSONObject().put("id", it.id).put("title", it.title).put("titleHi", it.titleHi).put("phase", it.also(Room::tick).phase)
            })
        }
        on("GET", "rehearsals/{code}") { call -> rehearsalState(rehearsal(call.param("code"), call.me()), call.me()) }
        on("POST", "rehearsals/{code}/commands") { call ->
            val room = rehearsal(call.param("code"), call.me())
            if (room.host != call.me().identity) throw Refusal(403, "Only the host can do this.")
            command(room, call.body)
        }
        on("POST", "rehearsals/{code}/answers") { call ->
            answer(rehearsal(call.param("code"), call.me()), call.me(), call.body.getInt("number"), call.body.getInt("choice"))
        }
    }

    // Results: the standings, eligibility, announcements and award payments of an edition.

    private fun results(edition: Edition) = results.getOrPut(edition.id) { Results() }

    /** The entry number of each entrant, in the order they enrolled. */
    private fun entryOf(edition: Edition, user: String): Long = edition.entries.indexOf(user) + 1L

    /** An entry's answers as (question number, choice): a live room's, or a standalone attempt's. */
    private fun chosen(edition: Edition, user: String): Map<Int, Int> = if (edition.mode == "standalone") {
        attempts[edition.id to user]?.answers.orEmpty()
    } else room(edition).answers.mapNotNull { (number, choices) -> choices[user]?.let { number to it } }.toMap()

    /** Points per entry: a live room's score, or a standalone attempt's correct answers. */
    private fun points(edition: Edition): Map<Long, Int> = edition.entries.associate { user ->
        entryOf(edition, user) to if (edition.mode == "standalone") {
            chosen(edition, user).count { (number, choice) -> edition.questions[number - 1].optInt("correct", -1) == choice }
        } else room(edition).scores[user] ?: 0
    }

    /**
     * The standings rows, best first: entry, points, rank (equal points share a rank), whether the
     * place wins and its prize, of every entry that is not excluded; then the excluded ones, without
     * a rank, with the reason. The terms' rules: a winner needs a positive score and a place within
     * the prize list (a blank list recognizes first place); tied entries split the prizes of the
     * places they occupy, and the earlier entries take the paise left over.
     */
    fun standings(edition: Edition): List<JSONObject> {
        val results = results(edition)
        val points = points(edition)
        val prizes = edition.terms.optJSONArray("prizes").let { a -> List(a?.length() ?: 0) { a!!.getLong(it) } }
        val ranked = points.filterKeys { it !in results.excluded }.entries.sortedByDescending { it.value }
        return ranked.map { (entry, score) ->
            val rank = 1 + ranked.count { it.value > score }
            val tied = ranked.filter { it.value == score }.map { it.key }
            val pot = (rank - 1 until rank - 1 + tied.size).sumOf { prizes.getOrElse(it) { 0L } }
            val winning = score > 0 && rank <= prizes.size.coerceAtLeast(1)
            val share = pot / tied.size + if (tied.indexOf(entry) < pot % tied.size) 1 else 0
            JSONObject().put("entry", entry).put("points", score).put("rank", rank).put("winning", winning)
                .put("prizePaise", if (winning) share else 0L).put("excluded", "")
        } + results.excluded.map { (entry, reason) ->
            JSONObject().put("entry", entry).put("points", points[entry] ?: 0).put("rank", 0).put("winning", false)
                .put("prizePaise", 0L).put("excluded", reason)
        }
    }

    /** The row of [entry] in the last announcement, or null before any. */
    private fun announced(edition: Edition, entry: Long): JSONObject? =
        results(edition).announcements.lastOrNull()?.optJSONArray("standings").objects().firstOrNull { it.getLong("entry") == entry }

    /** Whether [row] of the current standings differs from what was last announced for it. */
    private fun pending(edition: Edition, row: JSONObject): Boolean = announced(edition, row.getLong("entry"))?.let { last ->
        listOf("rank", "winning", "prizePaise", "excluded").any { last.opt(it).toString() != row.opt(it).toString() }
    } ?: false

    /** What is still to pay an entry: its last announced prize less the payments recorded, none while a correction waits. */
    private fun payable(edition: Edition, row: JSONObject): Long {
        val entry = row.getLong("entry")
        val prize = announced(edition, entry)?.optLong("prizePaise") ?: return 0
        if (pending(edition, row)) return 0
        return (prize - results(edition).payments[entry].orEmpty().sumOf { it.getLong("amountPaise") }).coerceAtLeast(0)
    }

    private fun row(edition: Edition, entry: Long): JSONObject =
        standings(edition).firstOrNull { it.getLong("entry") == entry } ?: throw Refusal(404, "No such entry.")

    /**
     * An edition's results as [user] sees them. Before an announcement everyone sees the standings
     * as they stand (provisional); after one, the public sees the last announcement, and the host
     * sees the standings as they stand with what was announced, the corrections waiting and the
     * award payments. Each row adds the entrant's name, the viewer's own row and the answer counts.
     */
    private fun resultsOf(edition: Edition, user: User?): JSONObject {
        val results = results(edition)
        val host = institutes.hosts(edition, user)
        val last = results.announcements.lastOrNull()
        val rows = if (host || last == null) standings(edition) else last.getJSONArray("standings").objects().map { it.copy() }
        for (row in rows) {
            val entry = row.getLong("entry")
            val entrant = edition.entries.elementAt(entry.toInt() - 1)
            val chosen = chosen(edition, entrant)
            val asked = if (edition.mode == "standalone") edition.questions.size else room(edition).round
            val correct = chosen.count { (number, choice) -> number <= asked && edition.questions[number - 1].optInt("correct", -1) == choice }
            row.put("name", server.accounts.byId(entrant)?.displayName.orEmpty()).put("own", entrant == user?.id)
                .put("correct", correct).put("incorrect", chosen.keys.count { it <= asked } - correct).put("missed", asked - chosen.keys.count { it <= asked })
            if (host && last != null) {
                val payments = results.payments[entry].orEmpty()
                row.put("announced", announced(edition, entry)).put("pendingCorrection", pending(edition, row))
                    .put("payments", JSONArray(payments)).put("paidPaise", payments.sumOf { it.getLong("amountPaise") })
                    .put("payablePaise", payable(edition, row))
            }
        }
        val json = JSONObject().put("phase", phase(edition)).put("host", host).put("revision", results.announcements.size)
            .put("review", results.review).put("terms", edition.terms).put("rows", JSONArray(rows))
            .put("announcements", JSONArray(results.announcements.map { it.pick("revision", "createdAt", "reason") }))
        if (phase(edition) == "cancelled") json.put("cancellation", JSONObject().put("reason", room(edition).cancelReason))
        return json
    }

    private fun resultRoutes() = with(server) {
        on("GET", "editions/{id}/results") { call -> resultsOf(edition(call.param("id"), call.user), call.user) }
        on("GET", "institutes/{slug}/announcements") { call ->
            val institute = institutes.institute(call.param("slug"))?.takeIf { it.getBoolean("published") } ?: throw Refusal(404, "No such institute.")
            JSONArray(institutes.editions().filter { it.instituteId == institute.getString("id") }.mapNotNull { edition ->
                results[edition.id]?.announcements?.lastOrNull()?.let { last ->
                    last.pick("revision", "createdAt", "reason").put("edition", edition.id).put("title", edition.title)
                        .put("titleHi", edition.titleHi)
                        .put("winners", JSONArray(last.getJSONArray("standings").objects().filter { it.getBoolean("winning") }))
                }
            }.sortedByDescending { it.getString("createdAt") })
        }
        on("POST", "editions/{id}/announcements") { call ->
            val edition = hosted(call.param("id"), call.me())
            val results = results(edition)
            if (!call.body.optBoolean("confirm")) throw Refusal(400, "Confirm the announcement.")
            if (phase(edition) != "finished" && edition.mode != "standalone") throw Refusal(409, "Results can be announced once the quiz has finished.")
            if (call.body.optInt("expectedRevision", -1) != results.announcements.size || call.body.optInt("expectedReview", -1) != results.review) {
                throw Refusal(409, "The results changed. Check them again before announcing.")
            }
            val standings = standings(edition).onEach { row ->
                row.put("name", server.accounts.byId(edition.entries.elementAt(row.getInt("entry") - 1))?.displayName.orEmpty())
            }
            val announcement = JSONObject().put("revision", results.announcements.size + 1).put("createdAt", now().toString())
                .put("reason", call.body.optString("reason")).put("correction", results.announcements.isNotEmpty())
                .put("standings", JSONArray(standings))
            results.announcements += announcement
            results.review++
            announcement
        }
        on("POST", "editions/{id}/eligibility") { call ->
            val edition = hosted(call.param("id"), call.me())
            val results = results(edition)
            val entry = call.body.getLong("entry")
            if (entry !in 1..edition.entries.size.toLong()) throw Refusal(404, "No such entry.")
            if (call.body.optInt("expectedReview", -1) != results.review) throw Refusal(409, "The results changed. Check them again.")
            if (call.body.optBoolean("exclude")) results.excluded[entry] = call.body.optString("reason") else results.excluded.remove(entry)
            results.review++
            JSONObject().put("review", results.review)
        }
        on("GET", "editions/{id}/fulfillments/{entry}") { call ->
            val edition = hosted(call.param("id"), call.me())
            val row = row(edition, call.param("entry").toLong())
            JSONObject().put("revision", results(edition).announcements.size).put("payablePaise", payable(edition, row))
        }
        // A record that the institute paid an award elsewhere, against the announcement it saw:
        // nothing is charged here.
        on("POST", "editions/{id}/fulfillments") { call ->
            val edition = hosted(call.param("id"), call.me())
            val results = results(edition)
            val row = row(edition, call.body.getLong("entry"))
            if (call.body.optInt("revision", -1) != results.announcements.size) throw Refusal(409, "This award changed. Check it again.")
            val payable = payable(edition, row)
            if (payable <= 0) throw Refusal(409, "Nothing is owed to this entry.")
            val payment = JSONObject().put("revision", results.announcements.size).put("recordedAt", now().toString())
                .put("amountPaise", payable).put("reference", call.body.optString("reference"))
            results.payments.getOrPut(row.getLong("entry")) { mutableListOf() } += payment
            payment
        }
    }
}
