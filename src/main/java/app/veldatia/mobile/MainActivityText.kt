/*
 * Main-screen strings come through worded, which picks the English or Hindi object behind one
 * shared interface.
 */
package app.veldatia.mobile

/** Main-activity copy in English and Hindi. */
internal val mainActivityText: MainActivityText
    get() = worded(
        english = MainActivityEnglish,
        hindi = MainActivityHindi,
    )

/**
 * Each implementing object must define every member, so a new string has to be added to every
 * language's object.
 */
internal interface MainActivityText {
    val yourWorkspace: String
    val workspaceEmpty: String
    val signIn: String
    val resumeInstituteSetup: String
    val signInForFollowing: String
    val following: String
    val followingEmpty: String
    val yourInstitutes: String
    val signInForQuizzes: String
    val quizzesFromYourInstitutes: String
    val quizzesEmpty: String
    val createInstitute: String
    val enteredStartsIn: String
    // Functions rather than properties, because the text embeds a value such as a quiz name or a
    // count.
    fun openForEnrollment(quiz: String): String
    val yourQuizzes: String
    val instituteDirectory: String
    val searchInstitutes: String
    val clear: String
    val account: String
    val createProfilePrompt: String
    val allExams: String
    fun instituteCount(count: Int): String
    val retry: String
    val noInstitutesMatch: String
    val noInstitutesYet: String
    val privateDraft: String
    val published: String
    val back: String
}
