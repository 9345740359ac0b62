/*
 * English wording for the assessment and private rehearsal screens, supplied through
 * AssessmentPlayText. Fixed labels are plain values. Text that depends on counts, times, titles or
 * answers is a function that puts its arguments into the sentence as given. Callers therefore pass
 * times and answers already formatted.
 */
package app.veldatia.mobile

object AssessmentPlayEnglish : AssessmentPlayText {
    override val requestFailed = "Request failed."
    override val reconnecting = "Connection interrupted. Reconnecting…"
    override val confirmAnswer = "Confirm answer"
    override val openingAssessment = "Opening assessment…"
    override val assessmentClosed = "Assessment closed"
    override val assessmentCancelled = "Assessment cancelled"
    override val ownPace = "Students work at their own pace. Results are released when the assessment closes."
    override val startAttempt = "Start attempt"
    /**
     * The time string is inserted unchanged, so any date formatting happens in the caller.
     */
    override fun closes(time: String) = "Closes $time"
    override val finishAttempt = "Finish attempt"

    override fun question(number: Int) = "Question $number"
    override fun answerSaved(answer: String) = "Answer saved · $answer"
    override fun correctAnswer(answer: String) = "Correct answer · $answer"
    override fun lastConfirmedAnswer(answer: String) = "Last confirmed answer · $answer"
    /**
     * There is no singular form, so a count of 1 reads "1 enrolled".
     */
    override fun enrolled(count: Int) = "$count enrolled"
    override fun entryConfirmed(opens: String) = "Your entry is confirmed. The assessment opens $opens."
    /**
     * The minutes form a hyphenated adjective: 30 gives "Your 30-minute timer starts when you
     * begin…".
     */
    override fun timerStarts(minutes: Int) =
        "Your $minutes-minute timer starts when you begin. Answers are final after confirmation."

    /**
     * remaining is split into whole minutes and leftover seconds without zero padding. For
     * example, 125 gives "2m 5s remaining" and 61 gives "1m 1s".
     */
    override fun timeAndProgress(remaining: Long, answered: Int, total: Int) =
        "${remaining / 60}m ${remaining % 60}s remaining · $answered / $total answered"

    override val submitTitle = "Submit your attempt?"
    override val submitBody = "Unanswered questions receive zero points. You cannot change answers after submission."
    override val submitAttempt = "Submit attempt"
    override val keepWorking = "Keep working"
    override val timeUp = "Time is up"
    override val attemptSubmitted = "Attempt submitted"
    override fun answeredSoFar(answered: Int, total: Int) =
        "$answered of $total answered. Return after the assessment closes for your score and review."

    override val rehearsePrivately = "Rehearse privately"
    override fun rehearse(title: String) = "Rehearse · $title"
    override val privateRehearsals = "Private rehearsals"
    override val invitationCode = "Rehearsal invitation code"
    override val joinRehearsal = "Join rehearsal"
    override val privateRehearsal = "Private rehearsal"
    /**
     * The title and phase are joined with the same middle dot separator used by answerSaved,
     * rehearse and testScore.
     */
    override fun rehearsalAndPhase(title: String, phase: String) = "$title · $phase"
    override fun testCounts(participants: Int, answers: Int) = "$participants test participants · $answers answers this round"
    override val rehearsalNote = "Nothing here is scored, charged or announced."
    override val leaveRehearsal = "Leave rehearsal"
    override val openingRehearsal = "Opening rehearsal…"
    override val waitingForHost = "Waiting for the rehearsal host to open the first question."
    override val answersLocked = "Answers locked"
    /**
     * Seconds are printed raw rather than split into minutes as timeAndProgress does, so 90 reads
     * "90s remaining".
     */
    override fun secondsRemaining(seconds: Long) = "${seconds}s remaining"
    override val openTestQuestion = "Open test question"
    override val lockTestAnswers = "Lock test answers"
    override val revealTestAnswer = "Reveal test answer"
    override val finishRehearsal = "Finish rehearsal"
    override val rehearsalComplete = "Rehearsal complete"
    /**
     * Score and total are separated by a spaced slash: 7 and 10 give "Test score · 7 / 10".
     */
    override fun testScore(score: Int, total: Int) = "Test score · $score / $total"
    override fun yourAnswer(answer: String) = "Your answer · $answer"
    override val noAnswerRecorded = "No answer recorded"
    override val shareInvitationCode = "Share this invitation code with your test participants."
}
