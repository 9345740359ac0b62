/*
 * Supplies the Hindi wording for the institute onboarding flow as a singleton implementation of
 * InstituteOnboardingText. Most members are fixed strings. The four functions build their text
 * around a step number or a platform name that the caller passes in. instituteOnboardingText hands
 * out either this object or the English one through worded, so any member added to the interface
 * needs a Hindi value here too.
 */
package app.veldatia.mobile

object InstituteOnboardingHindi : InstituteOnboardingText {
    /**
     * The limits quoted in these messages, such as 100 and 800 characters, are text only; nothing
     * in this object checks them.
     */
    override val nameIssue = "संस्थान का नाम लिखें, जो 100 अक्षरों से लंबा न हो।"
    override val handleIssue = "हैंडल 2–64 अक्षरों का रखें: अंग्रेज़ी के छोटे अक्षर, अंक और बीच में एक-एक हाइफ़न।"
    override val descriptionIssue = "विवरण जोड़ें, जो 800 अक्षरों से लंबा न हो।"
    override val emailIssue = "सही सार्वजनिक संपर्क ईमेल डालें।"
    override val timeZoneIssue = "Asia/Kolkata जैसा समय क्षेत्र लिखें।"
    override val detailsTitle = "संस्थान का विवरण"
    override val locationTitle = "स्थान और तैयारी"
    override val photoTitle = "फ़ोटो और लिंक"
    override val instituteName = "संस्थान का नाम"
    override val instituteHandle = "संस्थान का हैंडल"
    override val description = "विवरण"
    override val publicContactEmail = "सार्वजनिक संपर्क ईमेल"
    override val website = "वेबसाइट"
    override val timeZone = "समय क्षेत्र"
    override val publicAddress = "संस्थान का सार्वजनिक पता"
    override val addressPlaceholder = "गली, शहर, राज्य और पिन कोड"
    override val competitionsHeading = "जिन प्रतियोगी परीक्षाओं की आप तैयारी कराते हैं"
    override val otherCompetition = "अन्य प्रतियोगी परीक्षा"
    override val addCompetition = "प्रतियोगी परीक्षा जोड़ें"
    override val photoOrLogo = "संस्थान की फ़ोटो या लोगो"
    override val changePhoto = "फ़ोटो बदलें"
    override val choosePhoto = "फ़ोटो चुनें"
    override val removePhoto = "फ़ोटो हटाएँ"
    override val linksHeading = "वेबसाइट और सोशल मीडिया खाते (वैकल्पिक)"

    /**
     * step counts from zero: step 0 reads step 1 of 4 and step 2 reads step 3 of 4, while step 3
     * drops the institute-profile prefix and reads step 4 of 4.
     */
    override fun progress(step: Int) =
        if (step == 3) "4 में से चरण 4" else "संस्थान की प्रोफ़ाइल · 4 में से चरण ${step + 1}"

    override fun linkIssue(platform: String?) = "$platform के लिए पूरा HTTPS लिंक डालें।"
    override fun urlLabel(platform: String) = "$platform का URL"
    override val addLink = "लिंक जोड़ें"
    override fun removeLink(platform: String) = "$platform हटाएँ"
    override val previewProfile = "प्रोफ़ाइल का पूर्वावलोकन देखें"
    override val continueStep = "जारी रखें"
    override val saveDraft = "ड्राफ़्ट सहेजें"
    override val competitionPreparation = "प्रतियोगी परीक्षाओं की तैयारी"
    override val address = "पता"
    override val findUsOnline = "हमसे ऑनलाइन जुड़ें"
    override val noAppForLink = "इस लिंक को खोलने के लिए कोई ऐप उपलब्ध नहीं है।"
}
