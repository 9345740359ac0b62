/*
 * Drives the deck and revision screens of the Study tab through Compose against StandIn's server,
 * one phone number per test. Each test signs in, opens Study, and moves through the pages with
 * next(), show() and gone(). Those helpers find text by waiting and scrolling rather than at once,
 * because the model loads over the network on threads of its own. A before-each step empties the
 * process-wide deck tables, so no test sees decks left by another. The last two tests check that
 * ratings reach the server: through a later session of the same account, and through sign-out
 * waiting while the server is stopped.
 */
package app.veldatia.mobile

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.net.URI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The deck and revision jobs, each through the Study tab's screens against the stand-in. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class DecksTest {
    @get:Rule
    val app = appRule()

    /** Each test starts on a phone that holds no deck: the deck tables are process-wide, as the app's database is. */
    @Before
    fun emptyShelf() = runBlocking(Dispatchers.IO) { NewsGraph.decks(RuntimeEnvironment.getApplication()).forget() }

    /**
     * Short name for the deck screens' texts, used throughout.
     */
    private val txt = deckScreensText

    /**
     * Pads [n] to five digits after a fixed prefix, so phone(7) gives "+919876600007" and every
     * test has its own account.
     */
    private fun phone(n: Int) = "+9198766%05d".format(n)

    /** Signs in as [phone] and opens the Study tab. */
    private fun study(phone: String) {
        app.signIn(phone)
        next(Section.Study.label)
        // The tab's first load has to finish before its screen says whether it is asking what to
        // follow.
        app.waitUntil(10_000) { app.model.study.loaded }
        // A first start asks what to follow, unless the account's choices arrive first.
        val start = studyScreensText.startStudying
        app.waitUntil(10_000) {
            // Either the account's choices land the screen on Home, or the "start studying" button
            // is scrolled to and pressed through its click action. A failed attempt is just
            // retried until the 10 s limit.
            app.model.study.screen == StudyScreen.Home || runCatching {
                app.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(start))
                app.onAllNodesWithText(start).onFirst().performSemanticsAction(SemanticsActions.OnClick)
            }.isSuccess
        }
        // Every test starts from the Study home, and the collections link is the sign that it is
        // showing.
        show(txt.browseCollections)
    }

    /**
     * Waits for [text], scrolling its page to it where the page scrolls, and taps it through its
     * click action, so a page still filling in under the finger does not move the tap elsewhere.
     */
    private fun next(text: String) {
        show(text)
        // show() swallows nothing: it throws after dumping the screen. This wait covers a scroll
        // that brought the text into the tree only after the first check.
        app.waitUntil(10_000) { app.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        // onFirst, because the same text can show more than once, such as a deck title in a list
        // and on its page.
        app.onAllNodesWithText(text).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        app.waitForIdle()
    }

    /** Waits until [text] shows, scrolling its page to it where the page scrolls. */
    private fun show(text: String, substring: Boolean = false) = runCatching {
        app.waitUntil(10_000) {
            // Text already in the tree is enough. Otherwise the first scrollable list is scrolled
            // to it, and a failed scroll is just tried again on the next poll.
            app.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() ||
                runCatching { app.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text, substring)) }.isSuccess
        }
    }.onFailure { println("=====DUMP waiting for $text\n" + app.screenText()); throw it }

    /**
     * Waits until no node shows [text] any more, such as a list entry a filter has just hidden.
     */
    private fun gone(text: String) = app.waitUntil(10_000) { app.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    /** Adds the catalogue deck [title] from the collections and comes back to the Study home. */
    private fun add(title: String) {
        next(txt.browseCollections)
        next(title)
        // Adding waits for the "added" text, so the back step leaves only once the server has
        // confirmed.
        next(txt.addToMyDecks)
        show(txt.added)
        app.back()
        show(txt.yourDecks)
    }

    @Test
    fun browseByExamAndSearchThenPreviewAndAdd() {
        study(phone(1))
        next(txt.browseCollections)
        show("Indian Polity basics")
        next("Banking")
        gone("Indian Polity basics")
        show("Banking terms")
        next(txt.allExams)
        app.onNode(hasSetTextAction()).performTextInput("polity")
        gone("Banking terms")
        next("Indian Polity basics")
        show(txt.whatIsInside)
        show("Fundamental rights")
        show("Article 17")
        next(txt.addToMyDecks)
        show(txt.added)
        app.back()
        // Indian Polity basics starts with three cards due.
        show(txt.reviseDue(3))
        show("Indian Polity basics")
    }

    @Test
    fun openADeckAndItsCardsFilterAndLookAtOne() {
        study(phone(2))
        add("Indian Polity basics")
        next("Indian Polity basics")
        show(txt.topicsInThisDeck)
        next(txt.allCards)
        show("Joint sitting")
        app.onNode(hasSetTextAction()).performTextInput("article")
        gone("Joint sitting")
        next(CardFilter.Known.label)
        show(txt.noCardHolds("article"))
        next(CardFilter.All.label)
        next("Article 21")
        show("Protection of life and personal liberty")
        show(revisionText.newCard, substring = true)
    }

    @Test
    fun changeADecksSettingsStartItAgainAndRemoveIt() {
        study(phone(3))
        add("Banking terms")
        next("Banking terms")
        // Banking terms starts with two cards due. Rating one Good leaves "CRR" showing as the
        // next card.
        next(txt.reviseDue(2))
        next(txt.showAnswer)
        next(Rating.Good.label)
        show("CRR")
        app.back()
        next(txt.deckSettings)
        next(txt.fewerNewCards)
        next(txt.saveSettings)
        // With fewer new cards saved, the settings line shows 5 and one card is due. Starting
        // again brings the due count back to two.
        show(revisionText.settingsLine(false, 5, false))
        show(txt.reviseDue(1))
        next(txt.deckSettings)
        next(txt.startDeckAgain)
        next(txt.startAgain)
        show(txt.reviseDue(2))
        next(txt.deckSettings)
        next(txt.removeFromMyDecks)
        next(txt.remove)
        show(txt.addDeckToStart)
    }

    @Test
    fun reviseTheDueCardsToTheEndThenNothingIsDue() {
        study(phone(4))
        add("Banking terms")
        next(txt.reviseDue(2))
        show(txt.cardPlace(1, 2))
        next(txt.showAnswer)
        // Again puts the first card at the back, so the session takes three answers for its two
        // cards.
        next(Rating.Again.label)
        next(txt.showAnswer)
        next(Rating.Good.label)
        next(txt.showAnswer)
        next(Rating.Good.label)
        show(txt.cardsRevised(2))
        show(txt.goAgainForgotten(1))
        next(txt.done)
        show(txt.nothingDueToday)
        next("Banking terms")
        next("Policy rates")
        show(txt.nothingDueToday)
        show(txt.everyCardStarted)
    }

    @Test
    fun writeEditAndDeleteACardInADeckOfOnesOwn() {
        study(phone(5))
        next(txt.startOwnDeck)
        app.onNode(hasSetTextAction()).performTextInput("My notes")
        next(txt.startNewDeck)
        show(txt.ownDeckEmptyHint)
        next(txt.writeCard)
        val fields = app.onAllNodes(hasSetTextAction())
        // The first text field is the front and the second the back; the edit below replaces only
        // the back.
        fields[0].performTextInput("Capital of Bihar")
        fields[1].performTextInput("Patna")
        next(txt.saveCard)
        next(txt.allCards)
        next("Capital of Bihar")
        show("Patna")
        next(txt.editCard)
        app.onAllNodes(hasSetTextAction())[1].performTextReplacement("Patna, on the Ganga")
        next(txt.saveChanges)
        show("Patna, on the Ganga")
        next(txt.deleteCard)
        next(txt.delete)
        show(txt.noCardsHere)
    }

    @Test
    fun saveANewsCardIntoADeckAndUndoIt() {
        study(phone(6))
        next("RBI keeps the repo rate unchanged")
        next(studyScreensText.saveAsRevisionCard)
        show(txt.deckToSaveInto)
        next(txt.saveCard)
        show(txt.cardSaved)
        // The save is checked in the model's deck state, not just on screen, and after the undo it
        // has to be gone from there too.
        app.waitUntil(10_000) { app.model.study.decks!!.savedIn("n-1") != null }
        next(txt.undo)
        gone(txt.cardSaved)
        app.waitUntil(10_000) { app.model.study.decks!!.savedIn("n-1") == null }
    }

    @Test
    fun reportACard() {
        val phone = phone(7)
        study(phone)
        add("Banking terms")
        next("Banking terms")
        next(txt.allCards)
        next("CRR")
        next(txt.reportMistake)
        next(CardReportReason.OutOfDate.label)
        app.onNode(hasSetTextAction()).performTextInput("The ratio changed")
        next(txt.sendReport)
        show(txt.reportSent)
        // The report is read back from the server's record for this account, with the reason in
        // its wire form.
        val report = StandIn.server.decks.reportsBy(StandIn.server.accounts.user(phone)).single()
        assertEquals("out_of_date", report.getString("reason"))
        assertEquals("The ratio changed", report.getString("note"))
    }

    /** Signs out through the account page. */
    private fun signOut() {
        app.onNodeWithContentDescription(mainActivityText.account).performClick()
        next(profileScreensText.signOut)
        app.settle()
    }

    @Test
    fun ratingsReachTheServerAndComeBackOnAFreshShelf() {
        val phone = phone(8)
        study(phone)
        add("Banking terms")
        next(txt.reviseDue(2))
        repeat(2) {
            next(txt.showAnswer)
            next(Rating.Good.label)
        }
        next(txt.done)
        // Waits until the ratings have left the phone before signing out, so the server holds
        // both.
        app.waitUntil(10_000) { app.model.study.decks!!.unsent == 0 }
        // Signing out forgets the deck shelf on this phone; signing in brings it back from the server.
        signOut()
        app.waitUntil(10_000) { app.model.study.decks!!.decks.isEmpty() }
        study(phone)
        next("Banking terms")
        // The shelf rebuilt from the server shows both cards learning again.
        app.waitUntil(10_000) { app.model.study.decks!!.deck?.learning == 2 }
    }

    @Test
    fun signingOutWaitsForUnsentRatings() {
        val phone = phone(9)
        study(phone)
        add("Banking terms")
        // StandIn.start() gives the server's address. Its port is kept so the server can come back
        // there, where the app is still pointed.
        val port = URI(StandIn.start()).port
        // With the server down, the rating below cannot be sent and stays queued on the phone.
        StandIn.server.stop()
        try {
            next(txt.reviseDue(2))
            next(txt.showAnswer)
            next(Rating.Good.label)
            show("CRR")
            app.back()
            show(txt.ratingsWaiting(1))
            signOut()
            // Signing out asks first while a rating is unsent, and staying signed in keeps it.
            show(profileScreensText.unsentRatings(1))
            next(profileScreensText.staySignedIn)
        } finally {
            // The server comes back even if a step above failed, so later tests can reach it.
            StandIn.server.start(port = port)
        }
        next(profileScreensText.signOut)
        app.settle()
        // This sign-out completes only once the rating that waited has been sent.
        app.waitUntil(10_000) { app.model.account == null }
        // The rating that waited reached the server: another session of the account reads it back.
        val held = runBlocking { CatalogDecks(StandIn.user(phone)).since(0) }.events
        assertEquals(listOf("card-4" to Rating.Good), held.map { it.cardId to it.rating })
    }
}
