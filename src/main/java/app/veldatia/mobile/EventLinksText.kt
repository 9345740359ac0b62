/*
 * Declares the quiz open, share and start-time strings each language supplies.
 */
package app.veldatia.mobile

/** Event share and open-link copy. */
interface EventLinksText {
    val openQuiz: String
    val signInToOpenQuiz: String
    val shareQuiz: String
    fun starts(time: String): String
}
