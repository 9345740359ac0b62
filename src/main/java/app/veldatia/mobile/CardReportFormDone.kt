/*
 * Same forwarding as CardReportFormCancel: each invocation calls the held decks' closeReport.
 */
package app.veldatia.mobile

internal class CardReportFormDone(private val decks: Decks) : () -> Unit {
    override fun invoke() {
        decks.closeReport()
    }
}
