/*
 * The results screens: an edition's standings (provisional until the host announces winners, then
 * the announced results, with the host's eligibility, announcement and award payment actions), its
 * cancellation, the host's cancel panel in the live room, an institute's winner announcements and
 * the account's quiz notices. Each loads what it shows from the server with pollResult, and loads
 * again after each of its actions.
 */
package app.veldatia.mobile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.json.JSONArray
import org.json.JSONObject

private val txt get() = resultsText

/** The rows of a JSON array of objects; none for a missing array. */
private fun JSONArray?.rows(): List<JSONObject> = List(this?.length() ?: 0) { this!!.getJSONObject(it) }

/** An award as a label: its amount, a recognition for a winning place without one, or no award. */
internal fun awardLabel(rank: Int, winning: Boolean, amountPaise: Long): String = when {
    !winning || rank <= 0 -> txt.noAward
    amountPaise > 0 -> txt.award(rupees(amountPaise))
    else -> txt.recognitionAward
}

/** A server time as the app shows times, short, in the device's zone. */
@Composable
internal fun resultTime(iso: String): String = quizTimeFormat(compact = true).format(serverInstant(iso))

/**
 * What [fetch] loads, kept under [key]: the value, the failure text, and a reload that loads it
 * again. A null [pollMillis] loads it once.
 */
@Composable
private fun <T> loaded(key: String, pollMillis: Long?, fetch: suspend () -> T): Triple<T?, String?, () -> Unit> {
    val round = remember(key) { mutableIntStateOf(0) }
    val value = remember(key) { mutableStateOf<T?>(null) }
    val failure = remember(key) { mutableStateOf<String?>(null) }
    LaunchedEffect(key, round.intValue) { pollResult(fetch, pollMillis, value, failure) }
    return Triple(value.value, failure.value, remember(key) { { round.intValue++ } })
}

/** A load that failed, with a retry. */
@Composable
private fun LoadFailure(text: String, retry: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(horizontal = edge), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(text, Modifier.weight(1f), color = dangerDeep, style = MaterialTheme.typography.bodyMedium)
        ResultsLink(txt.retry, retry)
    }
}

/**
 * The standings of a finished edition, for the public, its entrants and its host: provisional
 * until winners are announced, then the announced results. Its host also gets the eligibility,
 * announcement and payment actions.
 */
@Composable
internal fun PublicEditionResults(model: DirectoryModel, editionId: String) {
    val (results, failure, reload) = loaded(editionId, 30_000L) { model.catalog.results(editionId) }
    failure?.let { LoadFailure(it, reload) }
    results ?: return
    val host = results.optBoolean("host")
    val revision = results.optInt("revision")
    val rows = results.optJSONArray("rows").rows()
    val pending = rows.any { it.optBoolean("pendingCorrection") }
    SectionHeading(
        when {
            host && pending -> txt.proposedCorrections
            revision > 0 -> txt.announcedResults
            else -> txt.provisionalStandings
        },
    )
    Announcements(editionId, results.optJSONArray("announcements").rows())
    val note = when {
        rows.isEmpty() -> txt.noEntries
        revision > 0 && rows.none { it.optBoolean("winning") } -> txt.noEntrantQualified
        else -> null
    }
    note?.let { Text(it, Modifier.padding(horizontal = edge, vertical = 8.dp), color = muted, style = MaterialTheme.typography.bodyMedium) }
    val shown = remember(editionId) { mutableIntStateOf(10) }
    // Keyed by entry, so a row's action and its error move with it when the order changes.
    rows.take(shown.intValue).forEach { key(it.getLong("entry")) { ScoreRow(model, editionId, results, it, reload) } }
    Column(Modifier.fillMaxWidth().padding(horizontal = edge)) {
        if (rows.size > shown.intValue) ResultsLink(txt.showMoreEntrants, { shown.intValue += 10 })
        // A winner of the announced results is told how to claim the award.
        val terms = QuizTerms.from(results.optJSONObject("terms"))
        if (revision > 0 && rows.any { it.optBoolean("own") && it.optBoolean("winning") }) {
            if (terms.claimInstructions.isNotBlank()) Text(txt.claimInstructions(terms.claimInstructions), color = ink, style = MaterialTheme.typography.bodyMedium)
            if (terms.fulfillmentContact.isNotBlank()) Text(txt.awardContact(terms.fulfillmentContact), color = ink, style = MaterialTheme.typography.bodyMedium)
        }
        ResultsLink(txt.refreshResults, reload, enabled = !model.busy)
    }
    // Winners are announced once; later announcements publish the corrections waiting.
    if (host && (revision == 0 || pending)) {
        AnnounceControl(model, editionId, revision, results.optInt("review"), rows.count { it.optBoolean("winning") }, reload)
    }
}

/** The latest announcement, and the earlier ones behind a toggle. */
@Composable
private fun Announcements(editionId: String, announcements: List<JSONObject>) {
    val latest = announcements.lastOrNull() ?: return
    val earlier = remember(editionId) { mutableStateOf(false) }
    Column(Modifier.fillMaxWidth().padding(horizontal = edge), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        ResultsCaps(txt.latestAnnouncement(latest.getInt("revision")), blue)
        AnnouncementNote(latest)
        if (announcements.size > 1) {
            ResultsLink(if (earlier.value) txt.hideEarlierAnnouncements else txt.earlierAnnouncements, { earlier.value = !earlier.value })
            if (earlier.value) announcements.dropLast(1).reversed().forEach {
                ResultsCaps(txt.announcementHeading(it.getInt("revision"), resultTime(it.getString("createdAt"))), muted)
                AnnouncementNote(it)
            }
        }
    }
}

@Composable
private fun AnnouncementNote(announcement: JSONObject) {
    Text(
        listOf(resultTime(announcement.getString("createdAt")), announcement.optString("reason")).filter { it.isNotBlank() }.joinToString(" · "),
        color = muted,
        style = MaterialTheme.typography.bodyMedium,
    )
}

/**
 * One entry of the standings: its rank, name, points and award, then its details (ScoreRowDetails)
 * and, for the host, the sheet of the action chosen on it.
 */
@Composable
private fun ScoreRow(model: DirectoryModel, id: String, results: JSONObject, row: JSONObject, changed: () -> Unit) {
    val entry = row.getLong("entry")
    val exclusion = row.optString("excluded")
    val rank = row.optInt("rank")
    val winning = row.optBoolean("winning")
    val prize = row.optLong("prizePaise")
    val revision = results.optInt("revision")
    val tone = when {
        exclusion.isNotEmpty() -> ResultsTone.Excluded
        row.optBoolean("own") -> ResultsTone.Own
        winning && rank == 1 -> ResultsTone.Top
        winning -> ResultsTone.Award
        else -> ResultsTone.Plain
    }
    val (ground, ink, soft) = when (tone) {
        ResultsTone.Top -> Triple(amberWash, ink, amberInk)
        ResultsTone.Own -> Triple(blueWash, blueDeep, muted)
        ResultsTone.Excluded -> Triple(paper, muted, faint)
        else -> Triple(paper, ink, muted)
    }
    val action = remember(id, entry) { mutableStateOf("") }
    val detail = remember(id, entry) { mutableStateOf("") }
    val actionError = remember(id, entry) { mutableStateOf("") }
    val announced = row.optJSONObject("announced")
    val payable = row.optLong("payablePaise")
    Column(
        Modifier.fillMaxWidth().background(ground).padding(horizontal = edge, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(if (rank > 0) "$rank" else "–", Modifier.widthIn(min = 28.dp), color = ink, style = MaterialTheme.typography.titleMedium)
            Column(Modifier.weight(1f)) {
                Text(row.optString("name"), color = ink, style = MaterialTheme.typography.titleSmall)
                Text(txt.points(row.optInt("points")), color = soft, style = MaterialTheme.typography.bodySmall)
            }
            if (winning) Text(if (prize > 0) rupees(prize) else txt.recognition, color = ink, style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.SemiBold)
        }
        if (row.optBoolean("own")) {
            Text(txt.scoreBreakdown(row.optInt("correct"), row.optInt("incorrect"), row.optInt("missed")), color = soft, style = MaterialTheme.typography.bodySmall)
        }
        ScoreRowDetails(
            tone, exclusion, results.optBoolean("host"), announced, row, announced?.optLong("prizePaise") ?: 0L, rank, winning, prize,
            revision, row.optLong("paidPaise"), row.optJSONArray("payments").rows(), action, detail, model, payable, id, entry,
            actionError, changed,
        ).invoke(this, ink, soft)
        if (actionError.value.isNotEmpty()) Text(actionError.value, color = dangerDeep, style = MaterialTheme.typography.bodySmall)
    }
    Rule()
    val selected = action.value
    if (selected.isEmpty()) return
    ResultsConfirmSheet(
        when (selected) {
            "exclude" -> txt.excludeTitle
            "restore" -> txt.restoreTitle
            else -> txt.recordPaymentTitle
        },
        when (selected) {
            "exclude" -> row.optString("name")
            "restore" -> txt.restoreBody
            else -> txt.confirmPaid(rupees(payable), revision)
        },
        txt.back,
        txt.confirm,
        !model.busy && (selected == "restore" || detail.value.isNotBlank()),
        { action.value = "" },
        { model.perform { submitScoreAction(entry, selected, model, id, revision, results.optInt("review"), changed, detail, action) } },
    ) {
        if (selected != "restore") {
            Field(if (selected == "fulfill") txt.paymentReferenceField else txt.exclusionReasonField, detail.value) { detail.value = it }
        }
    }
}

/** The host's announcement: winners the first time, then each correction with its public reason. */
@Composable
private fun AnnounceControl(model: DirectoryModel, id: String, revision: Int, review: Int, winners: Int, changed: () -> Unit) {
    val open = remember(id) { mutableStateOf(false) }
    val reason = remember(id) { mutableStateOf("") }
    val correction = revision > 0
    ActionBar(if (correction) txt.publishCorrection else txt.announceWinners, { open.value = true }, enabled = !model.busy)
    if (!open.value) return
    ResultsConfirmSheet(
        if (correction) txt.publishCorrectionTitle else txt.announceWinnersTitle,
        if (winners == 0) txt.publishNoWinners else txt.publishWinners(winners),
        txt.back,
        txt.confirmAnnouncement,
        !model.busy && (!correction || reason.value.isNotBlank()),
        { open.value = false },
        { model.perform { announceControlSubmit(model, id, revision, review, changed, reason, open) } },
    ) {
        if (correction) Field(txt.correctionReasonField, reason.value) { reason.value = it }
    }
}

/** What a cancelled edition's entrants and the public are told: that it is cancelled, and why. */
@Composable
internal fun CancellationOutcome(model: DirectoryModel, editionId: String) {
    val (results, failure, reload) = loaded(editionId, null) { model.catalog.results(editionId) }
    failure?.let { LoadFailure(it, reload) }
    StagePanel(txt.quizCancelled, results?.optJSONObject("cancellation")?.optString("reason")?.takeIf { it.isNotBlank() })
}

/**
 * The results part of a live room's page: the standings once it has finished, the outcome once it
 * is cancelled, and before that the host's panel to cancel the event.
 */
@Composable
internal fun RoomResults(model: DirectoryModel, room: LiveRoom) {
    when {
        room.phase == "finished" -> PublicEditionResults(model, room.id)
        room.phase == "cancelled" -> CancellationOutcome(model, room.id)
        room.host -> CancelPanel(model, room)
    }
}

/** The host's cancel link and the sheet that asks for the public reason. */
@Composable
private fun CancelPanel(model: DirectoryModel, room: LiveRoom) {
    val open = remember(room.id) { mutableStateOf(false) }
    val reason = remember(room.id) { mutableStateOf("") }
    Row(Modifier.fillMaxWidth().padding(horizontal = edge)) {
        ResultsLink(txt.cancelEvent, { open.value = true }, enabled = !model.busy, color = dangerDeep)
    }
    if (!open.value) return
    ResultsConfirmSheet(
        txt.cancelEventTitle,
        txt.cancelEventBody(room.entryCount),
        txt.keepEvent,
        txt.confirmCancellation,
        !model.busy && reason.value.isNotBlank(),
        { open.value = false },
        { model.perform { cancelPanelSubmit(model, room, reason, open) } },
    ) {
        Field(txt.cancellationReasonField, reason.value) { reason.value = it }
    }
}

/** The winner announcements an institute published, the newest first, on its profile. */
@Composable
internal fun InstituteWinnerAnnouncements(model: DirectoryModel, slug: String) {
    val (list, failure, reload) = loaded(slug, null) { model.catalog.announcements(slug) }
    failure?.let { LoadFailure(it, reload) }
    val announcements = list.rows()
    if (announcements.isEmpty()) return
    SectionHeading(txt.winnerAnnouncements)
    announcements.forEach { announcement ->
        val winners = announcement.optJSONArray("winners").rows()
        val shown = remember(slug, announcement.getString("edition")) { mutableIntStateOf(3) }
        Column(
            Modifier.fillMaxWidth().padding(horizontal = edge, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            ResultsCaps(txt.announcementHeading(announcement.getInt("revision"), resultTime(announcement.getString("createdAt"))), muted)
            Text(inLanguage(announcement.getString("title"), announcement.optString("titleHi")), color = ink, style = MaterialTheme.typography.titleMedium)
            if (winners.isEmpty()) Text(txt.noEntrantQualified, color = muted, style = MaterialTheme.typography.bodyMedium)
            winners.take(shown.intValue).forEach { winner ->
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text("${winner.getInt("rank")}", Modifier.widthIn(min = 28.dp), color = ink, style = MaterialTheme.typography.titleSmall)
                    Text(winner.optString("name"), Modifier.weight(1f), color = ink, style = MaterialTheme.typography.bodyMedium)
                    Text(awardLabel(winner.getInt("rank"), true, winner.optLong("prizePaise")), color = muted, style = MaterialTheme.typography.bodyMedium)
                }
            }
            if (winners.size > shown.intValue) ResultsLink(txt.showMoreWinners, { shown.intValue += 10 })
            ResultsLink(txt.openQuiz, { model.receiveLink("editions/${announcement.getString("edition")}") })
        }
        Rule()
    }
}

/** The notices about the account's quizzes that were cancelled or have finished, on the account page. */
@Composable
internal fun ResultNoticeInbox(model: DirectoryModel) {
    val listings = model.account?.entries.orEmpty().filter { it.phase == "cancelled" || it.phase == "finished" }
    if (listings.isEmpty()) return
    SectionHeading(txt.quizNotices)
    listings.forEach { listing -> key(listing.id) {
        val (results, _, _) = loaded(listing.id, null) { model.catalog.results(listing.id) }
        Column(Modifier.fillMaxWidth().padding(horizontal = edge, vertical = 10.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(listing.shownTitle, color = ink, style = MaterialTheme.typography.titleSmall)
            val revision = results?.optInt("revision") ?: 0
            Text(
                when {
                    listing.phase == "cancelled" -> txt.cancelledNotice(results?.optJSONObject("cancellation")?.optString("reason").orEmpty())
                    revision > 0 -> txt.latestAnnouncement(revision)
                    else -> txt.provisionalStandings
                },
                color = if (listing.phase == "cancelled") dangerDeep else muted,
                style = MaterialTheme.typography.bodyMedium,
            )
            ResultsLink(txt.openQuiz, { model.openLive(listing) }, enabled = !model.busy)
        }
        Rule()
    } }
}
