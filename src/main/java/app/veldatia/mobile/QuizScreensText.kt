/*
 * Declares every piece of quiz screen wording that a language set must supply. Fixed texts are
 * vals, and texts built around a title, number, total, zone, fee or flag are functions. The Hindi
 * object implements it, and quizScreensText returns a set through worded, so screens read wording
 * only through this type. Every member added here must be supplied by each implementation.
 */
package app.veldatia.mobile

interface QuizScreensText {
    val resumeLiveDraft: String
    val createLiveQuiz: String
    val resumeStandaloneDraft: String
    val createStandaloneQuiz: String
    val reloadQuizzes: String
    val noPublishedQuizzes: String
    fun recoverLocalChanges(title: String): String
    fun kindAndFee(standalone: Boolean, fee: String): String
    fun resumeChanges(title: String): String
    fun editDraft(title: String): String
    fun duplicate(title: String): String
    fun editorTitle(creating: Boolean, standalone: Boolean): String
    /**
     * The zone may be null here, while enterValidStart requires a non-null zone.
     */
    fun startTime(zone: String?): String
    val bothLanguagesHint: String
    val quizTitle: String
    val quizTitleHindi: String
    fun questionOf(number: Int, total: Int): String
    val previous: String
    val next: String
    val questionText: String
    val questionTextHindi: String
    val selectCorrectAnswer: String
    fun markOptionCorrect(number: Int): String
    /**
     * The number is placed into the text as given, and no conversion happens at this interface.
     */
    fun option(number: Int): String
    fun optionField(number: Int): String
    fun optionHindi(number: Int): String
    val addOption: String
    val removeLastOption: String
    val answerTime: String
    val secondsUnit: String
    val answerExplanation: String
    val answerExplanationHindi: String
    val moveEarlier: String
    val moveLater: String
    val removeQuestion: String
    val addQuestion: String
    val addQuestionText: String
    val saveDraft: String
    val previewQuiz: String
    val entryAndAwards: String
    fun participantPreview(standalone: Boolean): String
    val publishStudyAssessment: String
    val publishFreeQuiz: String
    val continueEditing: String
    /**
     * A null seconds asks for the question position alone, without an answer time.
     */
    fun previewQuestion(number: Int, total: Int, seconds: String?): String
    val entryFee: String
    val awards: String
    val recognition: String
    fun enterValidStart(zone: String): String
}
