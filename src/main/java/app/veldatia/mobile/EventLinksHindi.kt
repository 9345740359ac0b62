/*
 * Hindi labels for opening and sharing a quiz; starts puts the time after a colon.
 */
package app.veldatia.mobile

object EventLinksHindi : EventLinksText {
    override val openQuiz = "क्विज़ खोलें"
    override val signInToOpenQuiz = "क्विज़ खोलने के लिए साइन इन करें"
    override val shareQuiz = "क्विज़ साझा करें"
    override fun starts(time: String) = "शुरू होने का समय: $time"
}
