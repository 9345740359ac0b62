/*
 * Supplies the English CatalogText wording as fixed strings; only wholeSeconds builds text per
 * call.
 */
package app.veldatia.mobile

object CatalogEnglish : CatalogText {
    override val notConfigured = "The service address has not been configured."
    override val unavailable = "Service unavailable."
    override val pleaseSignIn = "Please sign in."
    override val accountChanged = "Your account changed. Reopen this screen to continue."
    /**
     * For question 3 this yields "Enter a whole number of seconds for question 3 before saving to
     * the server."
     */
    override fun wholeSeconds(question: Int): String =
        "Enter a whole number of seconds for question $question before saving to the server."
}
