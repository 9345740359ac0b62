/*
 * Checks the authoring models against their server form. Local start times are read in the
 * institute's zone, terms leave unset times out, and Hindi options stay paired with the English
 * ones. Segment headings stay at their positions, and bank imports respect the 50-question cap.
 */
package app.veldatia.mobile

import java.time.Instant
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules quiz authoring rests on: the schedule, the terms, Hindi versions, segments and the 50-question cap. */
class QuizRulesTest {
    private fun question(prompt: String, segment: String = "") =
        Question(prompt, listOf("a", "b"), 0, segmentStart = segment)

    @Test
    fun scheduleIsLocalToTheInstituteZoneAndUnclearTimesAreRefused() {
        val draft = QuizDraft(title = "GK", start = "2026-03-01 10:30", questions = listOf(question("Q")))
        val sent = draft.payload("Asia/Kolkata")
        // 10:30 in Asia/Kolkata, UTC+5:30, is 05:00 UTC, and reading the payload back gives the
        // same local text.
        assertEquals("2026-03-01T05:00:00Z", sent.getString("startsAt"))
        val back = QuizDraft.from(sent.put("id", "d1"), "Asia/Kolkata")
        assertEquals("2026-03-01 10:30", back.start)
        assertEquals(draft.questions, back.questions)
        // A blank start is sent as JSON null.
        assertTrue(QuizDraft(start = " ").payload("UTC").isNull("startsAt"))
        // The quick buttons start on the next whole minute.
        assertEquals("2026-03-01 10:46", quickStart(Instant.parse("2026-03-01T05:00:30Z"), "Asia/Kolkata", 15))
        // 05:00:30Z is 10:30:30 local, rounded up to 10:31, plus 15 gives 10:46. A whole minute
        // stays put, so 10:30 plus 5 gives 10:35.
        assertEquals("2026-03-01 10:35", quickStart(Instant.parse("2026-03-01T05:00:00Z"), "Asia/Kolkata", 5))
        // A time the clock skips, and a day the month doesn't have.
        assertThrows(IllegalArgumentException::class.java) { scheduledInstant("2026-03-08 02:30", "America/New_York") }
        assertThrows(RuntimeException::class.java) { scheduledInstant("2026-02-30 10:00", "UTC") }
    }

    @Test
    fun termsGoToTheServerAndBackWithUnsetTimesLeftOut() {
        val terms = QuizTerms(
            mode = "standalone", endsAt = Instant.parse("2026-03-02T10:00:00Z"), durationMinutes = 30,
            feePaise = 0, prizes = listOf(50000, 25050), rulesHi = "नियम",
        )
        val sent = terms.payload()
        // Unset opensAt and cutoff are left out entirely, not sent as null.
        assertTrue(!sent.has("opensAt") && !sent.has("cutoff"))
        assertEquals(terms, QuizTerms.from(JSONObject(sent.toString())))
        // An empty mode reads back as live.
        assertEquals("live", QuizTerms.from(JSONObject().put("mode", "")).mode)
        // rupees takes paise: 12345678 becomes ₹1,23,456.78 in lakh grouping, and a negative
        // amount puts the sign before ₹.
        assertEquals("₹1,23,456.78", rupees(12345678))
        assertEquals("-₹1.50", rupees(-150))
        assertEquals("Free", terms.feeLabel)
    }

    @Test
    fun hindiOptionsStayPairedWithTheEnglishOnes() {
        // Setting Hindi option 1 pads the list with blanks to the option count.
        val written = question("Q").withOptionHi(1, "ख")
        assertEquals(listOf("", "ख"), written.optionsHi)
        assertEquals(listOf("", "ख", ""), written.withOptionAdded().optionsHi)
        // An unpaired list counts as empty and is not sent.
        val unpaired = written.copy(optionsHi = listOf("क"))
        // A Hindi list shorter than the options counts as empty, both when read and when sent.
        assertEquals("", unpaired.optionHi(0))
        assertEquals(0, unpaired.payload().getJSONArray("optionsHi").length())
        val both = written.copy(promptHi = "प्र", optionsHi = listOf("क", "ख"))
        assertTrue(both.twoVersions)
        assertEquals(QuestionWords("प्र", listOf("क", "ख"), ""), both.words(Language.Hindi))
    }

    @Test
    fun segmentHeadingsStayWithTheirPlaces() {
        val draft = QuizDraft(questions = listOf(question("A", "Round 1"), question("B"), question("C", "Round 2")))
        // Removing the first question hands its Round 1 heading to B, now first.
        val removed = draft.withQuestionRemoved(0)
        assertEquals(listOf("B", "C"), removed.questions.map { it.prompt })
        assertEquals("Round 1", removed.questions[0].segmentStart)
        val moved = draft.withQuestionMoved(0, 1)
        assertEquals(listOf("B", "A", "C"), moved.questions.map { it.prompt })
        // Moving A down leaves Round 1 at index 0, on B.
        assertEquals(listOf("Round 1", "", "Round 2"), moved.questions.map { it.segmentStart })
        // Index 1 has no heading of its own, so it falls under Round 1.
        assertEquals("Round 1", draft.segmentAt(1))
    }

    @Test
    fun bankImportFillsTheBlankCardAndStopsAtFiftyQuestions() {
        val fresh = QuizDraft(questions = listOf(Question(segmentStart = "Round 1")))
        // A single blank card counts as free, so all 50 places remain.
        assertEquals(50, fresh.bankCapacity)
        val filled = requireNotNull(fresh.withBankQuestions(listOf(question("A"), question("B"))))
        assertEquals(listOf("A", "B"), filled.questions.map { it.prompt })
        // The imports replace the blank card, and the first one keeps its heading.
        assertEquals(listOf("Round 1", ""), filled.questions.map { it.segmentStart })
        val almost = QuizDraft(questions = List(49) { question("Q$it") })
        assertEquals(1, almost.bankCapacity)
        // Two questions exceed the one free place, so the whole batch is refused with null.
        assertNull(almost.withBankQuestions(listOf(question("A"), question("B"))))
        assertEquals(50, almost.withBankQuestion(question("A"))?.questions?.size)
        assertNull(filled.withBankQuestions(emptyList()))
    }
}
