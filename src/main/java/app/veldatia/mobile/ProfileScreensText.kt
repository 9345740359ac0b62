/*
 * The text of the institute profile, account and sign-in screens, in English and Hindi, chosen by
 * worded from the current language.
 */
package app.veldatia.mobile

/** Profile-screen copy in English and Hindi. */
internal val profileScreensText: ProfileScreensText
    get() = worded(ProfileScreensEnglish, ProfileScreensHindi)

/**
 * Each implementing object must define every member, so a new string has to be added to every
 * language's object.
 */
interface ProfileScreensText {
    val profilePreview: String
    fun previewNote(published: Boolean): String
    val privateDraft: String
    val instituteProfile: String
    val unfollowInstitute: String
    val followInstitute: String
    val followHint: String
    val resumeProfileChanges: String
    val editProfile: String
    val shareInstitute: String
    fun unsentRatings(count: Int): String
    val signInEmail: String
    val displayName: String
    val saveDisplayName: String
    val publicContact: String
    val timeZone: String
    fun enterCodeSentTo(email: String): String
    val saveProfileChanges: String
    val publishProfile: String
    val continueEditing: String
    val quizzes: String
    val yourAccount: String
    val signOut: String
    val checkYourEmail: String
    val signIn: String
    val enterEmailForCode: String
    val signInCode: String
    val emailAddress: String
    val verifyCode: String
    val sendCode: String
    val sendAnotherCode: String
    val changeEmail: String
    val paidAssessmentEmail: String
    val unsentBody: String
    val signOutAndDiscard: String
    val staySignedIn: String
}
