/*
 * Drives quiz authoring through the app's screens: each test signs in as an institute owner, opens
 * the institute, and uses small helpers to fill fields, write questions and go back. Afterwards it
 * checks the results through the model on `app`, or through the catalog read directly, rather than
 * trusting the screen alone. The bank tests share the question editor with the quiz tests by
 * reusing `writeQuestion`. The last test checks how the terms sheet reads times and clears
 * segments.
 */
package app.veldatia.mobile

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.time.Instant
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/** Quiz authoring's jobs, each through the screens against the stand-in server. */
@RunWith(AndroidJUnit4::class)
class QuizTest {
    @get:Rule
    val app = appRule()

    /**
     * A getter, so the text set is read on each use rather than captured when the test class is
     * built.
     */
    private val txt get() = quizScreensText

    /** Signs in as the owner of Disha Study Circle and opens it from the workspace. */
    private fun openInstitute() {
        app.signIn("+919800000001")
        app.tap(Section.Workspace.label)
        // Each tap is followed by `settle` so the next tap finds the screen that tap leads to.
        app.settle()
        app.tap("Disha Study Circle")
        app.settle()
    }

    private fun type(label: String, text: String) {
        // Finds an editable node that matches the label and scrolls it into view;
        // `performTextInput` adds to the field's current text rather than replacing it.
        app.onNode(hasSetTextAction() and hasText(label)).performScrollTo().performTextInput(text)
        app.waitForIdle()
    }

    private fun writeQuestion(number: Int, prompt: String, hindi: String) {
        type(txt.questionText, prompt)
        type(txt.questionTextHindi, hindi)
        // Every question gets exactly two options, each with an English and a Hindi text.
        for (option in 1..2) {
            type(txt.optionField(option), "$prompt $option")
            type(txt.optionHindi(option), "$hindi $option")
        }
        // The option marked correct has the same number as the question, so question 1 marks its
        // first option and question 2 its second.
        app.onNodeWithContentDescription(txt.markOptionCorrect(number)).performScrollTo().performClick()
        app.waitForIdle()
    }

    private fun back() {
        app.onNodeWithContentDescription(mainActivityText.back).performClick()
        app.settle()
    }

    @Test
    fun writeATwoQuestionQuizWithHindiAndAScheduleSaveItLeaveAndReopenIt() {
        openInstitute()
        app.tap(txt.createLiveQuiz)
        type(txt.quizTitle, "Rivers of India")
        type(txt.quizTitleHindi, "भारत की नदियाँ")
        app.tap(worded("In 15 min", "15 मिनट में"))
        writeQuestion(1, "Longest river", "सबसे लंबी नदी")
        app.tap(txt.addQuestion)
        writeQuestion(2, "Holiest river", "सबसे पवित्र नदी")
        app.tap(txt.saveDraft)
        app.settle()
        back()
        app.tap("Disha Study Circle")
        app.settle()
        app.tap(txt.editDraft("Rivers of India"))
        // The quiz is read from the model after reopening the draft, so it reflects what the saved
        // draft held, not what was typed.
        val quiz = app.model.quiz
        assertEquals("भारत की नदियाँ", quiz.titleHi)
        assertEquals(listOf("सबसे लंबी नदी", "सबसे पवित्र नदी"), quiz.questions.map { it.promptHi })
        // Options are written as the Hindi prompt plus the option number, so question 2 yields its
        // prompt followed by 1 and by 2.
        assertEquals(listOf("सबसे पवित्र नदी 1", "सबसे पवित्र नदी 2"), quiz.questions[1].optionsHi)
        // Correct answers are zero-based: question 1 marked option 1, which gives index 0, and
        // question 2 marked option 2, which gives index 1.
        assertEquals(listOf(0, 1), quiz.questions.map { it.correct })
        assertEquals(true, quiz.start.isNotBlank())
    }

    @Test
    fun recoverALocalDraftAfterTheAppWasClosed() {
        openInstitute()
        app.tap(txt.createStandaloneQuiz)
        type(txt.quizTitle, "Kept on this phone")
        app.waitForText(draftRecoveryText.saved(""), substring = true)
        // The process ends: the model goes, and the activity comes back from its saved state.
        app.activityRule.scenario.onActivity { it.viewModelStore.clear() }
        app.activityRule.scenario.recreate()
        app.settle()
        app.waitForText(draftRecoveryText.recovered(""), substring = true)
        // The page and the quiz come back even though the model store was cleared, so they are
        // restored from the local draft.
        assertEquals(Page.QuizEdit, app.model.page)
        assertEquals("Kept on this phone", app.model.quiz.title)
        assertEquals("standalone", app.model.quiz.terms.mode)
        app.tap(txt.saveDraft)
        app.settle()
        app.waitForText(txt.editDraft("Kept on this phone"))
        // Once the recovered draft is saved to the server, the model no longer counts it as having
        // unsaved edits.
        assertEquals(false, app.model.hasQuizEdits(null, "standalone"))
    }

    @Test
    fun previewAQuizPublishItAndSeeItListed() {
        openInstitute()
        app.tap(txt.createLiveQuiz)
        type(txt.quizTitle, "Monsoon facts")
        app.tap(worded("In 15 min", "15 मिनट में"))
        writeQuestion(1, "Monsoon month", "मानसून का महीना")
        app.tap(txt.previewQuiz)
        app.waitForText(txt.participantPreview(false))
        // Answers the single question as a participant would, inside the preview, before
        // publishing.
        app.tap("Monsoon month 2")
        app.tap(txt.publishFreeQuiz)
        app.settle()
        app.waitForText("Monsoon facts")
        assertEquals(Page.Detail, app.model.page)
        assertEquals(1, app.model.quizzes.single { it.title == "Monsoon facts" }.count)
    }

    @Test
    fun duplicateAPublishedQuiz() {
        openInstitute()
        // Duplicating opens the editor on a copy that keeps the title and all three questions.
        app.tap(txt.duplicate("Polity sprint"))
        app.settle()
        assertEquals(Page.QuizEdit, app.model.page)
        val copy = app.model.quiz
        assertEquals("Polity sprint", copy.title)
        assertEquals(3, copy.questions.size)
        back()
        back()
        app.tap("Disha Study Circle")
        app.settle()
        // The copy is listed as a draft without saving it, so duplicating stores the draft by
        // itself.
        app.waitForText(txt.editDraft("Polity sprint"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun showAQuizInvitationQr() {
        openInstitute()
        app.onAllNodesWithText(eventInvitationText.showInvitationCode).onFirst().performScrollTo().performClick()
        app.waitForIdle()
        val code = app.onNode(hasContentDescription(eventInvitationText.scanToOpen(""), substring = true)).fetchSemanticsNode()
        // Picks the one quiz whose scan-to-open description equals the description of the shown
        // code.
        val quiz = app.model.quizzes.single { code.config[SemanticsProperties.ContentDescription] == listOf(eventInvitationText.scanToOpen(it.shownTitle)) }
        // The code drawn in the dialog's window reads back as the quiz's link, the one the app opens.
        val view = (code.root as ViewRootForTest).view.rootView
        // Draws the whole root view of the dialog's window, and so needs the native graphics mode
        // set on this test for real pixels to be drawn.
        val shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        val pixels = IntArray(shot.width * shot.height).also { shot.getPixels(it, 0, shot.width, 0, 0, shot.width, shot.height) }
        // ZXing turns the ARGB pixels into luminance, binarizes them and reads the QR code from
        // them.
        val read = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(shot.width, shot.height, pixels))))
        assertEquals("https://veldatia.example/q/${quiz.id}", read.text)
        app.tap(CommonUiText.done)
        // After Done, no node with the join text remains, so the dialog has closed.
        app.onAllNodesWithText(eventInvitationText.scanToJoin).assertCountEquals(0)
    }

    private fun saveInBank() {
        // Several nodes carry the save label, and the last one is clicked.
        app.onAllNodesWithText(BankText.save).onLast().performClick()
        app.waitForIdle()
    }

    @Test
    fun addACategoryAndAQuestionToTheBank() {
        openInstitute()
        app.tap(BankText.bank)
        app.waitForText(BankText.createCategory)
        app.tap(BankText.createCategory)
        type(BankText.name, "Medieval history")
        // The first create-category node opened the form; the last one is the form's own confirm.
        app.onAllNodesWithText(BankText.createCategory).onLast().performClick()
        app.waitForText(BankText.createQuestion)
        app.tap(BankText.createQuestion)
        writeQuestion(1, "First Mughal emperor", "पहला मुग़ल बादशाह")
        saveInBank()
        app.waitForText(BankText.saved)
        app.onNodeWithText("First Mughal emperor").assertExists()
        // Reads the bank straight from the catalog to check what was stored, not what the screen
        // shows.
        val bank = runBlocking { app.model.catalog.questionBank("inst-1") }
        val category = bank.categories.single { it.name == "Medieval history" }
        assertEquals("पहला मुग़ल बादशाह", bank.questions.single { it.categoryId == category.id }.question.promptHi)
    }

    @Test
    fun importBankQuestionsIntoADraft() {
        openInstitute()
        app.tap(txt.createLiveQuiz)
        // The returned matcher picks out the picker's entries. The first entry is chosen, and
        // `add(1)` confirms one question.
        val pick = app.openBankPicker { app.tap(BankText.importQuestion) }
        app.onAllNodes(pick).onFirst().performClick()
        app.tap(BankText.add(1))
        val bank = runBlocking { app.model.catalog.questionBank("inst-1") }
        val imported = app.model.quiz.questions.single()
        // The imported question must equal the bank's first question field for field.
        assertEquals(bank.questions.first().question, imported)
    }

    @Test
    fun meetTheVersionConflictOfABankQuestionChangedElsewhere() {
        openInstitute()
        // Takes the version before any edit; the save made elsewhere below is checked against it.
        val entry = runBlocking { app.model.catalog.questionBank("inst-1") }.questions.single { it.id == "q-1" }
        app.tap(BankText.bank)
        app.waitForText("Geography")
        app.tap("Geography")
        app.tap(entry.question.prompt)
        app.tap(BankText.editQuestion)
        // Another device saves the question first.
        runBlocking { app.model.catalog.updateBankQuestion("inst-1", "q-1", "cat-1", entry.question.copy(explanation = "Elsewhere."), entry.version) }
        type(txt.questionText, "Today: ")
        saveInBank()
        // The first save is refused because the stored version moved on.
        app.waitForText(BankText.changed)
        app.tap(BankText.reload)
        app.waitForText(BankText.keepEdits)
        // Reloading offers a choice; keeping the local edits lets the next save go through.
        app.tap(BankText.keepEdits)
        saveInBank()
        app.waitForText(BankText.saved)
        val saved = runBlocking { app.model.catalog.questionBank("inst-1") }.questions.single { it.id == "q-1" }
        // With a starting version v, the save made elsewhere makes it v+1 and the kept edit v+2.
        assertEquals(entry.version + 2, saved.version)
        // The typed text went in before the old prompt, and that is what was stored.
        assertEquals("Today: " + entry.question.prompt, saved.question.prompt)
    }

    @Test
    fun termsReadTimesInTheInstituteZoneAndAStandaloneQuizLosesItsSegments() {
        openInstitute()
        app.tap(txt.createLiveQuiz)
        // Puts a segment start on a question directly in the model, on the UI thread, so the
        // switch to standalone below has one to clear.
        app.runOnIdle { app.model.quiz = app.model.quiz.copy(questions = listOf(Question(segmentStart = "Round 1"))) }
        app.tap(quizTermsText.editTerms)
        // `set` replaces the whole field, unlike `type`, which adds to it.
        fun set(label: String, text: String) =
            app.onNode(hasSetTextAction() and hasText(label)).performScrollTo().performTextReplacement(text)
        app.tap(quizTermsText.modeStandalone)
        set(quizTermsText.closingField, "2026-02-30 18:00")
        set(quizTermsText.minutesField, "30")
        app.tap(quizTermsText.applyTerms)
        app.waitForText(quizTermsText.checkValues)
        set(quizTermsText.closingField, "2026-03-02 18:00")
        app.tap(quizTermsText.applyTerms)
        // A null form means the sheet closed once the terms were valid.
        assertEquals(null, app.model.termsForm)
        val terms = app.model.quiz.terms
        assertEquals("standalone", terms.mode)
        // 18:00 typed in the institute's zone is stored as 12:30 UTC, an offset of +05:30.
        assertEquals(Instant.parse("2026-03-02T12:30:00Z"), terms.endsAt)
        assertEquals(30, terms.durationMinutes)
        // Switching to standalone emptied the segment start that was set above.
        assertEquals("", app.model.quiz.questions.single().segmentStart)
    }
}
