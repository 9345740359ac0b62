package app.veldatia.mobile

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.onFirst
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.net.URI
import java.time.Instant
import java.time.YearMonth
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The Study tab's jobs, each through the screens against the stand-in server. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class StudyTabTest {
    /**
     * Every helper and test drives the screens and reads the model through this rule's app.
     */
    @get:Rule
    val app = appRule()

    /**
     * Labels are matched against this object's wording, so the tests follow its text rather than
     * literals.
     */
    private val txt = StudyScreensEnglish
    /**
     * This is read when the instance is made, before inIndia runs, so it holds the zone the
     * sandbox had before the test.
     */
    private val zone = TimeZone.getDefault()

    /** A phone in India, like the stand-in's archive. */
    @Before
    fun inIndia() = TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))

    /**
     * The default zone is JVM-wide, so without this the India zone would leak into later tests in
     * the sandbox.
     */
    @After
    fun zoneBack() = TimeZone.setDefault(zone)

    /** Publishes a card of today (or [daysAgo] back) on the stand-in. */
    private fun publish(id: String, headline: String, daysAgo: Long = 0, topic: String = "economy", more: JSONObject.() -> Unit = {}) =
        StandIn.server.news.publish(
            JSONObject().put("id", id).put("headline", headline).put("daysAgo", daysAgo).put("minutesAgo", 0)
                .put("topic", topic).put("summary", "What happened.").apply(more),
        )

    /** Opens the Study tab from the app's tabs; a first run passes its setup by Skip. */
    private fun openStudy(skip: Boolean = true) {
        app.settle()
        // With exact = true the tab's label must match whole, so a tab whose label merely contains
        // it is not picked.
        tab(DirectoryModelEnglish.study, exact = true).performClick()
        app.waitForText(txt.preparingFor)
        // the exams arrive with the first sync
        app.waitForText("UPSC")
        // With skip = false the setup is left on screen for the caller to fill in, as
        // firstRunSetupAndChangingMyTags does.
        if (skip) {
            app.scrollTo(txt.skip)
            app.tap(txt.skip)
            // Skip should land on the home, whose title shows once setup is passed.
            app.waitForText(txt.cardsTodayTitle)
            // the first sync has filled the home
            app.waitUntil(10_000) { app.runOnIdle { !app.model.study.syncing } }
        }
    }

    /** Opens the card [headline] from the list and reports it as a factual error, up to Done. */
    private fun report(headline: String) {
        // The card list fills in after the sync, so the headline is awaited before it is tapped.
        app.waitForText(headline)
        app.tap(headline)
        app.tap(txt.reportProblem)
        app.tap(NewsEnglish.reasonFact)
        app.tap(txt.sendReport)
        app.waitForText(txt.reportSent)
        app.tap(txt.done)
    }

    /** A row of a card's headline still marked new. */
    private fun newRow(headline: String) = app.onNode(hasText(headline) and hasText(txt.newCard))

    /** One of a filter row's tabs. */
    private fun tab(label: String, exact: Boolean = false) =
        app.onNode(hasText(label, substring = !exact) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))

    @Test
    fun firstRunSetupAndChangingMyTags() {
        // The number belongs to this test alone, so the follows read back from the server are this
        // test's own.
        val phone = "+919811100001"
        app.signIn(phone)
        openStudy(skip = false)
        app.tap("UPSC")
        app.scrollTo(txt.startStudying)
        app.tap(txt.startStudying)
        app.waitForText(txt.cardsTodayTitle)
        // The server records follows after the screen returns, so the test polls until they exist.
        app.waitUntil(10_000) { StandIn.server.news.followsOf(phone) != null }
        assertEquals(JSONArray(listOf("upsc")).toString(), StandIn.server.news.followsOf(phone)!!.getJSONArray("exams").toString())
        // the sync that follows fills the home above its links
        app.waitUntil(10_000) { app.runOnIdle { !app.model.study.syncing } }
        app.scrollTo(txt.myTags)
        app.tap(txt.myTags)
        app.waitForText("BPSC")
        app.tap("BPSC")
        app.scrollTo(txt.saveMyTags)
        app.tap(txt.saveMyTags)
        app.waitForText(txt.cardsTodayTitle)
        // The second save is awaited by count, and the assertion then expects bpsc before upsc,
        // not in tap order.
        app.waitUntil(10_000) { StandIn.server.news.followsOf(phone)!!.getJSONArray("exams").length() == 2 }
        assertEquals(JSONArray(listOf("bpsc", "upsc")).toString(), StandIn.server.news.followsOf(phone)!!.getJSONArray("exams").toString())
    }

    @Test
    fun openStudySyncsTheNewsAndOfflineShowsTheSavedShelf() {
        publish("t-sync", "Monsoon reaches Kerala")
        openStudy()
        app.waitForText("Monsoon reaches Kerala")
        // the day before keeps its own block, apart from today's cards
        app.waitForText("Yesterday had", substring = true)
        // The origin is already running, so start() only returns it here, and its port is kept for
        // the restart below.
        val port = URI(StandIn.start()).port
        StandIn.server.stop()
        try {
            // Swiping down on the first scrollable node asks for a refresh, which fails while the
            // server is stopped.
            app.onAllNodes(hasScrollToNodeAction()).onFirst().performTouchInput { swipeDown() }
            app.waitForText("You are offline. These cards were saved on this phone at", substring = true)
            app.waitForText("Monsoon reaches Kerala")
        } finally {
            // The restart runs in finally and on the same port because the app's origin is fixed,
            // so later tests still reach the server.
            StandIn.server.start(port = port)
        }
    }

    @Test
    fun readNewCardsSwitchOneToHindiAndSeeItRead() {
        publish("t-read", "Census work begins") {
            put("headlineHi", "जनगणना का काम शुरू").put("summaryHi", "क्या हुआ।").put("examPoint", "Every ten years.").put("examPointHi", "हर दस साल।")
        }
        openStudy()
        app.waitForText("Census work begins")
        newRow("Census work begins").assertExists()
        // The first node whose text includes "new card" opens that card, which should then count
        // as read.
        app.onNode(hasText("new card", substring = true)).performClick()
        app.waitForText(txt.readCardInHindi)
        app.tap(txt.readCardInHindi)
        app.waitForText("जनगणना का काम शुरू")
        app.back()
        app.waitForText(txt.cardsTodayTitle)
        app.waitForText("Census work begins")
        // Once the card has been opened, its row should no longer carry the new mark.
        newRow("Census work begins").assertDoesNotExist()
    }

    @Test
    fun answerACardsQuickCheck() {
        publish("t-check", "Repo rate held") {
            // correct is the index 1 option, RBI Governor, which is the one tapped below, so the
            // check answers right.
            put("quickCheck", JSONObject().put("question", "Who chairs the MPC?").put("options", JSONArray(listOf("Finance Minister", "RBI Governor")))
                .put("correct", 1).put("explanation", "The RBI Governor chairs it."))
        }
        openStudy()
        app.waitForText("Repo rate held")
        app.tap("Repo rate held")
        app.tap(txt.quickCheck)
        app.waitForText("Who chairs the MPC?")
        app.tap("RBI Governor")
        app.waitForText(txt.right)
        app.waitForText("The RBI Governor chairs it.")
        app.tap(txt.backToCard)
        app.waitForText(txt.answeredRight)
    }

    @Test
    fun reportACardAndOpenTheDesksAnswerFromTheAlerts() {
        publish("t-report", "Bridge opens in Patna")
        // Reports are tied to the signed-in account, so this test uses its own number.
        app.signIn("+919811100005")
        openStudy()
        report("Bridge opens in Patna")
        app.waitForText(txt.youReported)
        // the desk corrects the card, which settles the report
        StandIn.server.news.correct("t-report", "The bridge opens next month.")
        app.back()
        app.onAllNodes(hasScrollToNodeAction()).onFirst().performTouchInput { swipeDown() }
        // The alerts button's content description carries the unread count, so the test polls
        // until it reads one.
        app.waitUntil(10_000) { app.onAllNodes(hasContentDescription(txt.alertsUnread(1))).fetchSemanticsNodes().isNotEmpty() }
        app.onNodeWithContentDescription(txt.alertsUnread(1)).performClick()
        app.waitForText(NewsEnglish.outcomeCorrected)
        app.tap(NewsEnglish.outcomeCorrected)
        app.waitForText(txt.whatDeskFound)
        app.waitForText("The bridge opens next month.")
    }

    @Test
    fun theDeskWithdrawsAReportedSavedCardWhichLeavesItsDeck() {
        publish("t-withdraw", "Ferry service ends")
        app.signIn("+919811100006")
        openStudy()
        report("Ferry service ends")
        app.tap(txt.saveAsRevisionCard)
        app.tap(deckScreensText.saveCard)
        val decks = app.model.study.decks!!
        app.waitUntil(10_000) { app.runOnIdle { decks.savedIn("t-withdraw") } != null }
        // The deck's id is kept so that its total can be checked once the card leaves it.
        val deck = app.runOnIdle { decks.savedIn("t-withdraw")!!.id }
        // the desk withdraws the card; what the app reads later keeps the withdrawal's time
        StandIn.server.news.withdraw("t-withdraw")
        // The withdrawal time is read from the server so it can be compared with what the app
        // stores.
        val at = Instant.parse(StandIn.server.news.withdrawnAt("t-withdraw")).toEpochMilli()
        // The pause means any time the app took from its own clock from here on would differ from
        // at, so the equality checks below prove the server's time is kept.
        Thread.sleep(20)
        app.back()
        // Calling open() starts a sync directly, without going back through the tab.
        app.runOnIdle { app.model.study.open() }
        app.waitUntil(10_000) { app.runOnIdle { decks.savedIn("t-withdraw") == null && !decks.syncing } }
        app.runOnIdle {
            assertEquals(at, decks.notices.single { it.newsId == "t-withdraw" }.at)
            // Withdrawn, the card leaves its deck, so the deck that held only it now has none.
            assertEquals(0, decks.decks.single { it.mine.id == deck }.total)
        }
        // The badge should now count two unread alerts before the test opens them.
        app.waitUntil(10_000) { app.onAllNodes(hasContentDescription(txt.alertsUnread(2))).fetchSemanticsNodes().isNotEmpty() }
        app.onNodeWithContentDescription(txt.alertsUnread(2)).performClick()
        app.tap(NewsEnglish.outcomeTakenDown)
        // the desk's own decision, not several readers' reports
        app.waitForText(NewsEnglish.findingTakenDown)
        app.waitForText(txt.checkedByPerson)
        assertEquals(at, app.runOnIdle { app.model.study.answer!!.settledAt })
    }

    @Test
    fun allNewsByTodayWeekAndMonthWithAChipAndShowMore() {
        publish("t-today", "Budget session opens")
        publish("t-week", "Tiger census released", daysAgo = 3, topic = "environment")
        // There are 21 cards from 35 days back, one more than the archive's first page holds, so
        // Show more must appear.
        for (i in 1..21) publish("t-month-$i", "Month card $i", daysAgo = 35)
        openStudy()
        app.scrollTo(txt.allNews)
        app.tap(txt.allNews)
        app.waitForText("Budget session opens")
        tab(txt.thisWeek).performClick()
        app.waitForText("Tiger census released")
        tab("Environment").performClick()
        app.waitForText("Tiger census released")
        app.onNode(hasText("Budget session opens")).assertDoesNotExist()
        // This is the India zone set in inIndia, the same zone the app reads, so the month found
        // here is the one the app's tabs show.
        val zone = ZoneId.systemDefault()
        val month = YearMonth.from(ZonedDateTime.now(zone).minusDays(35))
        val months = archiveMonths(System.currentTimeMillis(), zone)
        // The month tab's label depends on whether that month is first in the archive's list.
        tab(monthTab(month, first = months.indexOf(month) == 0)).performClick()
        // the archive's first page holds 20 of the month's cards, the next page the rest
        app.waitForText("Month card", substring = true)
        app.scrollTo(txt.showMore)
        app.tap(txt.showMore)
        // The page is complete once more than 20 cards are loaded and the count equals the month's
        // total.
        app.waitUntil(10_000) { app.runOnIdle { app.model.study.month.let { it.cards.size > 20 && it.cards.size == it.total } } }
        app.onNode(hasText(txt.showMore)).assertDoesNotExist()
    }

    @Test
    fun searchTheNews() {
        openStudy()
        app.onNodeWithContentDescription(txt.searchNews).performClick()
        // The search field is the only node with a set-text action, so the query goes into it.
        app.onNode(hasSetTextAction()).performTextInput("Ramsar")
        app.waitForText("Bihar notifies a new wetland as a Ramsar site")
        app.waitForText(txt.foundNews)
    }
}
