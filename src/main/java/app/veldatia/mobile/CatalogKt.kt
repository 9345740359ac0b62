/*
 * Provides stateless top-level helpers for sign-in checks, institute filtering and parsing,
 * retrying and small text formatting. Each one reads only its arguments, except txt, which goes
 * through catalogText.
 */
@file:JvmName("CatalogKt")

package app.veldatia.mobile

import java.io.IOException
import org.json.JSONArray

/**
 * A getter rather than a stored value, so each access asks catalogText again.
 */
private val txt: CatalogText get() = catalogText

val whatsappLogin: Boolean get() = true

/** Compares only the digits and '+' of [input] against the demo sign-in numbers. */
internal fun demoNumber(input: String): Boolean =
    input.filter { it.isDigit() || it == '+' } in setOf("+12025550146", "+12025550168")

/** Keeps the institutes whose name, handle, address, open quizzes or competitions contain [query]. */
fun List<Institute>.matching(query: String): List<Institute> {
    // The query is normalized once, and every field is passed through the same examKey before the
    // contains test.
    val needle = examKey(query)
    return filter { institute ->
        sequenceOf(
            institute.name, "@${institute.slug}", institute.address,
            institute.nextOpenQuiz, institute.nextOpenQuizHi,
        ).plus(institute.competitions).any { examKey(it).contains(needle) }
    }
}

/** Retries once on a connection failure; an [ApiFailure] is rethrown rather than repeated. */
fun <T> retryRefresh(operation: () -> T): T =
    try { operation() } catch (e: IOException) { if (e is ApiFailure) throw e; operation() }

/**
 * getJSONObject throws JSONException if an entry is not an object, so one bad entry fails the
 * whole list.
 */
internal fun JSONArray.institutes(): List<Institute> = (0 until length()).map { Institute.from(getJSONObject(it)) }

/**
 * For "  ada  Lovelace king" this yields "AL". Words starting with punctuation are skipped, and a
 * blank name yields "".
 */
fun initials(name: String): String =
    name.trim().split(Regex("\\s+"))
        .filter { it.firstOrNull()?.isLetterOrDigit() == true }
        .take(2)
        .joinToString("") { it.take(1).uppercase() }

/**
 * An empty suffix is returned otherwise, so appending it leaves a path unchanged.
 */
fun searchSource(fromSearch: Boolean): String = if (fromSearch) "?source=search" else ""
