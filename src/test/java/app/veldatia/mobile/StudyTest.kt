package app.veldatia.mobile

import androidx.room.Room
import java.time.Instant
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules the news jobs rest on: sync by revision into the Room store, and report alerts. */
@RunWith(RobolectricTestRunner::class)
class StudyTest {
    private val day = 86_400_000L
    private val now = Instant.parse("2026-06-10T08:00:00Z").toEpochMilli()
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), NewsDatabase::class.java)
        .allowMainThreadQueries().build()

    @After
    fun close() = db.close()

    /** The server's pages, by the revision they answer; each ask is noted. */
    private class Pages(val pages: Map<Long, NewsSync>) : NewsApi {
        val asked = mutableListOf<Long>()
        override suspend fun sync(after: Long) = pages.getValue(after).also { asked += after }
        override suspend fun archive(month: String?, query: String?, filter: NewsTag?, before: String?) = error("not asked")
        override suspend fun tags() = emptyList<NewsTag>()
    }

    private fun card(id: String) = JSONObject()
        .put("id", id).put("headline", "Headline $id").put("publishedAt", Instant.ofEpochMilli(now - day).toString())
        .toString().let { NewsCard.from(JSONObject(it)) to it }

    private fun page(revision: Long, more: Boolean, vararg ids: String) =
        NewsSync(revision, reset = false, more = more, from = now - 7 * day, cards = ids.map(::card), removed = emptyList(), nextUpdateAt = now + day)

    @Test
    fun syncPagesOnWhileTheRevisionMovesAndKeepsWhereItStopped() = runBlocking {
        // the second page claims more but does not move the revision: the loop ends there
        val api = Pages(mapOf(0L to page(5, true, "a", "b"), 5L to page(5, true, "c")))
        val news = NewsRepository(api, db.news()) { now }
        assertEquals(listOf("a", "b", "c"), news.sync().map { it.id })
        // the next sync starts from the stored revision and reports nothing already held
        assertEquals(emptyList<NewsCard>(), news.sync())
        assertEquals(listOf(0L, 5L, 5L), api.asked)
        val shelf = news.shelf()
        assertEquals(setOf("a", "b", "c"), shelf.cards.map { it.id }.toSet())
        assertEquals(now, shelf.savedAt)
        assertEquals(now + day, shelf.nextUpdateAt)
    }

    private fun report(id: String, settledDaysAgo: Long?) = NewsReport.from(
        JSONObject().put("id", id).put("cardId", "card-$id").put("reason", "fact").put("headline", "Headline $id")
            .put("createdAt", Instant.ofEpochMilli(now - 9 * day).toString())
            .put("state", if (settledDaysAgo == null) "open" else "closed").put("decision", "corrected")
            .apply { settledDaysAgo?.let { put("settledAt", Instant.ofEpochMilli(now - it * day).toString()) } },
    ).let { it to "{}" }

    @Test
    fun aReportSettledThisWeekAlertsOnceAndAnOlderOneNever() = runBlocking {
        val news = NewsRepository(Pages(emptyMap()), db.news()) { now }
        val reports = listOf(report("r1", 1), report("r2", 8), report("r3", null))
        assertEquals(1, news.takeReports(reports))
        val alert = news.alerts().single()
        assertEquals("report", alert.kind)
        assertEquals("r1", alert.subject)
        assertEquals("Headline r1", alert.body)
        assertEquals(now - day, alert.at)
        // told once: taking the same reports again raises nothing more
        assertEquals(0, news.takeReports(reports))
        assertEquals(1, news.alerts().size)
        // a report the account no longer holds takes its alert with it
        news.takeReports(listOf(report("r3", null)))
        assertEquals(emptyList<AlertRow>(), news.alerts())
    }
}
