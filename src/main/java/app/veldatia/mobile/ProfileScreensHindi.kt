/*
 * Hindi text for the institute profile, account and sign-in screens, one member for each member of
 * ProfileScreensText, in the same order as ProfileScreensEnglish.
 */
package app.veldatia.mobile

/**
 * Supplies the Hindi wording for every member of ProfileScreensText: fixed strings as vals, and
 * three functions that build text from an argument. Callers reach it through profileScreensText,
 * which passes it with the English object to worded.
 */
object ProfileScreensHindi : ProfileScreensText {
    override val profilePreview: String = "प्रोफ़ाइल प्रीव्यू"
    /**
     * A fixed opening sentence is followed by one of two closing sentences: published true picks
     * the first branch, and false picks the second.
     */
    override fun previewNote(published: Boolean) = "छात्रों को दिखने वाली जानकारी जाँचें। ${
        if (published) {
            "सहेजने तक आपके बदलाव सार्वजनिक नहीं होंगे।"
        } else {
            "प्रकाशित करने तक कुछ भी सार्वजनिक नहीं होगा।"
        }
    }"
    override val privateDraft: String = "निजी ड्राफ़्ट"
    override val instituteProfile: String = "संस्थान प्रोफ़ाइल"
    override val unfollowInstitute: String = "संस्थान को अनफ़ॉलो करें"
    override val followInstitute: String = "संस्थान को फ़ॉलो करें"
    override val followHint: String = "मुफ़्त \u00b7 हर नया क्विज़ देखें"
    override val resumeProfileChanges: String = "प्रोफ़ाइल के बदलाव जारी रखें"
    override val editProfile: String = "प्रोफ़ाइल बदलें"
    override val shareInstitute: String = "संस्थान शेयर करें"
    /**
     * count is inserted as it is, and the wording has no separate singular form, so 1 and 3 share
     * the same text, for example "3 रेटिंग अभी भेजी नहीं गई".
     */
    override fun unsentRatings(count: Int) = "$count रेटिंग अभी भेजी नहीं गई"
    override val signInEmail: String = "साइन-इन ईमेल"
    override val displayName: String = "दिखने वाला नाम"
    override val saveDisplayName: String = "नाम सहेजें"
    override val publicContact: String = "सार्वजनिक संपर्क"
    override val timeZone: String = "समय क्षेत्र"
    /**
     * The email is put unchanged at the start of the sentence, and ${email} works the same as
     * $email here.
     */
    override fun enterCodeSentTo(email: String) = "${email} पर भेजा गया छह अंकों का कोड डालें।"
    override val saveProfileChanges: String = "प्रोफ़ाइल के बदलाव सहेजें"
    override val publishProfile: String = "प्रोफ़ाइल प्रकाशित करें"
    override val continueEditing: String = "बदलाव जारी रखें"
    override val quizzes: String = "क्विज़"
    override val yourAccount: String = "आपका खाता"
    override val signOut: String = "साइन आउट"
    override val checkYourEmail: String = "अपना ईमेल देखें"
    override val signIn: String = "साइन इन करें"
    override val enterEmailForCode: String = "नए हैं? पहली बार साइन इन करने पर आपका खाता बन जाएगा। हम छह अंकों का कोड ईमेल करेंगे।"
    override val signInCode: String = "साइन-इन कोड"
    override val emailAddress: String = "ईमेल पता"
    override val verifyCode: String = "कोड सत्यापित करें"
    override val sendCode: String = "कोड भेजें"
    override val sendAnotherCode: String = "दूसरा कोड भेजें"
    override val changeEmail: String = "ईमेल बदलें"
    override val paidAssessmentEmail: String = "पेड असेसमेंट के लिए वही ईमेल डालें जो रजिस्ट्रेशन में दिया था।"
    override val unsentBody: String = "आपका पिछला रिवीजन सेवा तक नहीं पहुँचा, शायद कनेक्शन नहीं है। अभी साइन आउट करने पर वह हट जाएगा।"
    override val signOutAndDiscard: String = "साइन आउट करें और हटाएँ"
    override val staySignedIn: String = "साइन इन रहें"
}
