/*
 * Hindi strings for the same MainActivityText contract as MainActivityEnglish, with one singleton
 * value per label and two formatting functions. The two objects must stay in step, because the
 * interface requires every member from each. Only the wording and the pluralisation rule in
 * instituteCount differ from the English object.
 */
package app.veldatia.mobile

object MainActivityHindi : MainActivityText {
    override val back = "वापस"
    override val signIn = "साइन इन करें"
    override val account = "खाता"
    override val retry = "फिर कोशिश करें"
    override val instituteDirectory = "कोचिंग संस्थान"
    override val searchInstitutes = "परीक्षा, टेस्ट या संस्थान खोजें"
    override val clear = "साफ़ करें"
    override val allExams = "सभी परीक्षाएँ"
    override val following = "फ़ॉलो"
    override val yourQuizzes = "आपके क्विज़"
    override val yourWorkspace = "मेरा संस्थान"
    override val createProfilePrompt = "लाइव क्विज़ और तय समय वाले अभ्यास टेस्ट के लिए अपने संस्थान की प्रोफ़ाइल बनाएँ।"
    override val signInForQuizzes = "रजिस्ट्रेशन देखने, लाइव टेस्ट में शामिल होने और पुराने उत्तर जाँचने के लिए साइन इन करें।"
    override val signInForFollowing = "जिन संस्थानों को आप फ़ॉलो करते हैं, उनके नए टेस्ट देखने के लिए साइन इन करें।"
    override val createInstitute = "संस्थान बनाएँ"
    override val resumeInstituteSetup = "संस्थान का सेटअप जारी रखें"
    override val quizzesFromYourInstitutes = "आपके संस्थानों के क्विज़"
    override val yourInstitutes = "आपके संस्थान"
    override val noInstitutesYet = "अभी तक किसी संस्थान ने प्रोफ़ाइल प्रकाशित नहीं की है।"
    override val noInstitutesMatch = "आपकी खोज से मेल खाने वाला कोई संस्थान नहीं मिला।"
    override val followingEmpty = "जिन संस्थानों को आप फ़ॉलो करते हैं, वे यहाँ दिखेंगे।"
    override val quizzesEmpty = "किसी क्विज़ में नामांकन करें, फिर उसकी लॉबी, प्रश्न और परिणाम यहाँ मिलेंगे।"
    override val workspaceEmpty = "आपके संस्थानों की प्रोफ़ाइल यहाँ दिखेंगी।"
    override val published = "प्रकाशित"
    override val privateDraft = "निजी ड्राफ़्ट"
    /**
     * As in English, this text ends without a time value, so the caller must append it.
     */
    override val enteredStartsIn = "आपका नामांकन है · शुरू होने में"

    /**
     * Unlike the English object, there is no branch on the count: the same noun follows every
     * number, so 1 gives "1 संस्थान" and 12 gives "12 संस्थान".
     */
    override fun instituteCount(count: Int): String = "$count संस्थान"
    /**
     * The quiz name is appended unchanged after the separator, just as in the English version.
     */
    override fun openForEnrollment(quiz: String): String = "नामांकन खुला है · $quiz"
}
