/*
 * Wraps a remote news API and a local DAO so screens read news, tags, alerts, quick-check answers
 * and reports from local storage, while sync pulls server changes into that storage. Database and
 * network calls run on Dispatchers.IO, and stored JSON payloads are parsed only when read back.
 * Every timestamp comes from the injected clock, so tests can fix the time.
 */
package app.veldatia.mobile

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject

class NewsRepository(
    private val api: NewsApi,
    private val dao: NewsDao,
    private val clock: () -> Long = System::currentTimeMillis,
) {
    suspend fun shelf(): NewsShelf = withContext(Dispatchers.IO) {
        val state = dao.state()
        // Rows whose payload is not valid JSON, or that NewsCard.from rejects, are skipped instead
        // of failing the whole shelf.
        val cards = dao.cards().mapNotNull { row -> runCatching { NewsCard.from(JSONObject(row.payload)) }.getOrNull() }
        NewsShelf(
            cards.newestFirst(),
            dao.readIds().toSet(),
            dao.tags().map { NewsTag(it.kind, it.slug, it.label, it.labelHi) },
            state?.savedAt ?: 0L,
            state?.nextUpdateAt,
            dao.checks().associateBy { it.cardId },
            dao.reports().mapNotNull { row -> runCatching { NewsReport.from(JSONObject(row.payload)) }.getOrNull() },
        )
    }

    // Pages through the server until it has no more changes; returns only stored cards that were new to this device.
    suspend fun sync(): List<NewsCard> = syncing.withLock {
        withContext(Dispatchers.IO) {
            val before = dao.cardIds().toSet()
            val fresh = mutableListOf<NewsCard>()
            // With no saved state, the first request starts from revision 0.
            var revision = dao.state()?.revision ?: 0L
            do {
                val batch = api.sync(revision)
                dao.apply(batch, clock())
                // Cards are compared with the ids stored before the loop began, so a card that
                // sync only updates is not reported as new.
                fresh += batch.cards.map { it.first }.filter { it.id !in before }
                // The loop continues only while the server reports more and the revision moved
                // forward. For example, from revision 5, a batch with more=true but revision 5
                // ends the loop instead of repeating the same request forever.
                val advanced = batch.more && batch.revision > revision
                if (advanced) revision = batch.revision
            } while (advanced)
            val saved = dao.cardIds().toSet()
            // distinctBy keeps the first copy when a card arrives in several batches.
            fresh.filter { it.id in saved }.distinctBy { it.id }
        }
    }

    suspend fun refreshTags(): List<NewsTag> = withContext(Dispatchers.IO) {
        api.tags().also { dao.replaceTags(it) }
    }

    suspend fun markRead(ids: Collection<String>): Unit = withContext(Dispatchers.IO) {
        // clock() runs once per id, so marks from one call may carry slightly different times.
        dao.putMarks(ids.map { ReadMark(it, clock()) })
    }

    /**
     * Goes straight to the network and stores nothing, so archive pages never show up in shelf.
     */
    suspend fun archive(month: String?, search: String?, topic: NewsTag?, cursor: String?): NewsArchivePage =
        api.archive(month, search, topic, cursor)

    suspend fun alerts(): List<AlertRow> = withContext(Dispatchers.IO) { dao.alerts() }

    suspend fun addAlert(kind: String, title: String, body: String): Unit = withContext(Dispatchers.IO) {
        dao.putAlert(AlertRow(kind = kind, title = title, body = body, at = clock()))
    }

    suspend fun readAlerts(): Unit = withContext(Dispatchers.IO) { dao.readAlerts() }

    suspend fun answerCheck(card: NewsCard, choice: Int): CheckAnswer? = withContext(Dispatchers.IO) {
        // A card without a quick check yields null and writes nothing.
        val check = card.quickCheck ?: return@withContext null
        CheckAnswer(card.id, check.question, choice, choice == check.correct, clock()).also {
            dao.putCheck(it)
        }
    }

    suspend fun keepReport(report: NewsReport, text: String): Unit = withContext(Dispatchers.IO) {
        // The last field is always the inverse of report.open.
        dao.putReport(ReportRow(report.id, report.cardId, report.open, text, report.createdAt, !report.open))
    }

    suspend fun takeReports(list: List<Pair<NewsReport, String>>): Int = withContext(Dispatchers.IO) {
        dao.takeReports(list, clock())
    }

    suspend fun forgetReports(): Unit = withContext(Dispatchers.IO) { dao.forgetReports() }

    suspend fun report(id: String): NewsReport? = withContext(Dispatchers.IO) {
        dao.report(id)?.let { row -> runCatching { NewsReport.from(JSONObject(row.payload)) }.getOrNull() }
    }

    /**
     * Serializes sync, so overlapping calls cannot page from the same stored revision at once.
     */
    private val syncing = Mutex()
}
