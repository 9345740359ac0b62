/*
 * Supplies the English wording for quiz terms through QuizTermsText: fixed labels for the terms
 * card and the terms form, plus functions that splice a value into a short phrase. Callers pass
 * finished strings such as fee labels, times and zone names, so none of these functions format
 * numbers or dates themselves. The only non-string input is the integer place or minute count,
 * which is inserted as its plain decimal form.
 */
package app.veldatia.mobile

internal object QuizTermsEnglish : QuizTermsText {
    override val kindStandalone = "standalone quiz"
    override val kindLive = "live quiz"
    override val free = "Free"
    override val entryDetails = "Entry details"
    /**
     * There is one includes text per mode value, standalone and live.
     */
    override val includesStandalone =
        "Includes one timed attempt, your score and the answer review after the assessment closes."
    override val includesLive =
        "Includes participation in the live quiz, your score and the answer review after play."
    override val rules = "Rules"
    override val recognitionAwards = "Recognition awards"
    /**
     * The scoring text is fixed prose with no placeholders, so it reads the same for every quiz
     * whatever its prizes or fee.
     */
    override val scoring =
        "Each correct answer earns one point. Players need a positive score to win. Tied players share a rank and split prizes for the places they occupy. Earlier enrollment receives any remaining paise."
    override val editTerms = "Edit format, entry and prizes"
    override val formTitle = "Quiz format and terms"
    override val modeLive = "Live"
    override val modeStandalone = "Standalone"
    override val modeLiveNote = "Host opens each question"
    override val modeStandaloneNote = "Aspirants start on their own"
    override val descriptionField = "Quiz description"
    override val descriptionHindiField = "Quiz description in Hindi"
    override val opensField = "Enrollment opens (optional)"
    override val cutoffField = "Enrollment cutoff (defaults to start)"
    override val closingField = "Event closing time"
    override val minutesField = "Attempt minutes"
    override val eligibilityField = "Eligibility"
    override val rulesField = "Quiz rules"
    override val rulesHindiField = "Quiz rules in Hindi"
    override val feeField = "Entry fee in INR (0 for free)"
    override val prizesField = "Prize by place in INR, separated by commas"
    /**
     * The hint restates the rule also carried by cashPrizesNeedFreeEntry, and its
     * 0-for-recognition wording pairs with placeRecognition below.
     */
    override val prizesHint =
        "Enter 0 for a recognition place. A blank list recognizes first place. Cash prizes require free entry."
    override val claimField = "Claim instructions"
    override val contactField = "Award contact"
    override val cashPrizesNeedFreeEntry = "Cash prizes require free entry."
    override val checkValues = "Check dates, whole minutes and INR amounts (up to two decimal places)."
    override val applyTerms = "Apply terms"
    override val discardChanges = "Discard changes"

    /**
     * Joins its arguments with a middle dot; for example feeAndKind("Free", "live quiz") gives
     * "Free · live quiz".
     */
    override fun feeAndKind(fee: String, kind: String) = "$fee · $kind"
    override fun enrollmentOpens(time: String) = "Enrollment opens $time"
    override fun enrollmentCloses(time: String) = "Enrollment closes $time"
    override fun eventCloses(time: String) = "Event closes $time"
    /**
     * Takes the raw minute count, so attemptLimit(30) reads "Attempt limit · 30 minutes".
     */
    override fun attemptLimit(minutes: Int) = "Attempt limit · $minutes minutes"
    override fun eligibility(text: String) = "Eligibility · $text"
    override fun totalPrizeMoney(amount: String) = "Total prize money · $amount"
    /**
     * The place number is inserted as given, so placePrize(2, "₹500") reads "Place 2 · ₹500".
     */
    override fun placePrize(place: Int, amount: String) = "Place $place · $amount"
    override fun placeRecognition(place: Int) = "Place $place · Recognition"
    override fun howToClaim(text: String) = "How to claim · $text"
    override fun awardContact(text: String) = "Award contact · $text"
    /**
     * The zone text is inserted as given, so "Asia/Kolkata" yields "Schedule in Asia/Kolkata ·
     * YYYY-MM-DD HH:MM", and the pattern shows users how to type the schedule fields.
     */
    override fun scheduleHint(zone: String) = "Schedule in $zone · YYYY-MM-DD HH:MM"
}
