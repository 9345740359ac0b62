/*
 * Gives the English wording of every quiz status caption and card action label declared by
 * QuizzesText; quizzesText passes this object and QuizzesHindi to worded, so a new caption needs a
 * value in both.
 */
package app.veldatia.mobile

object QuizzesEnglish : QuizzesText {
    override val statusCompleted = "Completed"
    override val statusCancelled = "Cancelled"
    override val statusInProgress = "In progress"
    override val statusUpcoming = "Upcoming"
    override val statusWaitingForOrganizer = "Waiting for the organizer"
    override val statusReadyToStart = "Ready to start"
    override val statusAssessmentClosed = "Assessment closed"
    override val statusAssessmentInProgress = "Assessment in progress"
    override val openQuiz = "Open quiz"
    override val viewCancellation = "View cancellation"
    override val reviewResults = "Review results"
    override val manageAssessment = "Manage assessment"
    override val openHostConsole = "Open host console"
}
