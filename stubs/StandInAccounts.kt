/*
 * Stand-in for the backend's accounts: a plain sign-in service (auth/challenges makes a 6-digit
 * code per challenge and writes it to the server's log; verify accepts only that code; access and
 * refresh tokens are issued and rotated), the `me` profile with its feed and enrollments, support
 * tickets, and a billing stand-in in which nothing is ever paid: payments list what is owed, with
 * no receipts.
 */
package app.veldatia.standin

import java.security.SecureRandom
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/** One account, known by its phone number or email address. */
class User(val id: String, val identity: String) {
    var displayName = ""
    val following = linkedSetOf<String>()
    val enrolled = linkedSetOf<String>()
    val tickets = mutableListOf<JSONObject>()
}

private class Session(val user: User, var access: String, var refresh: String)

class StandInAccounts(private val server: StandInServer, seed: JSONObject) {
    private val random = SecureRandom()
    private val users = linkedMapOf<String, User>()
    /** challengeId to (identity, code). */
    private val challenges = mutableMapOf<String, Pair<String, String>>()
    private val byAccess = mutableMapOf<String, Session>()
    private val byRefresh = mutableMapOf<String, Session>()
    /** A rotation done for (old refresh token, requestId), so a retried refresh gets the same pair. */
    private val rotations = mutableMapOf<Pair<String, String>, JSONObject>()

    init {
        for (item in seed.optJSONArray("users").objects()) {
            user(item.getString("identity")).displayName = item.optString("displayName")
        }
    }

    /** The account for [identity], made on first use. */
    fun user(identity: String): User = users.getOrPut(identity) {
        User(server.newId("u"), identity).apply { displayName = identity.substringBefore('@') }
    }

    fun userFor(access: String): User? = byAccess[access]?.user

    /** The account whose user id is [id]. */
    fun byId(id: String): User? = users.values.firstOrNull { it.id == id }

    /** Forgets every access token, as if they had all expired; refresh tokens stay valid. */
    fun expireAccess() {
        byAccess.values.forEach { it.access = "" }
        byAccess.clear()
    }

    /** The last sign-in code the log shows for [identity] (phone as sent, or email), from either origin. */
    fun loggedCode(identity: String): String? = server.log.toList().lastOrNull { "sign-in code for $identity:" in it }
        ?.substringAfterLast(' ')

    private fun token(kind: String) = "$kind-" + UUID.randomUUID()

    private fun pair(session: Session) =
        JSONObject().put("accessToken", session.access).put("refreshToken", session.refresh)

    fun routes() = with(server) {
        on("POST", "auth/challenges") { call ->
            val identity = call.body.optString("phone").ifBlank { call.body.optString("email") }.trim()
            if (identity.isEmpty()) throw Refusal(400, "Enter a phone number or email address.")
            val id = newId("c")
            val code = "%06d".format(random.nextInt(1_000_000))
            challenges[id] = identity to code
            log("sign-in code for $identity: $code")
            JSONObject().put("challengeId", id)
        }
        on("POST", "auth/challenges/{id}/verify") { call ->
            val (identity, code) = challenges[call.param("id")] ?: throw Refusal(404, "This code has expired. Ask for a new one.")
            if (call.body.optString("code").trim() != code) throw Refusal(400, "That code is not right.")
            challenges.remove(call.param("id"))
            val session = Session(user(identity), token("a"), token("r"))
            byAccess[session.access] = session
            byRefresh[session.refresh] = session
            pair(session)
        }
        on("POST", "auth/refresh") { call ->
            val old = call.body.getString("refreshToken")
            val requestId = call.body.optString("requestId")
            rotations[old to requestId]?.let { return@on it }
            val session = byRefresh.remove(old) ?: throw Refusal(401, "Please sign in again.")
            byAccess.remove(session.access)
            session.access = token("a")
            session.refresh = token("r")
            byAccess[session.access] = session
            byRefresh[session.refresh] = session
            pair(session).also { rotations[old to requestId] = it }
        }
        on("DELETE", "auth/session") { call ->
            val user = call.me()
            byAccess.values.filter { it.user == user }.forEach { byRefresh.remove(it.refresh) }
            byAccess.values.removeAll { it.user == user }
            JSONObject()
        }
        on("GET", "me") { call -> profile(call.me()) }
        on("PATCH", "me") { call ->
            val user = call.me()
            val name = call.body.optString("displayName").trim()
            if (name.isEmpty()) throw Refusal(400, "Enter a name.")
            user.displayName = name
            profile(user)
        }
        on("GET", "me/feed") { call ->
            val user = call.me()
            JSONArray(institutes.editions().filter { it.instituteId in user.following && institutes.published(it) && institutes.open(it) }
                .map { institutes.listing(it, user) })
        }
        on("GET", "me/enrollments") { call ->
            val user = call.me()
            JSONArray(user.enrolled.mapNotNull { institutes.edition(it) }.map { institutes.listing(it, user) })
        }
        on("POST", "me/support") { call ->
            val user = call.me()
            val ticket = "T-" + newId("")
            user.tickets += call.body.pick("kind", "institute", "detail").put("ticket", ticket)
            log("support ticket $ticket from ${user.identity}: ${call.body}")
            JSONObject().put("ticket", ticket)
        }
        on("GET", "me/payments") { call ->
            val user = call.me()
            JSONArray(user.enrolled.mapNotNull { institutes.edition(it) }.filter { it.fee > 0 }
                .map { payment(it, user) })
        }
        on("GET", "institutes/{id}/payments") { call ->
            val institute = institutes.managed(call.param("id"), call.me())
            JSONArray(users.values.flatMap { user ->
                user.enrolled.mapNotNull { institutes.edition(it) }
                    .filter { it.instituteId == institute.getString("id") && it.fee > 0 }
                    .map { payment(it, user) }
            })
        }
        // Nothing is ever paid, so there is never a receipt to refund.
        on("POST", "institutes/{id}/payments/{ref}/refund") { call ->
            institutes.managed(call.param("id"), call.me())
            throw Refusal(404, "No such receipt.")
        }
        on("POST", "institutes/{id}/refunds/{ref}") { call ->
            institutes.managed(call.param("id"), call.me())
            throw Refusal(404, "No such receipt.")
        }
    }

    /**
     * What [user] owes for [edition]: the billing stand-in takes no payment, so it stays pending
     * (its payment message queued) until the cutoff passes or the quiz is cancelled.
     */
    private fun payment(edition: Edition, user: User) = JSONObject()
        .put("id", "${edition.id}-${user.id}")
        .put("title", edition.title)
        .put("institute", server.institutes.institute(edition.instituteId)?.optString("name").orEmpty())
        .put("amountPaise", edition.fee)
        .put("status", when {
            server.live.phase(edition) == "cancelled" -> "cancelled"
            edition.terms.optString("cutoff").let { it.isNotEmpty() && java.time.Instant.parse(it) <= now() } -> "expired"
            else -> "pending"
        })
        .put("delivery", "queued")
        .put("receipts", JSONArray())

    private fun profile(user: User): JSONObject = JSONObject()
        .put(if ('@' in user.identity) "email" else "phone", user.identity)
        .put("displayName", user.displayName)
        .put("managed", JSONArray(server.institutes.all().filter { it.optString("owner") == user.identity }
            .map { server.institutes.public(it, user) }))
        .put("following", JSONArray(user.following.mapNotNull { server.institutes.institute(it) }
            .map { server.institutes.public(it, user) }))
}
