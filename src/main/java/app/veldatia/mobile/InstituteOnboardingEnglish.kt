/*
 * Supplies the English text for the institute-profile onboarding screens by implementing
 * `InstituteOnboardingText`. Each member is either a fixed label, heading or validation message,
 * or a function that inserts a step number or platform name into a sentence.
 */
package app.veldatia.mobile

/** English copy for the institute-profile onboarding flow. */
object InstituteOnboardingEnglish : InstituteOnboardingText {
    /**
     * `step` counts from zero. Step 0 reads "Institute profile · Step 1 of 4", and step 3 drops
     * the prefix and reads only "Step 4 of 4".
     */
    override fun progress(step: Int) = if (step == 3) "Step 4 of 4" else "Institute profile · Step ${step + 1} of 4"
    override val website = "Website"
    override val nameIssue = "Enter an institute name of up to 100 characters."
    override val handleIssue = "Use a handle of 2–64 lowercase letters, numbers and single hyphens."
    override val descriptionIssue = "Add a description of up to 800 characters."
    override val emailIssue = "Enter a valid public contact email."
    override val timeZoneIssue = "Use a time zone such as Asia/Kolkata."
    override val detailsTitle = "Institute details"
    override val locationTitle = "Location & preparation"
    override val photoTitle = "Photo & links"
    override val instituteName = "Institute name"
    override val instituteHandle = "Institute handle"
    override val description = "Description"
    override val publicContactEmail = "Public contact email"
    override val timeZone = "Time zone"
    override val publicAddress = "Public institute address"
    override val addressPlaceholder = "Street, city, state and PIN code"
    override val competitionsHeading = "Competitions you prepare students for"
    override val otherCompetition = "Other competition"
    override val addCompetition = "Add competition"
    override val photoOrLogo = "Institute photo or logo"
    override val changePhoto = "Change photo"
    override val choosePhoto = "Choose photo"
    override val removePhoto = "Remove photo"
    override val linksHeading = "Website and social accounts (optional)"
    override val addLink = "Add link"
    /**
     * The platform name is inserted as given. For example, "Website" gives "Website URL".
     */
    override fun urlLabel(platform: String) = "$platform URL"
    /**
     * Uses the same platform name as `urlLabel`, so "Website" gives "Remove Website".
     */
    override fun removeLink(platform: String) = "Remove $platform"
    override val previewProfile = "Preview profile"
    override val continueStep = "Continue"
    override val saveDraft = "Save draft"
    override val competitionPreparation = "Competition preparation"
    override val address = "Address"
    override val findUsOnline = "Find us online"
    override val noAppForLink = "No app is available to open this link."
    /**
     * The platform parameter is nullable, and the string template inserts whatever value it holds
     * directly into the message.
     */
    override fun linkIssue(platform: String?) = "Enter a full HTTPS link for $platform."
}
