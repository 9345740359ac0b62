/*
 * Declares every piece of text the institute onboarding flow shows, so each language object must
 * supply all of it.
 */
package app.veldatia.mobile

interface InstituteOnboardingText {
    val nameIssue: String
    val handleIssue: String
    val descriptionIssue: String
    val emailIssue: String
    val timeZoneIssue: String
    val detailsTitle: String
    val locationTitle: String
    val photoTitle: String
    val instituteName: String
    val instituteHandle: String
    val description: String
    val publicContactEmail: String
    val website: String
    val timeZone: String
    val publicAddress: String
    val addressPlaceholder: String
    val competitionsHeading: String
    val otherCompetition: String
    val addCompetition: String
    val photoOrLogo: String
    val changePhoto: String
    val choosePhoto: String
    val removePhoto: String
    val linksHeading: String
    val addLink: String
    val previewProfile: String
    val continueStep: String
    val saveDraft: String
    val competitionPreparation: String
    val address: String
    val findUsOnline: String
    val noAppForLink: String
    /**
     * step is zero-based, as InstituteOnboardingHindi reads it: it shows step + 1 out of 4 and
     * treats 3 as the last step.
     */
    fun progress(step: Int): String
    /**
     * platform is nullable here, while urlLabel and removeLink require a name.
     */
    fun linkIssue(platform: String?): String
    fun urlLabel(platform: String): String
    fun removeLink(platform: String): String
}
