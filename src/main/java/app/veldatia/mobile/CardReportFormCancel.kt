/*
 * Callback object that forwards each invocation to the held decks' closeReport.
 */
package app.veldatia.mobile

internal class CardReportFormCancel(private val decks: Decks) : () -> Unit {
    override fun invoke() {
        decks.closeReport()
    }
}
