/*
 * Stores and prunes the news cache in Room: cards, read marks, tags, a single sync-state row, the
 * user's reports with the alerts they raise, and check answers. The transactional methods near the
 * end combine the plain queries and inserts. apply stores one sync page and prunes by age.
 * replaceTags rewrites the tag list. takeReports reconciles stored reports with a fresh list and
 * raises at most one alert per settled report. forgetReports clears both report tables together.
 * The DAO keeps no state of its own, so every ordering rule lives inside those transactions.
 */
package app.veldatia.mobile

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

// Seven days: how long after settling a report still raises an alert.
private const val REPORT_RETENTION_MS = REPORT_ANSWER_DAYS * 86_400_000L

// Ninety-three days: how long check answers are kept.
private const val CHECK_RETENTION_MS = CHECK_ANSWER_DAYS * 86_400_000L

@Dao
abstract class NewsDao {

    @Query("SELECT cardId FROM reads")
    abstract fun readIds(): List<String>

    @Query("SELECT id FROM cards")
    abstract fun cardIds(): List<String>

    @Query("SELECT * FROM cards")
    abstract fun cards(): List<CardRow>

    @Query("SELECT * FROM tags")
    abstract fun tags(): List<TagRow>

    /**
     * Sync state is kept as one row with id 1, so this returns null until the first page has been
     * applied.
     */
    @Query("SELECT * FROM state WHERE id = 1")
    abstract fun state(): SyncState?

    @Query("SELECT * FROM reports")
    abstract fun reports(): List<ReportRow>

    @Query("SELECT * FROM reports WHERE id = :id")
    abstract fun report(id: String): ReportRow?

    @Query("SELECT * FROM checks")
    abstract fun checks(): List<CheckAnswer>

    @Query("SELECT * FROM alerts ORDER BY at DESC")
    abstract fun alerts(): List<AlertRow>

    /** Marks every alert not yet opened as opened. */
    @Query("UPDATE alerts SET opened = 1 WHERE opened = 0")
    abstract fun readAlerts()

    @Insert
    abstract fun putCheck(answer: CheckAnswer)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun putMarks(marks: List<ReadMark>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun putCards(rows: List<CardRow>)

    /** Replaces by id: the latest review state of a report is the one kept. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun putReport(row: ReportRow)

    /**
     * IGNORE keeps an alert row that already exists rather than replacing it, which leaves an
     * already opened alert opened.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun putAlert(row: AlertRow)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun putState(state: SyncState)

    /**
     * Plain insert with no conflict strategy, so it is only called by replaceTags, after clearTags
     * has emptied the table.
     */
    @Insert
    abstract fun putTags(rows: List<TagRow>)

    @Query("DELETE FROM cards")
    abstract fun clearCards()

    /** Drops one card that a sync page lists as removed. */
    @Query("DELETE FROM cards WHERE id = :id")
    abstract fun dropCard(id: String)

    @Query("DELETE FROM cards WHERE updateAt < :before")
    abstract fun dropBefore(before: Long)

    /** Marks on cards that are no longer cached. */
    @Query("DELETE FROM reads WHERE cardId NOT IN (SELECT id FROM cards)")
    abstract fun dropStrayMarks()

    @Query("DELETE FROM checks WHERE at < :before")
    abstract fun dropChecksBefore(before: Long)

    @Query("DELETE FROM reports WHERE id NOT IN (:kept)")
    abstract fun dropReportsBut(kept: List<String>)

    @Query("DELETE FROM alerts WHERE reportId NOT IN (:kept)")
    abstract fun dropReportAlertsBut(kept: List<String>)

    @Query("DELETE FROM reports")
    abstract fun clearReports()

    @Query("DELETE FROM alerts WHERE source = 'report'")
    abstract fun clearReportAlerts()

    @Query("DELETE FROM tags")
    abstract fun clearTags()

    @androidx.room.Transaction
    open fun replaceTags(tags: List<NewsTag>) {
        clearTags()
        // Each tag's position is its place in the server's list.
        putTags(tags.mapIndexed { index, tag -> TagRow(tag.kind, tag.slug, tag.label, index, tag.labelHi) })
    }

    @androidx.room.Transaction
    open fun apply(page: NewsSync, now: Long) {
        // A reset page wipes every cached card before its own cards are written, so the page
        // becomes the whole cache.
        if (page.reset) clearCards()
        putCards(page.cards.map { (card, body) -> CardRow(card.id, card.revision, card.updateAt, body) })
        // Removals run after the insert, so a card that is both sent and listed as removed on one
        // page ends up deleted.
        for (id in page.removed) dropCard(id)
        dropBefore(page.from)
        // Runs after every card deletion above, so marks for cards dropped by this same page are
        // cleaned too.
        dropStrayMarks()
        // Check answers older than ninety-three days are purged: 93 × 86,400,000 = 8,035,200,000
        // ms before now.
        dropChecksBefore(now - CHECK_RETENTION_MS)
        putState(
            SyncState(
                revision = page.revision,
                savedAt = now,
                nextUpdateAt = page.nextUpdateAt,
            ),
        )
    }

    /**
     * Replaces the stored reports with [list]. A report that has settled
     * and was not told yet raises an alert when it settled within the last
     * seven days; either way it is stored as told from then on. Returns
     * the alerts it raised.
     */
    @androidx.room.Transaction
    open fun takeReports(list: List<Pair<NewsReport, String>>, now: Long): Int {
        // The told flags are read before anything is deleted or replaced, so a report keeps its
        // told state across calls.
        val known = reports().associateBy { it.id }
        val live = list.map { (report, _) -> report.id }
        // Reports and their alerts that are missing from the new list are deleted before the list
        // is written back.
        dropReportsBut(live)
        dropReportAlertsBut(live)

        var alerted = 0
        list.forEach { (report, payload) ->
            val settledAt = report.settledAt
            var told = known[report.id]?.told == true
            if (!report.open && !told) {
                // The window is 7 × 86,400,000 = 604,800,000 ms. A report settled eight days ago
                // is marked told without any alert. One settled yesterday raises an alert dated at
                // settledAt.
                if (settledAt != null && settledAt >= now - REPORT_RETENTION_MS) {
                    putAlert(
                        AlertRow(
                            kind = "report",
                            title = report.outcome,
                            body = report.shownHeadline ?: report.finding,
                            at = settledAt,
                            subject = report.id,
                        ),
                    )
                    alerted++
                }
                // Set even when no alert was raised, including a null settledAt, so a settled
                // report never alerts on a later call.
                told = true
            }
            // The second element of each pair is stored as payload. Because of REPLACE, the row is
            // rewritten on every call.
            putReport(
                ReportRow(
                    id = report.id,
                    cardId = report.cardId,
                    open = report.open,
                    payload = payload,
                    createdAt = report.createdAt,
                    told = told,
                ),
            )
        }
        return alerted
    }

    /** Forgets every report and the alerts raised for them. */
    @androidx.room.Transaction
    open fun forgetReports() {
        // Both deletes share one transaction, so no report alert outlives the reports.
        clearReports()
        clearReportAlerts()
    }
}
