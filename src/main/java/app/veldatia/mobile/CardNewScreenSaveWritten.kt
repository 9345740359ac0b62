/*
 * Callback object that forwards each invocation to the held decks' saveWritten.
 */
package app.veldatia.mobile

internal class CardNewScreenSaveWritten(private val decks: Decks) : () -> Unit {
    override fun invoke() {
        decks.saveWritten()
    }
}
