/*
 * English strings for the MainActivityText contract: fixed labels and prompts, plus two functions
 * that build text from runtime values. Each value is set once in a singleton object.
 * MainActivityHindi implements the same contract, so any member added to MainActivityText must be
 * added to both objects.
 */
package app.veldatia.mobile

object MainActivityEnglish : MainActivityText {
    override val back = "Back"
    override val signIn = "Sign in"
    override val account = "Account"
    override val retry = "Retry"
    override val instituteDirectory = "Coaching institutes"
    override val searchInstitutes = "Search exams, quizzes or institutes"
    override val clear = "Clear"
    override val allExams = "All exams"
    override val following = "Following"
    override val yourQuizzes = "Your quizzes"
    override val yourWorkspace = "Your workspace"
    override val createProfilePrompt = "Set up your coaching centre to run live quizzes and timed practice tests."
    override val signInForQuizzes = "Sign in to see your registrations, open the lobby and review past answers."
    override val signInForFollowing = "Sign in to see new tests from the coaching centres you follow."
    override val createInstitute = "Create institute"
    override val resumeInstituteSetup = "Resume institute setup"
    override val quizzesFromYourInstitutes = "Quizzes from your institutes"
    override val yourInstitutes = "Your institutes"
    override val noInstitutesYet = "No institutes have published a profile yet."
    override val noInstitutesMatch = "No institutes match your search."
    override val followingEmpty = "Institutes you follow will appear here."
    override val quizzesEmpty = "Enroll in a quiz to return to its lobby, questions and results here."
    override val workspaceEmpty = "Your institute profiles will appear here."
    override val published = "Published"
    override val privateDraft = "Private draft"
    /**
     * The text ends at "starts in" with no time in it, so whatever shows it must supply the time.
     */
    override val enteredStartsIn = "You're in · starts in"

    /**
     * Picks the singular noun only for exactly 1: an input of 1 gives "1 institute", while 0 gives
     * "0 institutes" and 12 gives "12 institutes". Negative counts fall into the plural branch.
     */
    override fun instituteCount(count: Int): String =
        "$count ${if (count == 1) "institute" else "institutes"}"

    /**
     * The quiz name is put in after the separator unchanged: "JEE Mock 3" gives "Registration open
     * · JEE Mock 3".
     */
    override fun openForEnrollment(quiz: String): String = "Registration open · $quiz"
}
