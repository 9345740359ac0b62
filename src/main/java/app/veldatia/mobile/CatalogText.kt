/*
 * Declares the wording each language object supplies: four fixed messages and one numbered
 * message.
 */
package app.veldatia.mobile

interface CatalogText {
    val notConfigured: String
    val unavailable: String
    val pleaseSignIn: String
    val accountChanged: String
    fun wholeSeconds(question: Int): String
}
