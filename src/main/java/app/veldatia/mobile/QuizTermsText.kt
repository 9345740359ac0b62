/*
 * Declares the wording of a quiz's terms card and terms form that each language set supplies;
 * quizTermsText is a getter, so every read calls worded afresh with the English and Hindi sets.
 */
package app.veldatia.mobile

/** Labels of the terms card and the terms form, and phrases built around a value. */
interface QuizTermsText {
    val kindStandalone: String
    val kindLive: String
    val free: String
    val entryDetails: String
    val includesStandalone: String
    val includesLive: String
    val rules: String
    val recognitionAwards: String
    val scoring: String
    val editTerms: String
    val formTitle: String
    val modeLive: String
    val modeStandalone: String
    val modeLiveNote: String
    val modeStandaloneNote: String
    val descriptionField: String
    val descriptionHindiField: String
    val opensField: String
    val cutoffField: String
    val closingField: String
    val minutesField: String
    val eligibilityField: String
    val rulesField: String
    val rulesHindiField: String
    val feeField: String
    val prizesField: String
    val prizesHint: String
    val claimField: String
    val contactField: String
    val cashPrizesNeedFreeEntry: String
    val checkValues: String
    val applyTerms: String
    val discardChanges: String
    fun feeAndKind(fee: String, kind: String): String
    fun enrollmentOpens(time: String): String
    fun enrollmentCloses(time: String): String
    fun eventCloses(time: String): String
    fun attemptLimit(minutes: Int): String
    fun eligibility(text: String): String
    fun totalPrizeMoney(amount: String): String
    fun placePrize(place: Int, amount: String): String
    fun placeRecognition(place: Int): String
    fun howToClaim(text: String): String
    fun awardContact(text: String): String
    fun scheduleHint(zone: String): String
}

val quizTermsText: QuizTermsText get() = worded(QuizTermsEnglish, QuizTermsHindi)
