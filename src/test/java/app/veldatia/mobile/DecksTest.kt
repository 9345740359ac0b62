package app.veldatia.mobile

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The deck and revision jobs, each through the Study tab's screens against the stand-in. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class DecksTest {
    @get:Rule
    val app = appRule()

    private val txt = deckScreensText

    private fun phone(n: Int) = "+9198766%05d".format(n)

    /** Signs in as [phone] and opens the Study tab. */
    private fun study(phone: String) {
        app.signIn(phone)
        next(Section.Study.label)
        app.waitUntil(10_000) { app.model.study.loaded }
        if (app.model.study.screen == StudyScreen.Setup) next(studyScreensText.startStudying)
        show(txt.browseCollections)
    }

    /**
     * Waits for [text], scrolling its page to it where the page scrolls, and taps it through its
     * click action, so a page still filling in under the finger does not move the tap elsewhere.
     */
    private fun next(text: String) {
        show(text)
        app.waitUntil(10_000) { app.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        app.onAllNodesWithText(text).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        app.waitForIdle()
    }

    /** Waits until [text] shows, scrolling its page to it where the page scrolls. */
    private fun show(text: String, substring: Boolean = false) = runCatching {
        app.waitUntil(10_000) {
            app.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() ||
                runCatching { app.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text, substring)) }.isSuccess
        }
    }.onFailure { val d = app.model.study.decks!!
        println("=====DUMP waiting for $text\n" + app.screenText() + "\nadd=${d.addProblem} adding=${d.adding} ask=${d.askSignIn} in=${d.signedIn} screen=${app.model.study.screen} decks=${d.decks.size}")
        throw it }

    private fun gone(text: String) = app.waitUntil(10_000) { app.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    /** Adds the catalogue deck [title] from the collections and comes back to the Study home. */
    private fun add(title: String) {
        next(txt.browseCollections)
        next(title)
        next(txt.addToMyDecks)
        show(txt.added)
        app.runOnIdle { app.model.study.back() }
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
        app.runOnIdle { app.model.study.back() }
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
}
