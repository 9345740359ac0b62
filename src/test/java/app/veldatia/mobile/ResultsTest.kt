/*
 * The results jobs, after a quiz of the seed's first institute (three questions, prizes ₹500 and
 * ₹200) was played to its end: the public and a player see the standings, provisional and then
 * announced; the host excludes and restores an entry, announces winners, publishes a correction
 * and records an award payment; the institute's page shows its announcements; the host cancels an
 * event and the public and its entrants are told. Then the loader's retry rules they rest on.
 */
package app.veldatia.mobile

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import java.io.IOException
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.runTest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

private const val HOST = "+919800000001"
private const val RAVI = "+919800000002"
private const val KIRAN = "+919800000003"

@RunWith(RobolectricTestRunner::class)
class ResultsTest {
    @get:Rule
    val rule = appRule()
    private val r get() = resultsText

    /** The edition of the test: a quiz its host published. */
    private var quiz = ""

    /** Publishes a quiz from [host]: three questions (answers 1, 2, 2), prizes ₹500 and ₹200. */
    private fun publish(host: Catalog, title: String) = runBlocking {
        val institute = host.account()!!.managed.first { it.slug == "disha-study-circle" }
        val questions = listOf(1, 2, 2).mapIndexed { i, correct -> Question("Question ${i + 1}", listOf("a", "b", "c"), correct = correct) }
        val draft = host.saveQuiz(institute, QuizDraft(title = title, start = "2030-01-01 10:00", questions = questions, terms = QuizTerms(prizes = listOf(50_000, 20_000))))
        quiz = JSONObject(host.publishQuiz(draft)).getString("id")
    }

    /** Enters [identity] in the quiz, as its enrolment would. */
    private fun enter(identity: String) = StandIn.server.accounts.user(identity).also {
        StandIn.server.institutes.edition(quiz)!!.entries += it.id
        it.enrolled += quiz
    }

    private suspend fun Catalog.cue(action: String) = command(quiz, HostCue(action), room(quiz).revision)

    /**
     * A quiz published and hosted from [host] to its end. Ravi, Meera and Kiran score 3, 2 and 1;
     * their devices' answers go straight into the stand-in's room.
     */
    private fun finish(host: Catalog, title: String) = runBlocking {
        publish(host, title)
        val server = StandIn.server
        val plays = listOf(RAVI to listOf(1, 2, 2), "mentor@example.org" to listOf(1, 2, 0), KIRAN to listOf(1, 0, 0))
            .map { (identity, choices) -> enter(identity) to choices }
        val room = server.live.room(server.institutes.edition(quiz)!!)
        for (number in 1..3) {
            host.cue(if (number == 1) "start" else "open")
            synchronized(server) { plays.forEach { (user, choices) -> room.answers.getOrPut(number) { mutableMapOf() }[user.id] = choices[number - 1] } }
            host.cue("reveal")
        }
        host.cue("finish")
    }

    /** Publishes the standings as they stand, with [reason], as the host's announce control does. */
    private fun announce(host: Catalog, reason: String = "") = runBlocking {
        val results = host.results(quiz)
        host.api("POST", "editions/$quiz/announcements", JSONObject().put("expectedRevision", results.getInt("revision"))
            .put("expectedReview", results.getInt("review")).put("reason", reason).put("confirm", true))
    }

    private fun open(path: String) {
        rule.runOnIdle { rule.model.receiveLink(path) }
        rule.settle()
    }

    /** The screen shows [lines] in this order (within 10 s). */
    private fun shows(vararg lines: String) {
        fun missing(text: String): String? {
            var at = 0
            return lines.firstOrNull { line -> text.indexOf(line, at).also { at = it } < 0 }
        }
        runCatching { rule.waitUntil(10_000) { missing(rule.screenText()) == null } }
        val text = rule.screenText()
        assertNull("Not shown in order: ${missing(text)}, in:\n$text", missing(text))
    }

    private fun sheet(field: String, confirm: String) {
        rule.onNode(hasSetTextAction()).performTextInput(field)
        rule.tap(confirm)
        rule.settle()
    }

    @Test
    fun aPlayerAndThePublicSeeTheProvisionalStandingsThenTheAnnouncedResults() {
        val host = StandIn.user(HOST)
        finish(host, "Standings check")
        open("editions/$quiz")
        shows(r.provisionalStandings, "Ravi Kumar", r.points(3), "₹500", "Meera Iyer", r.points(2), "₹200", KIRAN, r.points(1))
        rule.signIn(RAVI)
        rule.tap(eventLinksText.openQuiz)
        rule.settle()
        shows(r.provisionalStandings, "Ravi Kumar", r.scoreBreakdown(3, 0, 0))
        announce(host)
        rule.tap(r.refreshResults)
        shows(r.announcedResults, r.latestAnnouncement(1).uppercase(), "Ravi Kumar", r.scoreBreakdown(3, 0, 0))
        rule.runOnIdle { rule.model.signOut() }
        rule.settle()
        open("editions/$quiz")
        shows(r.announcedResults, r.latestAnnouncement(1).uppercase(), "Ravi Kumar", "₹500", "Meera Iyer", "₹200")
    }

    @Test
    fun theHostExcludesRestoresAnnouncesCorrectsAndRecordsAnAwardPayment() {
        rule.signIn(HOST)
        finish(rule.model.catalog, "Awards check")
        open("editions/$quiz")
        rule.tap(eventLinksText.openQuiz)
        rule.settle()
        shows(r.provisionalStandings, "Ravi Kumar", r.reviewEligibility)
        // Ravi, first, is excluded: Meera moves up; restored, he is first again.
        rule.onAllNodesWithText(r.reviewEligibility).onFirst().performScrollTo().performClick()
        sheet("Used notes", r.confirm)
        shows(r.provisionalStandings, "Meera Iyer", "₹500", "Ravi Kumar", r.ineligible("Used notes"))
        rule.tap(r.restoreEligibility)
        rule.tap(r.confirm)
        rule.settle()
        shows(r.provisionalStandings, "Ravi Kumar", "₹500", "Meera Iyer", "₹200")
        rule.tap(r.announceWinners)
        rule.waitForText(r.publishWinners(2))
        rule.tap(r.confirmAnnouncement)
        rule.settle()
        shows(r.announcedResults, r.latestAnnouncement(1).uppercase())
        // Excluded after the announcement: the change waits as a correction, with nothing to pay.
        rule.onAllNodesWithText(r.reviewEligibility).onFirst().performScrollTo().performClick()
        sheet("Used notes", r.confirm)
        shows(r.proposedCorrections, "Meera Iyer", r.announcedRevision(1).uppercase(), r.award("₹200"), r.proposed.uppercase(), r.award("₹500"), r.publishCorrectionFirst)
        rule.tap(r.publishCorrection)
        sheet("Entrant used notes", r.confirmAnnouncement)
        shows(r.announcedResults, r.latestAnnouncement(2).uppercase(), "Entrant used notes", "Meera Iyer", "₹500", KIRAN, "₹200")
        // Meera's award is recorded as paid elsewhere.
        rule.onAllNodesWithText(r.recordAwardPayment).onFirst().performScrollTo().performClick()
        rule.settle()
        rule.waitForText(r.confirmPaid("₹500", 2))
        sheet("UTR 4411", r.confirm)
        shows("Meera Iyer", r.fulfilled("₹500"), "UTR 4411")
        // Ravi is restored and the correction published elsewhere: Kiran's award, still on this
        // screen, is caught as changed, and Meera's payment now exceeds her award.
        rule.runOnIdle {}
        runBlocking {
            val review = rule.model.catalog.results(quiz).getInt("review")
            rule.model.catalog.api("POST", "editions/$quiz/eligibility", JSONObject().put("entry", 1).put("expectedReview", review).put("exclude", false).put("reason", ""))
        }
        announce(rule.model.catalog, "Ravi restored")
        rule.tap(r.recordAwardPayment)
        rule.settle()
        shows(r.latestAnnouncement(3).uppercase(), "Meera Iyer", r.paidReviewRevised("₹500"), KIRAN, r.awardChanged)
    }

    @Test
    fun theInstitutePageShowsItsWinnerAnnouncements() {
        val host = StandIn.user(HOST)
        finish(host, "Announcement check")
        announce(host)
        open("institutes/disha-study-circle")
        shows(r.winnerAnnouncements, "Announcement check", "Ravi Kumar", r.award("₹500"), "Meera Iyer", r.award("₹200"))
    }

    @Test
    fun theHostCancelsAnEventAndThePublicPageAndTheEntrantsNoticesShowTheCancellation() {
        rule.signIn(HOST)
        publish(rule.model.catalog, "Cancel check")
        enter(RAVI)
        open("editions/$quiz")
        rule.tap(eventLinksText.openQuiz)
        rule.settle()
        rule.waitForText(r.cancelEvent)
        rule.tap(r.cancelEvent)
        sheet("Venue closed", r.confirmCancellation)
        shows(r.quizCancelled, "Venue closed")
        rule.runOnIdle { rule.model.signOut() }
        rule.settle()
        open("editions/$quiz")
        shows(r.quizCancelled, "Venue closed")
        // Ravi, who had entered, finds the notice on his account page.
        rule.signIn(RAVI)
        rule.runOnIdle { rule.model.openAccount() }
        shows(r.quizNotices, "Cancel check", r.cancelledNotice("Venue closed"))
    }

    @Test
    fun theLoaderRetriesFailuresWithAGrowingWaitAndStopsAtAClientError() = runTest {
        val value = mutableStateOf<Int?>(null)
        val failure = mutableStateOf<String?>(null)
        var calls = 0
        // Two I/O failures wait 1 s and 2 s; the success clears the failure and, with no poll
        // interval, ends the loop.
        pollResult({ if (++calls < 3) throw IOException("offline") else calls }, null, value, failure)
        assertEquals(3, value.value)
        assertNull(failure.value)
        assertEquals(3_000L, testScheduler.currentTime)
        pollResult({ throw ApiFailure(404, "No such quiz.") }, null, value, failure)
        assertEquals("No such quiz.", failure.value)
        assertEquals(3_000L, testScheduler.currentTime)
    }
}
