/*
 * Provides the English text for a live quiz screen's participant and host views. It is a singleton
 * implementing LiveScreenText, with entries grouped by screen area. Properties are fixed strings.
 * Functions insert caller-supplied values, such as a fee or time that is already formatted, into
 * fixed templates. The only logic is a singular or plural choice for some counts. It holds no
 * state, so its members can be read in any order.
 */
package app.veldatia.mobile

object LiveScreenEnglish : LiveScreenText {
  // Participant chrome
  override val openingQuiz = "Opening quiz…"
  override val standaloneAssessment = "Standalone assessment"
  override val hostConsole = "Host console"
  override val livePlayAlong = "Live quiz"
  /**
   * Only a total of exactly 1 takes the singular, so 0 gives "questions"; for example, fee "Free"
   * and total 10 give "Free entry · 10 questions".
   */
  override fun entryAndQuestions(fee: String, total: Int) =
    "$fee entry · $total ${if (total == 1) "question" else "questions"}"
  /**
   * The time is inserted unchanged, so any formatting or localisation must be done by the caller.
   */
  override fun starts(time: String) = "Starts $time"
  override fun enrolled(count: Int) = "$count enrolled"
  /**
   * Score and total are shown as given, with no range check, such as "Your score · 7 / 10".
   */
  override fun yourScore(score: Int, total: Int) = "Your score · $score / $total"
  override val confirmedInMyQuizzes = "Confirmed study assessments appear in My quizzes."
  override val enrollmentClosed = "Enrollment closed"
  override val enrollmentNotOpened = "Enrollment has not opened."
  override val enrollGuidance =
    "Enroll before the scheduled start. The first answer you submit in each round is final. Each correct answer earns one point."
  override val acceptRulesAndEnroll = "Accept rules and enroll"
  override val followInstituteToEnroll = "Follow institute to enroll"
  override val quizComplete = "Quiz complete"
  override val answerRevealed = "Answer revealed"
  override val answersOpen = "Answers open"
  override val answersLocked = "Answers locked"

  // Host chrome
  override val startQuiz = "Start quiz"
  override val finishQuiz = "Finish quiz"
  override val hostWhileOpen = "Players can answer until the timer ends. You can then reveal the result."
  override val hostAfterLock = "Answers are locked. Reveal the correct answer to all players when you’re ready."
  override val hostAfterFinalReveal = "Finish the quiz to review the standings, then announce the winners."
  override val checkingRound = "Checking the round status…"

  // Bottom controls and locked answer states
  override val revealAnswer = "Reveal round results"
  override val waitingForConfirmation = "Waiting for answer confirmation…"
  override val submitAnswer = "Submit answer"
  override val noAnswerRecorded = "No answer recorded"

  // Bilingual questions
  override val readQuestionInHindi = "Read this question in Hindi"
  override val readQuestionInEnglish = "Read this question in English"

  // Question room
  override val questionWord = "Question"
  override fun question(number: Int) = "Question $number"
  override fun questionOf(number: Int, total: Int) = "Question $number of $total"
  override val timeLeft = "Time left"
  override val secondsUnit = "s"
  override fun secondsRemaining(seconds: Long) = "$seconds seconds remaining"
  /**
   * A period follows the question label and the phase, but not the prompt, which keeps its own
   * punctuation: "Question 3", "Which is largest?", "Answers open" give "Question 3. Which is
   * largest? Answers open.".
   */
  override fun roundAnnouncement(question: String, prompt: String, phase: String) =
    "$question. $prompt $phase."
  override val live = "Live"
  override fun answered(count: Int, entries: Int) = "$count of $entries answered"
  override val firstAnswerFinal = "Your first submitted answer is final."
  override val shownAfterLock = "After time runs out, the host will reveal the result."
  override val hostRevealsNext = "Answers are locked. Waiting for the host to reveal the result."

  // Round transition and result room
  override fun hostAfterReveal(next: Int) =
    "Players are reviewing this result. Open question $next when you’re ready."
  override val countsAsMissed = "This question counts as missed. Waiting for the host to reveal the result."
  override val rightHeadline = "Correct!"
  override val wrongHeadline = "Not this time"
  override val missedHeadline = "Time’s up"
  /**
   * Only a count of 1 is singular; 0 gives "0 responses".
   */
  override fun responseCount(count: Int) = if (count == 1) "1 response" else "$count responses"
  /**
   * No singular forms are used, so 4, 2, 1 give "4 correct · 2 incorrect · 1 unanswered".
   */
  override fun roundTotals(correct: Int, incorrect: Int, missed: Int) =
    "$correct correct · $incorrect incorrect · $missed unanswered"
  override val correctTag = "Correct"
  override fun unanswered(count: Int) = "$count unanswered"
  override fun openQuestion(number: Int) = "Open question $number"
  override fun answerSaved(answer: String) = "Answer saved · $answer"
  override fun yourAnswer(answer: String) = "Your answer · $answer"
  override fun correctAnswer(answer: String) = "Correct answer · $answer"
  override val why = "Why"
  /**
   * Gives the same text as yourAnswer, but it is meant for a single option letter rather than the
   * full answer.
   */
  override fun yourAnswerTag(letter: String) = "Your answer · $letter"
  override fun nextOnCue(number: Int) = "Waiting for the host to open question $number."
  override val resultsAfterFinish = "Waiting for the host to finish the quiz and release the standings."
}
