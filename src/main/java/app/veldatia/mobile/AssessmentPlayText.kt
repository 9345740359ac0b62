/*
 * Supplies the localized strings for the assessment play screens, with fixed labels as properties
 * and phrases that embed counts, times or titles as functions. The shared instance is produced on
 * every read by worded from an English and a Hindi implementation, so callers read
 * assessmentPlayText when needed instead of keeping one instance.
 */
package app.veldatia.mobile

/**
 * Every member must be implemented by each language, and the functions format their own numbers
 * into the text.
 */
interface AssessmentPlayText {
  val confirmAnswer: String
  fun entryConfirmed(opens: String): String
  val openingRehearsal: String
  val waitingForHost: String
  val answersLocked: String
  val reconnecting: String
  val requestFailed: String
  fun timerStarts(minutes: Int): String
  val timeUp: String
  fun closes(time: String): String
  val ownPace: String
  fun rehearsalAndPhase(title: String, phase: String): String
  fun answeredSoFar(answered: Int, total: Int): String
  fun lastConfirmedAnswer(answer: String): String
  fun question(number: Int): String
  val noAnswerRecorded: String
  val submitTitle: String
  val submitBody: String
  val submitAttempt: String
  val keepWorking: String
  val attemptSubmitted: String
  val rehearsalComplete: String
  val startAttempt: String
  val openingAssessment: String
  val privateRehearsal: String
  val rehearsalNote: String
  val openTestQuestion: String
  val lockTestAnswers: String
  val leaveRehearsal: String
  fun testScore(score: Int, total: Int): String
  fun answerSaved(answer: String): String
  fun correctAnswer(answer: String): String
  fun rehearse(title: String): String
  fun secondsRemaining(seconds: Long): String
  fun yourAnswer(answer: String): String
  fun timeAndProgress(remaining: Long, answered: Int, total: Int): String
  fun testCounts(participants: Int, answers: Int): String
  val invitationCode: String
  val shareInvitationCode: String
  val rehearsePrivately: String
  val joinRehearsal: String
  fun enrolled(count: Int): String
  val finishAttempt: String
  val assessmentClosed: String
  val privateRehearsals: String
  val finishRehearsal: String
  val revealTestAnswer: String
  val assessmentCancelled: String
}

/**
 * This is a getter, not a stored value, so worded runs again on each access.
 */
val assessmentPlayText: AssessmentPlayText
  get() = worded(AssessmentPlayEnglish, AssessmentPlayHindi)
