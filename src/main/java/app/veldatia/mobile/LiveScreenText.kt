/*
 * Declares every piece of text the live quiz screen shows: fixed strings for labels and headlines,
 * and functions for messages that carry counts, seconds, answers, fees, times or question numbers.
 * Each language supplies its own implementation, and the screen reads from whichever instance it
 * is given, so a member added here must be added to every implementation.
 */
package app.veldatia.mobile

interface LiveScreenText {
    val acceptRulesAndEnroll: String
    val answersLocked: String
    val answersOpen: String
    val answerRevealed: String
    val checkingRound: String
    val confirmedInMyQuizzes: String
    val correctTag: String
    val countsAsMissed: String
    val enrollGuidance: String
    val enrollmentClosed: String
    val enrollmentNotOpened: String
    val finishQuiz: String
    val firstAnswerFinal: String
    val followInstituteToEnroll: String
    val hostAfterFinalReveal: String
    val hostAfterLock: String
    val hostConsole: String
    val hostRevealsNext: String
    val hostWhileOpen: String
    val live: String
    val livePlayAlong: String
    val missedHeadline: String
    val noAnswerRecorded: String
    val openingQuiz: String
    val questionWord: String
    val quizComplete: String
    val readQuestionInEnglish: String
    val readQuestionInHindi: String
    val resultsAfterFinish: String
    val revealAnswer: String
    val rightHeadline: String
    val secondsUnit: String
    val shownAfterLock: String
    val standaloneAssessment: String
    val startQuiz: String
    val submitAnswer: String
    val timeLeft: String
    val waitingForConfirmation: String
    val why: String
    val wrongHeadline: String

    /**
     * These take raw values rather than finished text, so each implementation decides how numbers,
     * plurals and word order appear.
     */
    fun enrolled(count: Int): String
    fun answered(count: Int, entries: Int): String
    fun roundTotals(correct: Int, incorrect: Int, missed: Int): String
    fun yourScore(score: Int, total: Int): String
    fun responseCount(count: Int): String
    fun secondsRemaining(seconds: Long): String
    fun yourAnswer(answer: String): String
    fun yourAnswerTag(letter: String): String
    fun answerSaved(answer: String): String
    fun correctAnswer(answer: String): String
    fun unanswered(count: Int): String
    fun entryAndQuestions(fee: String, total: Int): String
    fun starts(time: String): String
    fun questionOf(number: Int, total: Int): String
    fun question(number: Int): String
    fun nextOnCue(number: Int): String
    fun openQuestion(number: Int): String
    fun hostAfterReveal(next: Int): String
    /**
     * Question, prompt and phase come in separately, leaving their order and joining to each
     * language.
     */
    fun roundAnnouncement(question: String, prompt: String, phase: String): String
}
