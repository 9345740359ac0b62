/*
 * Supplies the English wording for `QuizScreensText`. Fixed labels are constant strings, and
 * labels that vary are functions that build their text from a title, one-based style counters or
 * boolean flags. Callers pick the wording through the interface, so every member here must keep
 * the same meaning as its counterpart in any other language object. The interpolating functions
 * insert their arguments exactly as received, with no trimming, formatting or offset.
 */
package app.veldatia.mobile

// English words of the organizer's published-quizzes board and its quiz editor.

internal object QuizScreensEnglish : QuizScreensText {
    override val resumeLiveDraft = "Resume live quiz draft"
    override val createLiveQuiz = "Create live quiz"
    override val resumeStandaloneDraft = "Resume standalone quiz draft"
    override val createStandaloneQuiz = "Create standalone quiz"
    override val reloadQuizzes = "Reload quizzes"
    override val noPublishedQuizzes = "No published quizzes yet."
    override val bothLanguagesHint =
        "Write each text in English and in Hindi. Participants read the quiz in the language they choose."
    override val quizTitle = "Quiz title"
    override val quizTitleHindi = "Quiz title in Hindi"
    override val entryFee = "Entry fee"
    override val awards = "Awards"
    override val recognition = "Recognition"
    override val previous = "Previous"
    override val next = "Next"
    override val questionText = "Question text"
    override val questionTextHindi = "Question text in Hindi"
    override val selectCorrectAnswer = "Select the correct answer"
    override val addOption = "Add option"
    override val removeLastOption = "Remove last option"
    override val answerTime = "Answer time in seconds"
    override val answerExplanation = "Answer explanation (optional)"
    override val answerExplanationHindi = "Answer explanation in Hindi (optional)"
    override val moveEarlier = "Move earlier"
    override val moveLater = "Move later"
    override val removeQuestion = "Remove question"
    override val addQuestion = "Add question"
    override val saveDraft = "Save quiz draft"
    override val previewQuiz = "Preview quiz"
    override val secondsUnit = "sec"
    override val addQuestionText = "Add question text in the editor."
    override val entryAndAwards = "Entry and awards"
    override val publishStudyAssessment = "Publish study assessment"
    override val publishFreeQuiz = "Publish free quiz"
    override val continueEditing = "Continue editing"

    override fun recoverLocalChanges(title: String) = "Recover local changes · $title"

    /**
     * For example, `kindAndFee(true, "50")` gives "Standalone quiz · 50". The fee is inserted
     * exactly as passed, including any currency sign.
     */
    override fun kindAndFee(standalone: Boolean, fee: String) =
        (if (standalone) "Standalone quiz" else "Live quiz") + " · $fee"

    override fun resumeChanges(title: String) = "Resume changes · $title"

    override fun editDraft(title: String) = "Edit draft · $title"

    override fun duplicate(title: String) = "Duplicate $title"

    /**
     * The second `if` takes the rest of the expression as its operand, so the two halves join
     * directly. For example, `editorTitle(false, false)` gives "Edit live quiz" and
     * `editorTitle(true, true)` gives "Create standalone quiz".
     */
    override fun editorTitle(create: Boolean, standalone: Boolean) =
        (if (create) "Create " else "Edit ") + if (standalone) "standalone quiz" else "live quiz"

    override fun startTime(zone: String?) = "Start time" + if (zone == null) "" else " · $zone"

    /**
     * `number` is shown as received, so a caller that passes a zero-based index would show
     * "Question 0 of 5".
     */
    override fun questionOf(number: Int, total: Int) = "Question $number of $total"

    override fun markOptionCorrect(number: Int) = "Mark option $number correct"

    /**
     * Gives the same text as `optionField`, so both produce "Option 3" for 3.
     */
    override fun option(number: Int) = "Option $number"

    override fun optionField(number: Int) = "Option $number"

    override fun optionHindi(number: Int) = "Option $number in Hindi"

    /**
     * For example, `participantPreview(false)` gives "Participant preview · live quiz".
     */
    override fun participantPreview(standalone: Boolean) =
        "Participant preview · " + if (standalone) "standalone quiz" else "live quiz"

    /**
     * When `seconds` is null, the suffix is dropped entirely. For example, `(2, 10, "30")` gives
     * "Question 2 of 10 · 30 sec", while `(2, 10, null)` gives "Question 2 of 10". The unit is
     * written inline here rather than taken from `secondsUnit`.
     */
    override fun previewQuestion(number: Int, total: Int, seconds: String?) =
        "Question $number of $total" + if (seconds == null) "" else " · $seconds sec"

    /**
     * Unlike `startTime`, the zone here is non-null, so the sentence always names a zone.
     */
    override fun enterValidStart(zone: String) =
        "Enter a valid start time in $zone before publishing."
}
