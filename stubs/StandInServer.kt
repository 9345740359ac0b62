/*
 * Stand-in for the app's own backend, which is not in this repository: a small HTTP server on the
 * JDK's com.sun.net.httpserver that serves the calls the app makes under /api/v1/, and the same
 * API under /demo/api/v1/ for the demo numbers, over a world of its own. All state lives in memory,
 * seeded from stubs/seed.json, and every answer is computed from that state and the calls before
 * it. This
 * file holds the routing, the JSON plumbing and the seed; each domain keeps its state and routes
 * in its own file (StandInAccounts, StandInInstitutes, StandInLive, StandInDecks, StandInNews).
 * Run it alone with main(), or in-process from tests through StandIn.
 */
package app.veldatia.standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONArray
import org.json.JSONObject

/** A refusal: the status and the message that goes out as `{"error": message}`. */
class Refusal(val status: Int, message: String) : RuntimeException(message)

/** Server-sent events: [next] runs outside the lock and returns the next event, or null to end. */
class EventStream(val next: () -> Pair<String, String>?)

/** One request as a handler sees it. */
class Call(
    val method: String,
    val params: Map<String, String>,
    val query: Map<String, String>,
    val body: JSONObject,
    /** The signed-in user, or null when the call carries no bearer token. */
    val user: User?,
    val language: String,
    val headers: MutableMap<String, String>,
) {
    fun param(name: String) = params.getValue(name)

    /** The signed-in user; a call without a session is refused with 401. */
    fun me(): User = user ?: throw Refusal(401, "Please sign in.")
}

private class Route(val method: String, val parts: List<String>, val handle: (Call) -> Any?)

class StandInServer(
    seed: JSONObject = readSeed(),
    /** Every line the server logged, sign-in codes included, oldest first. */
    val log: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf()),
    private val world: String = "",
) {
    private val routes = mutableListOf<Route>()
    private val counter = AtomicLong(1000)
    /** The seed as read, before the domains take their state from it. */
    private val seedText = seed.toString()
    /** What the /demo origin serves: the same API over its own state, logging to the same log. */
    val demo: StandInServer by lazy { StandInServer(JSONObject(seedText), log, "demo: ") }


    val accounts = StandInAccounts(this, seed)
    val institutes = StandInInstitutes(this, seed)
    val live = StandInLive(this, seed)
    val decks = StandInDecks(this, seed)
    val news = StandInNews(this, seed)

    private var http: HttpServer? = null

    init {
        accounts.routes()
        institutes.routes()
        live.routes()
        decks.routes()
        news.routes()
    }

    /** Registers a handler; `{name}` segments match any one segment. */
    fun on(method: String, pattern: String, handle: (Call) -> Any?) {
        routes += Route(method, pattern.split('/'), handle)
    }

    /** A fresh id with the given prefix, unique within this server. */
    fun newId(prefix: String) = "$prefix${counter.incrementAndGet()}"

    fun log(line: String) {
        log += world + line
        println("[stand-in] $world$line")
    }

    /** Starts listening on [host]:[port] (0 picks a free port) and returns the origin. */
    fun start(host: String = "127.0.0.1", port: Int = 0): String {
        val server = HttpServer.create(InetSocketAddress(host, port), 0)
        server.executor = Executors.newCachedThreadPool { runnable ->
            Thread(runnable, "stand-in").apply { isDaemon = true }
        }
        server.createContext("/") { exchange ->
            exchange.use { (if (it.requestURI.rawPath.startsWith("/demo/")) demo else this).serve(it) }
        }
        server.start()
        http = server
        return "http://$host:${server.address.port}".also { log("listening on $it") }
    }

    fun stop() {
        http?.stop(0)
        http = null
    }

    private fun serve(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath.removePrefix("/demo").removePrefix("/api/v1/")
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
            .associate { it.substringBefore('=').decoded() to it.substringAfter('=', "").decoded() }
        val parts = path.split('/').map { it.decoded() }
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val headers = mutableMapOf<String, String>()
        val result = try {
            val body = if (text.isBlank()) JSONObject() else JSONObject(text)
            synchronized(this) {
                val route = routes.firstOrNull { it.method == exchange.requestMethod && matches(it.parts, parts) }
                    ?: throw Refusal(404, "Not found.")
                val params = route.parts.indices.filter { route.parts[it].startsWith("{") }
                    .associate { route.parts[it].trim('{', '}') to parts[it] }
                val bearer = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
                val user = bearer?.let { accounts.userFor(it) ?: throw Refusal(401, "Session expired.") }
                val language = exchange.requestHeaders.getFirst("Accept-Language") ?: "en"
                route.handle(Call(exchange.requestMethod, params, query, body, user, language, headers))
            }
        } catch (refusal: Refusal) {
            send(exchange, refusal.status, JSONObject().put("error", refusal.message), headers)
            return
        } catch (failure: org.json.JSONException) {
            send(exchange, 400, JSONObject().put("error", "Bad request: ${failure.message}"), headers)
            return
        }
        if (result is EventStream) stream(exchange, result) else send(exchange, 200, result, headers)
    }

    private fun matches(pattern: List<String>, parts: List<String>) = pattern.size == parts.size &&
        pattern.indices.all { pattern[it].startsWith("{") || pattern[it] == parts[it] }

    private fun send(exchange: HttpExchange, status: Int, result: Any?, headers: Map<String, String>) {
        headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
        val bytes = when (result) {
            is ByteArray -> result.also { exchange.responseHeaders.add("Content-Type", "image/jpeg") }
            null, is Unit -> "{}".toByteArray()
            else -> result.toString().toByteArray(Charsets.UTF_8)
                .also { exchange.responseHeaders.add("Content-Type", "application/json") }
        }
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun stream(exchange: HttpExchange, events: EventStream) {
        exchange.responseHeaders.add("Content-Type", "text/event-stream")
        exchange.sendResponseHeaders(200, 0)
        val out: OutputStream = exchange.responseBody
        try {
            while (true) {
                val (type, data) = events.next() ?: break
                out.write("event: $type\ndata: $data\n\n".toByteArray())
                out.flush()
            }
        } catch (_: java.io.IOException) {
            // The client went away.
        }
    }

    companion object {
        /** The seed file, found from the working directory (the project root) or its stubs/. */
        fun readSeed(): JSONObject {
            val file = listOf(File("stubs/seed.json"), File("seed.json")).first { it.exists() }
            return JSONObject(file.readText())
        }
    }
}

private fun String.decoded() = URLDecoder.decode(this, "UTF-8")

/** Now, as the server's clock says it. */
fun now(): Instant = Instant.now().truncatedTo(java.time.temporal.ChronoUnit.MILLIS)

/** Seed times are written as minutes from the start ("startsIn": 90); this turns them into instants. */
fun JSONObject.minutesFromNow(key: String): String =
    now().plusSeconds(optLong(key) * 60).toString()

/** The objects of a JSON array, or none when it is missing. */
fun JSONArray?.objects(): List<JSONObject> = if (this == null) emptyList() else List(length()) { getJSONObject(it) }

/** The strings of a JSON array, or none when it is missing. */
fun JSONArray?.strings(): List<String> = if (this == null) emptyList() else List(length()) { getString(it) }

/** A shallow copy that keeps only [keys] that are present. */
fun JSONObject.pick(vararg keys: String): JSONObject =
    JSONObject().also { copy -> keys.forEach { if (has(it)) copy.put(it, get(it)) } }

/** A deep copy. */
fun JSONObject.copy(): JSONObject = JSONObject(toString())

/** Runs the stand-in alone: `main [port]`; the port defaults to 8080. */
fun main(args: Array<String>) {
    StandInServer().start(port = args.firstOrNull()?.toInt() ?: 8080)
    Thread.currentThread().join()
}
