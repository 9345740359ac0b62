/*
 * Gives the Hindi wording for the same captions and labels as QuizzesEnglish, one property per
 * QuizzesText member; the strings are plain text read through quizzesText, with no placeholders to
 * fill in.
 */
package app.veldatia.mobile

object QuizzesHindi : QuizzesText {
    override val statusCompleted = "समाप्त"
    override val statusCancelled = "रद्द"
    override val statusInProgress = "जारी है"
    override val statusUpcoming = "आगामी"
    override val statusWaitingForOrganizer = "आयोजक का इंतज़ार है"
    override val statusReadyToStart = "शुरू करने के लिए तैयार"
    override val statusAssessmentClosed = "मूल्यांकन बंद"
    override val statusAssessmentInProgress = "मूल्यांकन जारी है"
    override val openQuiz = "क्विज़ खोलें"
    override val viewCancellation = "रद्द होने की जानकारी देखें"
    override val reviewResults = "परिणाम जाँचें"
    override val manageAssessment = "मूल्यांकन प्रबंधित करें"
    override val openHostConsole = "होस्ट कंसोल खोलें"
}
