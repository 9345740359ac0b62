/*
 * Fetches news data as JSON over HTTP and maps it into the sync, tag and archive-page models of
 * NewsApi. Each public method builds a path under the base URL and passes it to the shared get
 * helper, which runs the blocking call on the IO dispatcher, sends the current app language, and
 * turns unsuccessful responses into ApiFailure.
 */
package app.veldatia.mobile

import java.io.IOException
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/** A getter, so each message follows the current language. */
private val txt: NewsStoreText get() = newsStoreText

class NewsHttp(
    private val base: String = serverOrigin("https://api.example"),
    private val http: OkHttpClient = OkHttpClient(),
) : NewsApi {
    private suspend fun get(path: String): JSONObject = withContext(Dispatchers.IO) {
        // A blank base fails before any request is sent, with an IOException rather than
        // ApiFailure.
        if (base.isBlank()) throw IOException(txt.serviceNotConfigured)
        val resp = http.newCall(
            Request.Builder()
                .url("$base/api/v1/$path")
                .header("Accept-Language", AppLanguage.current.tag)
                .build()
        ).execute()
        // use closes the response even when the failure branch or JSON parsing throws.
        resp.use {
            val body = it.body?.string().orEmpty()
            if (!it.isSuccessful) {
                // Prefer the server's "error" message, otherwise a generic one
                throw ApiFailure(
                    it.code,
                    runCatching { JSONObject(body).getString("error") }.getOrNull() ?: txt.serviceUnavailable,
                )
            }
            JSONObject(body)
        }
    }

    override suspend fun sync(after: Long): NewsSync = NewsSync.from(get("news?after=$after"))

    override suspend fun tags(): List<NewsTag> = newsTags(get("news/tags"))

    override suspend fun archive(month: String?, query: String?, filter: NewsTag?, before: String?): NewsArchivePage {
        // Null arguments are dropped, and a tag supplies its own kind as the key, so kind "topic"
        // with slug "ai" gives topic=ai; only values are URL-encoded.
        val params = listOfNotNull(
            month?.let { "month" to it },
            query?.let { "q" to it },
            filter?.let { it.kind to it.slug },
            before?.let { "before" to it },
        ).joinToString("&") { (key, value) -> "$key=${URLEncoder.encode(value, "UTF-8")}" }
        // With no parameters the path gets no trailing "?".
        val path = "news/archive" + if (params.isEmpty()) "" else "?$params"
        return NewsArchivePage.from(get(path))
    }
}
