/*
 * Supplies the English messages behind StudyText, one fixed string for each failure: reading news,
 * reading a month, sending a report and search.
 */
package app.veldatia.mobile

/** The English wording. */
object StudyEnglish : StudyText {
    override val newsNotRead = "Couldn’t read the news. Please try again."
    override val monthNotRead = "Couldn’t read that month. Please try again."
    override val reportNotSent = "The report was not sent."
    /**
     * The no-connection case of a failed report, kept apart from the plain and try-again ones.
     */
    override val reportNotSentOffline = "No connection. Your report was not sent."
    override val reportNotSentTryAgain = "The report was not sent. Please try again."
    override val noConnection = "No connection."
    override val searchNotAnswering = "Search is not answering."
}
