package app.veldatia.mobile

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.time.Instant
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The live area's jobs through the screens; the other user of each job goes through its own Catalog. */
@RunWith(AndroidJUnit4::class)
class LiveTest {
    @get:Rule
    val app = appRule()
    private val live get() = liveScreenText

    /** A draft of Disha Study Circle (its owner's Catalog) with one question per time given. */
    private fun Catalog.draft(title: String, terms: JSONObject, vararg seconds: Int): JSONObject = runBlocking {
        val questions = seconds.mapIndexed { i, s ->
            JSONObject().put("prompt", "$title ${i + 1}?").put("options", JSONArray(listOf("Right ${i + 1}", "Wrong ${i + 1}")))
                .put("correct", 0).put("seconds", s).put("explanation", "Because ${i + 1}.")
        }
        JSONObject(
            api(
                "POST", "institutes/inst-1/drafts",
                JSONObject().put("title", title).put("startsAt", Instant.now().plusSeconds(3600).toString())
                    .put("questions", JSONArray(questions)).put("terms", terms),
            ),
        )
    }

    /** Publishes such a draft; returns the quiz's id. */
    private fun Catalog.publish(title: String, terms: JSONObject, vararg seconds: Int): String = runBlocking {
        val draft = draft(title, terms, *seconds)
        JSONObject(api("POST", "drafts/${draft.getString("id")}/publish", JSONObject().put("version", draft.getInt("version"))))
            .getString("id")
    }

    private fun Catalog.cue(id: String, action: String) = runBlocking { command(id, HostCue(action), room(id).revision) }

    /** Taps the control showing [label] in the same card as [title]. */
    private fun tapIn(title: String, label: String) {
        fun texts(node: SemanticsNode): List<String> =
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap(::texts)
        fun find(node: SemanticsNode): SemanticsNode? =
            node.children.firstNotNullOfOrNull(::find)
                ?: node.takeIf { title in texts(it) }?.let { card ->
                    generateSequence(listOf(card)) { it.flatMap(SemanticsNode::children) }.takeWhile { it.isNotEmpty() }.flatten()
                        .firstOrNull { SemanticsActions.OnClick in it.config && label in texts(it) }
                }
        val target = requireNotNull(find(app.onRoot(useUnmergedTree = true).fetchSemanticsNode())) { "No $label beside $title" }
        app.onNode(SemanticsMatcher("node ${target.id}") { it.id == target.id }, useUnmergedTree = true).performScrollTo().performClick()
        app.waitForIdle()
    }

    /** Taps [text] once it shows enabled and the model runs no request (a busy model drops taps). */
    private fun press(text: String) {
        app.waitUntil(15_000) { app.onAllNodes(hasText(text) and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        app.settle()
        app.tap(text)
    }

    private fun waitFor(text: String, millis: Long = 15_000) =
        app.waitUntil(millis) { app.onAllNodes(hasText(text, substring = true), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }

    /**
     * A player opens a live quiz from its institute, follows the institute and enrols, and waits in
     * the lobby; the host starts and opens the questions, the player answers the first and misses
     * the second, sees each result as the host reveals it and the review once the host finishes.
     */
    @Test
    fun playerEnrolsAnswersAndSeesEachResultAndTheReview() {
        app.signIn("+919811100001")
        val host = StandIn.user("+919800000001")
        val id = host.publish("Rivers round", JSONObject().put("mode", "live"), 12, 2)
        app.scrollTo("Disha Study Circle")
        app.tap("Disha Study Circle")
        app.settle()
        tapIn("Rivers round", quizzesTxt.openQuiz)
        waitFor(live.followInstituteToEnroll)
        app.tap(live.followInstituteToEnroll)
        app.settle()
        waitFor(live.acceptRulesAndEnroll)
        app.tap(live.acceptRulesAndEnroll)
        app.settle()
        waitFor(liveLobbyText.entryConfirmed)
        waitFor(liveLobbyText.startsIn)

        host.cue(id, "start")
        waitFor("Rivers round 1?")
        app.tap("Right 1")
        press(live.submitAnswer)
        waitFor(live.answerSaved("Right 1"))
        waitFor(live.answersLocked)
        host.cue(id, "reveal")
        waitFor(live.rightHeadline)
        waitFor(live.correctAnswer("Right 1"))

        host.cue(id, "open")
        waitFor("Rivers round 2?")
        waitFor(live.countsAsMissed)
        host.cue(id, "reveal")
        waitFor(live.missedHeadline)
        host.cue(id, "finish")
        waitFor(live.quizComplete)
        waitFor(live.yourScore(1, 2))
        app.onNodeWithText("1 / 2").assertExists()
        app.onNodeWithText("100%").assertExists()
        tapIn(worded("Missed", "छूटे") + " (1)", worded("Missed", "छूटे") + " (1)")
        app.onNodeWithText("Rivers round 1?").assertDoesNotExist()
        app.onNodeWithText("Rivers round 2?").assertExists()
        app.onNodeWithText(live.noAnswerRecorded).assertExists()
    }

    /**
     * The host opens the console of a quiz from the workspace, names a segment in the lobby and
     * starts; a player answers, and the host sees it counted while the question is open; the host
     * reveals, queues a bank question for the next round and restores the planned one, opens it,
     * reveals it and finishes.
     */
    @Test
    fun hostNamesASegmentStartsRevealsQueuesABankQuestionAndFinishes() {
        app.signIn("+919800000001")
        val id = StandIn.user("+919800000001").publish("Harbour round", JSONObject().put("mode", "live"), 12, 3)
        val player = StandIn.user("+919811100002")
        runBlocking { player.enroll(id) }
        app.tap(Section.Workspace.label)
        press("Disha Study Circle")
        app.settle()
        tapIn("Harbour round", quizzesTxt.openHostConsole)
        waitFor(live.startQuiz)
        press(BankText.newSegment)
        app.onNode(hasSetTextAction()).performTextInput("Coasts")
        press(BankText.announce)
        waitFor("${BankText.pending} · Coasts")

        press(live.startQuiz)
        waitFor(BankText.progress("Coasts", 1))
        runBlocking { player.answer(id, 1, 0) }
        waitFor(live.answered(1, 1), 8_000)
        app.onNodeWithText(live.hostAfterLock).assertDoesNotExist()
        waitFor(live.revealAnswer)
        press(live.revealAnswer)
        waitFor(live.roundTotals(1, 0, 0))

        val pick = app.openBankPicker { press(BankText.chooseNext) }
        val bank = app.onAllNodes(pick).onFirst().fetchSemanticsNode().config[SemanticsProperties.ContentDescription].single().removePrefix("Select ")
        app.onAllNodes(pick).onFirst().performClick()
        waitFor(BankText.replaced(2))
        app.onNodeWithText(bank).assertExists()
        press(BankText.restore)
        waitFor("Harbour round 2?")
        press(live.openQuestion(2))
        waitFor(live.revealAnswer)
        press(live.revealAnswer)
        waitFor(live.finishQuiz)
        press(live.finishQuiz)
        waitFor(live.quizComplete)
    }

    /**
     * A player enrols in a standalone assessment, starts the attempt, answers every question and
     * submits; once its end time has passed, the player's score shows in its standings.
     */
    @Test
    fun playerTakesAStandaloneAssessmentFromStartToFinish() {
        val open = Instant.now().minusSeconds(60)
        val terms = JSONObject().put("mode", "standalone").put("opensAt", open.toString())
            .put("endsAt", open.plusSeconds(7200).toString()).put("durationMinutes", 10)
        val id = StandIn.user("+919800000001").publish("Delta test", terms, 30, 30)
        app.signIn("+919811100003")
        app.scrollTo("Disha Study Circle")
        app.tap("Disha Study Circle")
        app.settle()
        tapIn("Delta test", quizzesTxt.openQuiz)
        waitFor(live.confirmedInMyQuizzes)
        press(live.followInstituteToEnroll)
        press(live.acceptRulesAndEnroll)
        val text = assessmentPlayText
        waitFor(text.startAttempt)
        press(text.startAttempt)
        waitFor("Delta test 1?")
        app.tap("Wrong 1")
        press(text.confirmAnswer)
        waitFor("Delta test 2?")
        waitFor(text.lastConfirmedAnswer("Wrong 1"))
        app.tap("Right 2")
        press(text.confirmAnswer)
        waitFor(text.lastConfirmedAnswer("Right 2"))
        press(text.finishAttempt)
        press(text.submitAttempt)
        waitFor(text.attemptSubmitted)
        waitFor(text.answeredSoFar(2, 2))
        app.onNodeWithText(live.yourScore(0, 2), substring = true).assertDoesNotExist()

        synchronized(StandIn.server) { StandIn.server.institutes.edition(id)!!.terms.put("endsAt", Instant.now().toString()) }
        waitFor(resultsText.scoreBreakdown(1, 1, 0), 35_000)
        app.onNodeWithText(resultsText.points(1)).assertExists()
    }

    /** The host rehearses a draft from its institute's drafts and hosts it to the end while a player answers. */
    @Test
    fun hostLaunchesARehearsalFromADraftAndHostsItToTheEnd() {
        app.signIn("+919800000001")
        val host = StandIn.user("+919800000001")
        host.draft("Canal drill", JSONObject().put("mode", "live"), 30)
        app.tap(Section.Workspace.label)
        press("Disha Study Circle")
        val text = assessmentPlayText
        press(text.rehearse("Canal drill"))
        waitFor(text.shareInvitationCode)
        val code = runBlocking { JSONArray(host.api("GET", "me/rehearsals")).getJSONObject(0).getString("id") }
        val player = StandIn.user("+919811100004")
        runBlocking { player.api("POST", "rehearsals/$code/join", JSONObject()) }
        waitFor(text.testCounts(1, 0))
        press(text.openTestQuestion)
        // The next question's preview shows before it opens; the lock button shows once it is open.
        waitFor(text.lockTestAnswers)
        waitFor("Canal drill 1?")
        runBlocking { player.api("POST", "rehearsals/$code/answers", JSONObject().put("number", 1).put("choice", 0)) }
        waitFor(text.testCounts(1, 1))
        press(text.lockTestAnswers)
        press(text.revealTestAnswer)
        press(text.finishRehearsal)
        waitFor(text.rehearsalComplete)
        waitFor(text.correctAnswer("Right 1"))
    }

    /**
     * A player joins a rehearsal by its code under My quizzes, answers while the host runs it, sees
     * the score and finds it listed under the private rehearsals.
     */
    @Test
    fun playerJoinsARehearsalByItsCodeAndFindsItListed() {
        val host = StandIn.user("+919800000001")
        val draft = host.draft("Delta drill", JSONObject().put("mode", "live"), 30)
        val code = runBlocking {
            JSONObject(
                host.api("POST", "drafts/${draft.getString("id")}/rehearsals", JSONObject().put("requestKey", "delta").put("version", 1)),
            ).getString("id")
        }
        fun cue(action: String) = runBlocking {
            val revision = JSONObject(host.api("GET", "rehearsals/$code")).getInt("revision")
            host.api("POST", "rehearsals/$code/commands", JSONObject().put("action", action).put("expectedRevision", revision))
        }
        app.signIn("+919811100005")
        app.tap(Section.Entries.label)
        val text = assessmentPlayText
        press(text.privateRehearsals)
        app.onNode(hasSetTextAction()).performTextInput(code.uppercase())
        press(text.joinRehearsal)
        waitFor(text.waitingForHost)
        cue("open")
        waitFor("Delta drill 1?")
        app.tap("Right 1")
        press(text.confirmAnswer)
        waitFor(text.answerSaved("Right 1"))
        cue("lock")
        cue("reveal")
        cue("finish")
        waitFor(text.testScore(1, 1))
        press(text.leaveRehearsal)
        waitFor("finished")
        app.onNodeWithText("Delta drill").assertExists()
    }
}
