/*
 * Supplies the Hindi text for a quiz results screen by implementing ResultsText as a singleton
 * object. Fixed labels are plain string properties. Text that carries runtime values comes from
 * functions that drop their arguments into a sentence template, with " · " separating the parts.
 * The object holds no mutable state, so lookups can happen in any order. Callers must pass amounts
 * and times already formatted, because each template inserts its strings verbatim.
 */
package app.veldatia.mobile

/**
 * Being an object, one shared instance serves every caller, and callers can swap it for another
 * ResultsText implementation without touching call sites.
 */
object ResultsHindi : ResultsText {

    override val couldNotLoad: String = "परिणाम लोड नहीं हो सके।"
    override val retry: String = "फिर कोशिश करें"

    override val quizCancelled: String = "क्विज़ रद्द"

    override val cancelEvent: String = "इवेंट रद्द करें"
    override val cancelEventTitle: String = "यह इवेंट रद्द करें?"

    /**
     * The enrolled count is interpolated as a bare integer, and the noun has no singular or plural
     * branch. For example, 3 yields "... नामांकन कर चुके 3 विद्यार्थियों को ...".
     */
    override fun cancelEventBody(enrolled: Int) = "इससे क्विज़ में भाग लेना बंद हो जाएगा और नामांकन कर चुके $enrolled विद्यार्थियों को सूचना भेजी जाएगी। लिया गया अध्ययन शुल्क पूरे रिफ़ंड के लिए भेजा जाएगा।"

    override val cancellationReasonField: String = "रद्द करने का सार्वजनिक कारण"
    override val confirmCancellation: String = "रद्द करने की पुष्टि करें"
    override val keepEvent: String = "इवेंट रहने दें"

    override val noEntrantQualified: String = "कोई भी प्रतिभागी पुरस्कार के लिए पात्र नहीं है।"
    override val hideEarlierAnnouncements: String = "पहले की घोषणाएँ छिपाएँ"
    override val earlierAnnouncements: String = "पहले की घोषणाएँ"
    override val winnerAnnouncements: String = "विजेताओं की घोषणाएँ"
    override val quizNotices: String = "क्विज़ की सूचनाएँ"
    override val openQuiz: String = "क्विज़ खोलें"
    override val provisionalStandings: String = "अस्थायी रैंकिंग"
    override val proposedCorrections: String = "प्रस्तावित सुधार"
    override val announcedResults: String = "घोषित परिणाम"
    override val noEntries: String = "कोई प्रतिभागी नहीं।"
    override val showMoreEntrants: String = "और प्रतिभागी दिखाएँ"
    override val refreshResults: String = "परिणाम रीफ़्रेश करें"

    /**
     * Negative or zero scores pass through unchanged. For example, 12 gives "12 अंक".
     */
    override fun points(score: Int) = "$score अंक"

    override val proposed: String = "प्रस्तावित"
    /**
     * The label-then-value templates from here on share the " · " separator, so the caller's text
     * follows a fixed prefix.
     */
    override fun cancelledNotice(message: String) = "रद्द · $message"
    override fun latestAnnouncement(revision: Int) = "ताज़ा घोषणा · संस्करण $revision"
    override fun claimInstructions(text: String) = "दावे के निर्देश · $text"
    override fun awardContact(text: String) = "पुरस्कार के लिए संपर्क · $text"
    override fun announcementHeading(revision: Int, time: String) = "घोषणा $revision · $time"
    /**
     * All three counts appear in a fixed order: correct, incorrect, missed. For example, (8, 1, 3)
     * gives "8 सही · 1 गलत · 3 छूटे".
     */
    override fun scoreBreakdown(correct: Int, incorrect: Int, missed: Int) = "$correct सही · $incorrect गलत · $missed छूटे"

    override val recognitionAward: String = "सम्मान पुरस्कार"
    override fun ineligible(reason: String) = "अपात्र · $reason"
    override fun announcedRevision(revision: Int) = "घोषित · संस्करण $revision"
    override val noAward: String = "कोई पुरस्कार नहीं"
    override fun award(amount: String) = "पुरस्कार · $amount"
    override val recognition: String = "सम्मान"

    override val reviewEligibility: String = "पात्रता जाँचें"
    override val restoreEligibility: String = "पात्रता बहाल करें"
    /**
     * The paid amount leads the sentence, followed by a prompt to check the revised amount. The
     * string is used as given, so currency symbols and grouping are the caller's job.
     */
    override fun paidReviewRevised(amount: String) = "$amount का भुगतान हुआ · बदली हुई राशि जाँचें"
    override val awardChanged: String = "पुरस्कार बदल गया है। नई राशियाँ जाँचें।"
    override fun fulfilled(amount: String) = "भुगतान पूरा · $amount"
    override val publishCorrectionFirst: String = "भुगतान दर्ज करने से पहले सुधार प्रकाशित करें।"
    override fun announcedOutstanding(amount: String) = "घोषित बकाया · $amount"
    override val recordAwardPayment: String = "पुरस्कार का भुगतान दर्ज करें"

    override val excludeTitle: String = "पुरस्कारों से बाहर करें?"
    override val restoreTitle: String = "पुरस्कार की पात्रता बहाल करें?"
    override val recordPaymentTitle: String = "भुगतान दर्ज करें?"
    override val exclusionReasonField: String = "प्रकाशित पात्रता नियमों के अनुसार कारण"
    override val restoreBody: String = "इस प्रतिभागी को शामिल करके प्रस्तावित रैंकिंग फिर से निकालें।"
    override val paymentReferenceField: String = "भुगतान का निजी संदर्भ"
    override val confirm: String = "पुष्टि करें"
    override val back: String = "वापस"

    /**
     * The record joins four parts in the parameter order with " · ", so (2, "10:30", "₹500", "R1")
     * gives "संस्करण 2 · 10:30 · ₹500 · R1".
     */
    override fun paymentRecord(revision: Int, time: String, amount: String, reference: String) = "संस्करण $revision · $time · $amount · $reference"

    override val announceWinners: String = "विजेता घोषित करें"
    override val showMoreWinners: String = "और विजेता देखें"
    override val announceWinnersTitle: String = "विजेता घोषित करें?"
    override val publishCorrection: String = "सुधार प्रकाशित करें"
    override val publishCorrectionTitle: String = "सुधार प्रकाशित करें?"
    /**
     * The count is inserted as is, even when it is zero.
     */
    override fun publishWinners(count: Int) = "संस्थान और क्विज़ के पेज पर $count विजेता प्रकाशित करें।"
    override val publishNoWinners: String = "यह प्रकाशित करें कि कोई भी प्रतिभागी पुरस्कार के लिए पात्र नहीं है।"
    override val correctionReasonField: String = "सुधार का सार्वजनिक कारण"
    override val confirmAnnouncement: String = "घोषणा की पुष्टि करें"

    /**
     * The sentence places the revision before the amount, the reverse of the parameter order. For
     * example, ("₹500", 2) gives "... घोषणा 2 के लिए ₹500 का भुगतान ...".
     */
    override fun confirmPaid(amount: String, revision: Int) = "पुष्टि करें कि संस्थान ने घोषणा $revision के लिए $amount का भुगतान कर दिया है।"
}
