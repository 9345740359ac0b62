/*
 * Declares the status captions and action labels each language object must supply; quizzesText is
 * a getter, so every read calls worded afresh with the English and Hindi objects.
 */
package app.veldatia.mobile

/** Captions for quiz status, and the labels of the actions a card can offer. */
interface QuizzesText {
    val statusCompleted: String
    val statusCancelled: String
    val statusInProgress: String
    val statusUpcoming: String
    val statusWaitingForOrganizer: String
    val statusReadyToStart: String
    val statusAssessmentClosed: String
    val statusAssessmentInProgress: String
    val openQuiz: String
    val viewCancellation: String
    val reviewResults: String
    val manageAssessment: String
    val openHostConsole: String
}

val quizzesText: QuizzesText get() = worded(QuizzesEnglish, QuizzesHindi)
