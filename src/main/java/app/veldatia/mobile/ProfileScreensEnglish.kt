/*
 * Supplies English text for the institute profile, account and sign-in screens by implementing
 * ProfileScreensText as a singleton of fixed strings. Most members are constants read directly,
 * while previewNote, unsentRatings and enterCodeSentTo build their text from the argument each
 * time they are called.
 */
package app.veldatia.mobile

object ProfileScreensEnglish : ProfileScreensText {
    override val profilePreview: String = "Profile preview"
    /**
     * The first sentence is fixed and published picks the second: true says edits stay private
     * until saved, and false says nothing is public before publishing.
     */
    override fun previewNote(published: Boolean) = "Review the details students will see. ${
        if (published) {
            "Your changes are not public until you save them."
        } else {
            "Nothing is public until you publish."
        }
    }"
    override val privateDraft: String = "Private draft"
    override val instituteProfile: String = "Institute profile"
    override val unfollowInstitute: String = "Unfollow institute"
    override val followInstitute: String = "Follow institute"
    override val followHint: String = "Free \u00b7 see every new quiz"
    override val resumeProfileChanges: String = "Resume profile changes"
    override val editProfile: String = "Edit profile"
    override val shareInstitute: String = "Share institute"
    /**
     * Only a count of exactly 1 is singular, so 0 or 3 give plural text such as "3 ratings have
     * not been sent".
     */
    override fun unsentRatings(count: Int) =
        if (count == 1) "$count rating has not been sent" else "$count ratings have not been sent"
    override val signInEmail: String = "Sign-in email"
    override val displayName: String = "Display name"
    override val saveDisplayName: String = "Save display name"
    override val publicContact: String = "Public contact"
    override val timeZone: String = "Time zone"
    /**
     * The email is inserted verbatim, followed by a period.
     */
    override fun enterCodeSentTo(email: String) = "Enter the six-digit code sent to ${email}."
    override val saveProfileChanges: String = "Save profile changes"
    override val publishProfile: String = "Publish profile"
    override val continueEditing: String = "Continue editing"
    override val quizzes: String = "Quizzes"
    override val yourAccount: String = "Your account"
    override val signOut: String = "Sign out"
    override val checkYourEmail: String = "Check your email"
    override val signIn: String = "Sign in"
    override val enterEmailForCode: String = "New here? Your first sign-in creates your account. We’ll email a six-digit code."
    override val signInCode: String = "Sign-in code"
    override val emailAddress: String = "Email address"
    override val verifyCode: String = "Verify code"
    override val sendCode: String = "Send code"
    override val sendAnotherCode: String = "Send another code"
    override val changeEmail: String = "Change email"
    override val paidAssessmentEmail: String = "For a paid assessment, use the email from your registration."
    /**
     * This warns that signing out drops the unsent revision, and the next two strings are the
     * choice labels offered with it.
     */
    override val unsentBody: String = "Your latest revision has not reached the service, most likely because there is no connection. Signing out now discards it."
    override val signOutAndDiscard: String = "Sign out and discard"
    override val staySignedIn: String = "Stay signed in"
}
