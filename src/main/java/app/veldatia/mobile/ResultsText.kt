/*
 * Declares the wording for the results screens as one interface. Fixed labels are properties, and
 * any text that embeds a value is a function, so each language set must supply both kinds. Callers
 * reach the active set through resultsText.
 */
package app.veldatia.mobile

interface ResultsText {
    val provisionalStandings: String
    val noEntries: String
    val couldNotLoad: String
    val retry: String
    val showMoreEntrants: String
    val awardChanged: String
    val confirmAnnouncement: String
    val back: String
    /**
     * The label for publishing winners is built from the number of winners.
     */
    fun publishWinners(count: Int): String
    val winnerAnnouncements: String
    /**
     * The heading for the newest announcement is numbered by its revision.
     */
    fun latestAnnouncement(revision: Int): String
    val earlierAnnouncements: String
    val hideEarlierAnnouncements: String
    val quizNotices: String
    val excludeTitle: String
    val exclusionReasonField: String
    val cancelEventTitle: String
    val cancellationReasonField: String
    val confirmCancellation: String
    val restoreTitle: String
    val restoreBody: String
    val restoreEligibility: String
    val announcedResults: String
    val correctionReasonField: String
    val publishCorrection: String
    val publishCorrectionTitle: String
    val publishNoWinners: String
    val noEntrantQualified: String
    val recognitionAward: String
    val reviewEligibility: String
    val openQuiz: String
    val proposed: String
    val showMoreWinners: String
    /**
     * Takes the raw integer score, and the returned string carries all of its wording.
     */
    fun points(score: Int): String
    val cancelEvent: String
    val announceWinnersTitle: String
    val announceWinners: String
    val proposedCorrections: String
    val refreshResults: String
    val recordPaymentTitle: String
    val confirm: String
    val paymentReferenceField: String
    val recordAwardPayment: String
    val recognition: String
    val quizCancelled: String
    val keepEvent: String
    val noAward: String
    val publishCorrectionFirst: String

    /**
     * Takes three separate counts of correct, incorrect and missed answers rather than a total.
     */
    fun scoreBreakdown(correct: Int, incorrect: Int, missed: Int): String
    fun ineligible(reason: String): String
    /**
     * Money arrives here, and in the other amount parameters, as an already formatted String, so
     * any currency formatting happens before these calls.
     */
    fun award(amount: String): String
    fun claimInstructions(text: String): String
    /**
     * A payment line combines the announcement revision, a time string, the amount and the payment
     * reference into one text.
     */
    fun paymentRecord(revision: Int, time: String, amount: String, reference: String): String
    fun announcementHeading(revision: Int, time: String): String
    fun paidReviewRevised(amount: String): String
    fun cancelledNotice(message: String): String
    fun cancelEventBody(enrolled: Int): String
    fun announcedRevision(revision: Int): String
    fun announcedOutstanding(amount: String): String
    fun confirmPaid(amount: String, revision: Int): String
    fun awardContact(text: String): String
    fun fulfilled(amount: String): String
}
