/*
 * English labels for opening and sharing a quiz, plus a start-time phrase.
 */
package app.veldatia.mobile

object EventLinksEnglish : EventLinksText {
    override val openQuiz = "Open quiz"
    override val signInToOpenQuiz = "Sign in to open quiz"
    override val shareQuiz = "Share quiz"
    override fun starts(time: String) = "Starts $time"
}
