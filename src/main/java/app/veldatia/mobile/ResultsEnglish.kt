/*
 * Supplies the English strings for the results screens by implementing ResultsText. Fixed labels
 * are plain properties. Wording that depends on counts, revisions, times or amounts comes from
 * functions that drop their arguments into string templates. Times and amounts arrive as
 * ready-made strings, so callers must format them before calling.
 */
package app.veldatia.mobile

/**
 * Declared as an object, so one shared instance serves every caller and holds no mutable state.
 */
internal object ResultsEnglish : ResultsText {
    /**
     * The apostrophe is the typographic character, so any test that matches this text needs that
     * same character.
     */
    override val couldNotLoad = "Couldn’t load results."
    override val retry = "Retry"
    override val quizCancelled = "Quiz cancelled"
    override val cancelEvent = "Cancel event"
    override val cancelEventTitle = "Cancel this event?"
    /**
     * The enrolled count is put into the sentence as given, so 12 gives "notifies 12 enrolled
     * students".
     */
    override fun cancelEventBody(enrolled: Int) = "This closes play and notifies $enrolled enrolled students. Captured study fees go to full refund processing."
    override val cancellationReasonField = "Public cancellation reason"
    override val confirmCancellation = "Confirm cancellation"
    override val keepEvent = "Keep event"
    override val noEntrantQualified = "No entrant qualified for an award."
    override val hideEarlierAnnouncements = "Hide earlier announcements"
    override val earlierAnnouncements = "Earlier announcements"
    override val winnerAnnouncements = "Winner announcements"
    /**
     * A middle dot separates the parts, so revision 3 with time "14:05" gives "Announcement 3 ·
     * 14:05".
     */
    override fun announcementHeading(revision: Int, time: String) = "Announcement $revision · $time"
    /**
     * Only exactly 1 takes the singular, so 0 gives "0 points" and -1 gives "-1 points".
     */
    override fun points(score: Int) = if (score == 1) "1 point" else "$score points"
    override val quizNotices = "Quiz notices"
    override val openQuiz = "Open quiz"
    override fun cancelledNotice(message: String) = "Cancelled · $message"
    override val provisionalStandings = "Provisional standings"
    override val proposedCorrections = "Proposed corrections"
    override val announcedResults = "Announced results"
    override val noEntries = "No entries."
    override val showMoreEntrants = "Show more entrants"
    override fun latestAnnouncement(revision: Int) = "Latest announcement · revision $revision"
    override fun claimInstructions(text: String) = "Claim instructions · $text"
    override fun awardContact(text: String) = "Award contact · $text"
    override val refreshResults = "Refresh results"
    /**
     * The three counts are joined by middle dots, so 7, 2 and 1 give "7 correct · 2 incorrect · 1
     * missed".
     */
    override fun scoreBreakdown(correct: Int, incorrect: Int, missed: Int) = "$correct correct · $incorrect incorrect · $missed missed"
    override fun ineligible(reason: String) = "Ineligible · $reason"
    override val proposed = "Proposed"
    override val publishCorrectionFirst = "Publish the correction before recording a payment."
    override fun announcedRevision(revision: Int) = "Announced · rev $revision"
    override val recognitionAward = "Recognition award"
    override val noAward = "No award"
    override fun award(amount: String) = "Award · $amount"
    override val recognition = "Recognition"
    /**
     * The amount comes before the prompt, so "$50" gives "Paid $50 · review the revised amount".
     */
    override fun paidReviewRevised(amount: String) = "Paid $amount · review the revised amount"
    override fun fulfilled(amount: String) = "Fulfilled · $amount"
    override fun announcedOutstanding(amount: String) = "Announced outstanding · $amount"
    override val reviewEligibility = "Review eligibility"
    override val restoreEligibility = "Restore eligibility"
    override val awardChanged = "The award changed. Review the latest amounts."
    override val recordAwardPayment = "Record award payment"
    override val excludeTitle = "Exclude from awards?"
    override val restoreTitle = "Restore award eligibility?"
    override val recordPaymentTitle = "Record payment?"
    /**
     * Parameters follow the output order of revision, time, amount and then reference, each
     * separated by a middle dot.
     */
    override fun paymentRecord(revision: Int, time: String, amount: String, reference: String) = "Revision $revision · $time · $amount · $reference"
    /**
     * Unlike paymentRecord, this takes the amount before the revision, so positional calls must
     * follow this order.
     */
    override fun confirmPaid(amount: String, revision: Int) = "Confirm that the institute paid $amount for announcement $revision."
    override val exclusionReasonField = "Reason under the published eligibility rules"
    override val restoreBody = "Recalculate the proposed standings with this entrant included."
    override val paymentReferenceField = "Private payment reference"
    override val confirm = "Confirm"
    override val back = "Back"
    override val announceWinners = "Announce winners"
    override val showMoreWinners = "Show more winners"
    override val announceWinnersTitle = "Announce winners?"
    /**
     * A count of 1 selects the singular sentence. Any other count, including 0, uses the plural
     * form with the number, so 3 gives "Publish these 3 winners on the institute and quiz pages."
     */
    override fun publishWinners(count: Int) = if (count == 1) "Publish this winner on the institute and quiz pages." else "Publish these $count winners on the institute and quiz pages."
    override val publishCorrection = "Publish correction"
    override val publishCorrectionTitle = "Publish correction?"
    override val publishNoWinners = "Publish that no entrant qualified for an award."
    override val correctionReasonField = "Public correction reason"
    override val confirmAnnouncement = "Confirm announcement"
}
