/*
 * Supplies the Hindi wording for quiz terms through QuizTermsText, with the same members as
 * QuizTermsEnglish. Values such as fees, times and place numbers are inserted as the caller
 * passes them.
 */
package app.veldatia.mobile

/**
 * Hindi wording of QuizTermsText, handed with QuizTermsEnglish to worded each time quizTermsText
 * is read, so screens reach it only through that getter. The labels are fixed strings. The
 * functions join a caller's value to a fixed phrase, mostly with a " · " separator.
 */
internal object QuizTermsHindi : QuizTermsText {
    override val kindStandalone = "स्टैंडअलोन क्विज़"
    override val kindLive = "लाइव क्विज़"
    override val free = "निःशुल्क"
    override val entryDetails = "प्रवेश की जानकारी"
    override val includesStandalone =
        "इसमें एक समयबद्ध प्रयास, आपका स्कोर और मूल्यांकन बंद होने के बाद उत्तरों की समीक्षा शामिल है।"
    override val includesLive =
        "इसमें लाइव क्विज़ में भागीदारी, आपका स्कोर और खेल के बाद उत्तरों की समीक्षा शामिल है।"
    override val rules = "नियम"
    override val recognitionAwards = "सम्मान पुरस्कार"
    /**
     * Only wording. The rules it states are not computed here: a point per correct answer, a
     * positive score to win, tied players sharing a rank and splitting their places' prizes, and
     * leftover money going to the earliest enrolment.
     */
    override val scoring =
        "हर सही जवाब का एक अंक है। जीतने के लिए धनात्मक स्कोर ज़रूरी है। बराबर अंक वाले खिलाड़ी एक ही रैंक पाते हैं और अपने स्थानों के पुरस्कार बाँटते हैं। बचे हुए पैसे पहले नामांकन करने वाले को मिलते हैं।"
    override val editTerms = "प्रारूप, प्रवेश और पुरस्कार संपादित करें"
    override val formTitle = "क्विज़ का प्रारूप और शर्तें"
    override val modeLive = "लाइव"
    override val modeStandalone = "स्टैंडअलोन"
    override val modeLiveNote = "होस्ट हर प्रश्न खोलता है"
    override val modeStandaloneNote = "अभ्यर्थी खुद शुरू करते हैं"
    override val descriptionField = "क्विज़ का विवरण"
    override val descriptionHindiField = "हिंदी में क्विज़ का विवरण"
    override val opensField = "नामांकन शुरू (वैकल्पिक)"
    override val cutoffField = "नामांकन की अंतिम तिथि (न हो तो शुरुआत का समय)"
    override val closingField = "कार्यक्रम बंद होने का समय"
    override val minutesField = "प्रयास के मिनट"
    override val eligibilityField = "पात्रता"
    override val rulesField = "क्विज़ के नियम"
    override val rulesHindiField = "हिंदी में क्विज़ के नियम"
    override val feeField = "प्रवेश शुल्क रुपये में (निःशुल्क के लिए 0)"
    override val prizesField = "स्थान के अनुसार पुरस्कार रुपये में, अल्पविराम से अलग"
    /**
     * Explains the prizes field: 0 marks a recognition place, an empty list gives recognition to
     * first place, and cash prizes need free entry, the same rule that cashPrizesNeedFreeEntry
     * reports.
     */
    override val prizesHint =
        "सम्मान वाले स्थान के लिए 0 लिखें। खाली सूची पहले स्थान को सम्मान देती है। नकद पुरस्कार के लिए प्रवेश निःशुल्क होना चाहिए।"
    override val claimField = "दावा करने के निर्देश"
    override val contactField = "पुरस्कार संपर्क"
    override val cashPrizesNeedFreeEntry = "नकद पुरस्कार के लिए प्रवेश निःशुल्क होना चाहिए।"
    /**
     * Asks the user to check dates, whole minutes and rupee amounts with at most two decimals.
     */
    override val checkValues = "तारीखें, पूरे मिनट और रुपये की राशि (दो दशमलव तक) जाँचें।"
    override val applyTerms = "शर्तें लागू करें"
    override val discardChanges = "बदलाव छोड़ें"

    override fun feeAndKind(fee: String, kind: String) = "$fee · $kind"
    override fun enrollmentOpens(time: String) = "नामांकन शुरू $time"
    override fun enrollmentCloses(time: String) = "नामांकन बंद $time"
    override fun eventCloses(time: String) = "कार्यक्रम बंद $time"
    /**
     * The minutes go in as a bare number, so attemptLimit(30) reads "प्रयास की सीमा · 30 मिनट".
     */
    override fun attemptLimit(minutes: Int) = "प्रयास की सीमा · $minutes मिनट"
    override fun eligibility(text: String) = "पात्रता · $text"
    override fun totalPrizeMoney(amount: String) = "कुल पुरस्कार राशि · $amount"
    /**
     * The amount arrives already formatted, so placePrize(2, "₹500") gives "स्थान 2 · ₹500".
     */
    override fun placePrize(place: Int, amount: String) = "स्थान $place · $amount"
    override fun placeRecognition(place: Int) = "स्थान $place · सम्मान"
    override fun howToClaim(text: String) = "दावा कैसे करें · $text"
    override fun awardContact(text: String) = "पुरस्कार संपर्क · $text"
    /**
     * The zone comes first and the YYYY-MM-DD HH:MM pattern stays untranslated.
     */
    override fun scheduleHint(zone: String) = "$zone में समय · YYYY-MM-DD HH:MM"
}
