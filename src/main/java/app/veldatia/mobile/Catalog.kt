/*
 * Wraps the quiz contest HTTP API for the app: every public call moves to the IO dispatcher and
 * funnels into requestBytes, which builds the URL from the current origin, adds language and
 * optional bearer headers, and turns non-success responses into ApiFailure. Authenticated calls go
 * through withAccess, which takes a cached access token from accessToken and, after one 401, asks
 * for a new one via refresh using the refresh credential held in the vault. The cached token, the
 * vault contents and the demo flag are shared state, so remember, accessToken and clear all lock
 * the same instance monitor. Live rooms add a server-sent event stream on a separate client with
 * its own read timeout. Blocking is a local filter applied to directory and account results.
 */
package app.veldatia.mobile

import android.os.SystemClock
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.io.IOException
import java.net.URLEncoder
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import okhttp3.sse.EventSources
import org.json.JSONArray
import org.json.JSONObject

class Catalog(
    private val vault: CredentialStore,
    private val http: OkHttpClient = OkHttpClient(),
) {
    /**
     * A getter, so each message follows the current language. A member: a top-level one would make
     * this file's class CatalogKt, the name CatalogKt.kt takes.
     */
    private val txt: CatalogText get() = catalogText

    private var access: String? = null
    /**
     * Derived from the shared client so it reuses its settings, but a stream that is silent for 25
     * seconds fails with a read timeout, which reaches cues as a failure.
     */
    private val streamHttp = http.newBuilder().readTimeout(25, TimeUnit.SECONDS).build()

    /**
     * Compose state, so the UI recomposes when a sign-in related response reports the pause
     * header; only this class can change it.
     */
    var signInPaused by mutableStateOf(false)
        private set

    /**
     * Read on every request, so changing vault.demo redirects all later calls, including token
     * refreshes, to the demo path.
     */
    private fun origin() = serverOrigin("https://veldatia.example") + if (vault.demo) "/demo" else ""

    private fun request(
        method: String,
        path: String,
        body: JSONObject? = null,
        bearer: String? = null,
    ): String = String(requestBytes(method, path, body, bearer), Charsets.UTF_8)

    /**
     * Only PUT, POST and PATCH send a body, and a null body becomes an empty JSON object; every
     * other method sends none.
     */
    private fun requestBytes(
        method: String,
        path: String,
        body: JSONObject? = null,
        bearer: String? = null,
    ): ByteArray {
        if (serverOrigin("https://veldatia.example").isBlank()) throw IOException(txt.notConfigured)
        val payload = when (method) {
            "PUT", "POST", "PATCH" -> (body ?: JSONObject()).toString()
                .toRequestBody("application/json".toMediaType())
            else -> null
        }
        val request = Request.Builder()
            .url(origin() + "/api/v1/$path")
            .method(method, payload)
            .apply {
                if (bearer != null) header("Authorization", "Bearer $bearer")
                header("Accept-Language", AppLanguage.current.tag)
            }
            .build()
        // The response is closed by use even when ApiFailure is thrown.
        http.newCall(request).execute().use { response ->
            if (path == "institutes" || path == "auth/challenges") {
                // Set before the success check, so error responses from these two paths also
                // update the flag, and a missing header resets it to false.
                signInPaused = response.header("X-Lakshya-Sign-In") == "paused"
            }
            // A missing body is treated as empty, so callers that parse JSON from it get a parse
            // error, not a null.
            val bytes = response.body?.bytes() ?: ByteArray(0)
            if (!response.isSuccessful) {
                // The message comes from the JSON error field when the body has one; otherwise,
                // for example with an HTML error page, the generic unavailable text is used.
                val message = runCatching {
                    JSONObject(String(bytes, Charsets.UTF_8)).getString("error")
                }.getOrNull() ?: txt.unavailable
                throw ApiFailure(response.code, message)
            }
            return bytes
        }
    }

    @Synchronized
    private fun remember(tokens: JSONObject) {
        // The refresh token is persisted before the access token is cached, so a later refresh can
        // always find the new credential.
        vault.save(tokens.getString("refreshToken"))
        access = tokens.getString("accessToken")
    }

    private fun refresh() {
        // Having no stored credential is reported as a 401, which callers treat like an expired
        // session.
        val credential = vault.refreshCredential() ?: throw ApiFailure(401, txt.pleaseSignIn)
        val payload = JSONObject()
            .put("refreshToken", credential.token)
            .put("requestId", credential.requestId)
        try {
            val refreshed = JSONObject(retryRefresh { request("POST", "auth/refresh", payload) })
            // A false result from finishRotation means the stored credential no longer matches the
            // one sent, so the new tokens are dropped and 409 is raised.
            if (!vault.finishRotation(credential, refreshed.getString("refreshToken"))) {
                throw ApiFailure(409, txt.accountChanged)
            }
            access = refreshed.getString("accessToken")
        } catch (failure: ApiFailure) {
            // Only a rejected refresh token ends the session locally; other failures such as 5xx
            // keep the credential for a later attempt.
            if (failure.status == 401) {
                vault.finishRotation(credential, null)
                access = null
            }
            throw failure
        }
    }

    internal fun authorized(method: String, path: String, body: JSONObject? = null): String =
        withAccess { token -> request(method, path, body, token) }

    /**
     * Sends at most twice. The second attempt passes the failed token to accessToken, which
     * refreshes only if the cache still holds that token, so concurrent callers hit by the same
     * 401 share one refresh.
     */
    internal fun <T> withAccess(send: (String) -> T): T {
        val first = accessToken()
        return try {
            send(first)
        } catch (failure: ApiFailure) {
            if (failure.status != 401) throw failure
            send(accessToken(first))
        }
    }

    @Synchronized
    private fun accessToken(expired: String? = null): String {
        // Runs under the lock, so only one refresh is in flight. Example: threads A and B both
        // fail with token T1; A refreshes to T2; B then sees access is T2, not T1, and reuses it.
        if (access == null || access == expired) refresh()
        return requireNotNull(access)
    }

    suspend fun signedIn(): Boolean = withContext(Dispatchers.IO) { vault.read() != null }

    suspend fun api(
        method: String,
        path: String,
        body: JSONObject? = null,
        authenticated: Boolean = true,
    ): String = withContext(Dispatchers.IO) {
        if (authenticated) authorized(method, path, body) else request(method, path, body)
    }

    suspend fun room(id: String): LiveRoom = withContext(Dispatchers.IO) {
        withAccess { token ->
            val started = SystemClock.elapsedRealtime()
            val result = request("GET", "live/$id/state", bearer = token)
            val answered = SystemClock.elapsedRealtime()
            // The server time is taken as the midpoint of the round trip.
            LiveRoom.from(JSONObject(result), started + (answered - started) / 2)
        }
    }

    suspend fun enroll(id: String, fromSearch: Boolean = false): String =
        withContext(Dispatchers.IO) {
            authorized(
                "POST",
                "editions/$id/enrollments${searchSource(fromSearch)}",
                JSONObject().put("rulesVersion", 1),
            )
        }

    internal suspend fun command(id: String, cue: HostCue, revision: Int): String =
        withContext(Dispatchers.IO) {
            val body = cue.payload(revision)
            // nameUUIDFromBytes is deterministic, so resending the same cue for the same room and
            // revision yields the same commandId.
            val stableId = UUID.nameUUIDFromBytes("$id$body".toByteArray()).toString()
            authorized("POST", "live/$id/commands", body.put("commandId", stableId))
        }

    suspend fun answer(id: String, round: Int, choice: Int): Int =
        withContext(Dispatchers.IO) {
            JSONObject(
                authorized(
                    "POST",
                    "live/$id/answers",
                    JSONObject().put("round", round).put("choice", choice),
                ),
            ).getInt("choice")
        }

    fun cues(id: String): Flow<Int?> = callbackFlow {
        // The token is read once when the flow starts; the stream is not refreshed if that token
        // later expires.
        val token = withContext(Dispatchers.IO) { accessToken() }
        val request = Request.Builder()
            .url(origin() + "/api/v1/live/$id/events?checkpoints=1")
            .header("Authorization", "Bearer $token")
            .header("Accept-Language", AppLanguage.current.tag)
            .build()
        val source = EventSources.createFactory(streamHttp).newEventSource(
            request,
            object : EventSourceListener() {
                override fun onEvent(
                    eventSource: EventSource,
                    id: String?,
                    type: String?,
                    data: String,
                ) {
                    // A cue event emits null, and a checkpoint emits its number, or null when the
                    // data is not an integer, so collectors treat both as a signal to reload.
                    if (type == "cue") trySend(null)
                    else if (type == "checkpoint") trySend(data.toIntOrNull())
                }

                override fun onClosed(eventSource: EventSource) {
                    // A server-closed stream completes the flow normally, while a failure
                    // completes it with an IOException.
                    close()
                }

                override fun onFailure(
                    eventSource: EventSource,
                    t: Throwable?,
                    response: Response?,
                ) {
                    close(IOException("Live connection interrupted.", t))
                }
            },
        )
        awaitClose { source.cancel() }
    }.conflate()

    @Synchronized
    private fun clear() {
        vault.save(null)
        access = null
    }

    // Institutes are matched by id, listings by the institute's name.
    fun blocked(item: Institute): Boolean = "id:${item.id}" in vault.blocked()

    fun blocked(listing: QuizListing): Boolean = "name:${listing.institute}" in vault.blocked()

    fun block(item: Institute) = vault.block(item.id, item.name)

    fun hasBlocks(): Boolean = vault.blocked().isNotEmpty()

    fun unblock() = vault.unblock()

    /**
     * A blank search sends no query at all; other input is trimmed and URL encoded, for example
     * "math club" becomes search=math+club.
     */
    suspend fun directory(search: String = ""): List<Institute> = withContext(Dispatchers.IO) {
        val query = if (search.isBlank()) "" else {
            "?search=" + URLEncoder.encode(search.trim(), "UTF-8")
        }
        JSONArray(request("GET", "institutes$query")).institutes().filterNot(::blocked)
    }

    suspend fun account(includeCollections: Boolean = true): Account? =
        withContext(Dispatchers.IO) {
            // Returns null without any network call when the vault has no stored session.
            if (vault.read() == null) return@withContext null
            val me = JSONObject(authorized("GET", "me"))
            val feed = if (includeCollections) {
                JSONArray(authorized("GET", "me/feed"))
            } else JSONArray()
            val enrollments = if (includeCollections) {
                JSONArray(authorized("GET", "me/enrollments"))
            } else JSONArray()
            Account(
                email = me.optString("phone").ifBlank { me.getString("email") },
                displayName = me.getString("displayName"),
                managed = me.getJSONArray("managed").institutes(),
                following = me.getJSONArray("following").institutes().filterNot(::blocked),
                feed = (0 until feed.length())
                    .map { QuizListing.from(feed.getJSONObject(it)) }
                    .filterNot(::blocked),
                entries = (0 until enrollments.length())
                    .map { QuizListing.from(enrollments.getJSONObject(it)) }
                    .filterNot(::blocked),
            )
        }

    suspend fun sendCode(email: String): String = withContext(Dispatchers.IO) {
        // Demo numbers switch all later requests to the demo origin.
        vault.demo = whatsappLogin && demoNumber(email)
        val challenge = JSONObject(
            request(
                "POST",
                "auth/challenges",
                JSONObject().put(if (whatsappLogin) "phone" else "email", email),
            ),
        )
        challenge.getString("challengeId")
    }

    suspend fun verify(id: String, code: String) = withContext(Dispatchers.IO) {
        // The verified token pair is stored by remember, so later authorized calls start from it
        // without a refresh.
        remember(request("POST", "auth/challenges/$id/verify", JSONObject().put("code", code)).let(::JSONObject))
    }

    suspend fun quizzes(item: Institute, owner: Boolean = false): List<QuizListing> =
        withContext(Dispatchers.IO) {
            val path = "institutes/${item.slug}/quizzes"
            val result = JSONArray(
                if (item.published && !owner) request("GET", path) else authorized("GET", path),
            )
            (0 until result.length()).map { QuizListing.from(result.getJSONObject(it)) }
        }

    /**
     * An edition's results: its standings, announcements and cancellation, and for its host the
     * award payments. Signed out, the public results.
     */
    suspend fun results(id: String): JSONObject = withContext(Dispatchers.IO) {
        val path = "editions/$id/results"
        JSONObject(if (vault.read() == null) request("GET", path) else authorized("GET", path))
    }

    /** The winner announcements an institute published, the newest first. */
    suspend fun announcements(slug: String): JSONArray = withContext(Dispatchers.IO) {
        JSONArray(request("GET", "institutes/$slug/announcements"))
    }

    suspend fun drafts(item: Institute): List<QuizDraft> = withContext(Dispatchers.IO) {
        val result = JSONArray(authorized("GET", "institutes/${item.id}/drafts"))
        (0 until result.length()).map { QuizDraft.from(result.getJSONObject(it), item.timeZone) }
    }

    suspend fun saveQuiz(item: Institute, draft: QuizDraft): QuizDraft = withContext(Dispatchers.IO) {
        // Index of the first question whose seconds are not an integer. Example: seconds of "30",
        // "abc" give 1, reported as question 2.
        val invalid = draft.questions.indexOfFirst { it.seconds.toIntOrNull() == null }
        if (draft.terms.mode == "live" && invalid >= 0) {
            // Live quizzes need whole seconds for every question.
            throw ApiFailure(400, txt.wholeSeconds(invalid + 1))
        }
        val payload = draft.payload(item.timeZone)
        // An empty id means the draft was never saved, so it is created; otherwise the existing
        // draft is patched.
        val response = if (draft.id.isEmpty()) {
            authorized("POST", "institutes/${item.id}/drafts", payload)
        } else {
            authorized("PATCH", "drafts/${draft.id}", payload)
        }
        QuizDraft.from(JSONObject(response), item.timeZone)
    }

    suspend fun publishQuiz(draft: QuizDraft): String = withContext(Dispatchers.IO) {
        authorized(
            "POST",
            "drafts/${draft.id}/publish",
            JSONObject().put("version", draft.version),
        )
    }

    suspend fun updateName(name: String): String = withContext(Dispatchers.IO) {
        authorized("PATCH", "me", JSONObject().put("displayName", name))
    }

    suspend fun signOut() = withContext(Dispatchers.IO) {
        // The stored session is cleared only after the server accepts the delete; if that call
        // throws, local credentials remain.
        authorized("DELETE", "auth/session")
        clear()
    }

    suspend fun follow(item: Institute, follow: Boolean, fromSearch: Boolean = false): String =
        withContext(Dispatchers.IO) {
            authorized(
                if (follow) "PUT" else "DELETE",
                "institutes/${item.id}/subscription${searchSource(fromSearch)}",
            )
        }

    suspend fun photo(item: Institute): ByteArray = withContext(Dispatchers.IO) {
        val path = "institutes/${item.id}/photo"
        // Unpublished institute photos need a bearer token and use the same single 401 retry as
        // other authorized calls.
        if (item.published) {
            requestBytes("GET", path)
        } else {
            withAccess { token -> requestBytes("GET", path, bearer = token) }
        }
    }

    suspend fun save(item: Institute, photo: ByteArray?): Institute = withContext(Dispatchers.IO) {
        // A blank id creates a new institute, otherwise it updates the existing one; both return
        // the server's version of the record.
        val response = if (item.id.isBlank()) {
            authorized("POST", "institutes", item.payload(photo))
        } else {
            authorized("PATCH", "institutes/${item.id}", item.payload(photo))
        }
        Institute.from(JSONObject(response))
    }

}
