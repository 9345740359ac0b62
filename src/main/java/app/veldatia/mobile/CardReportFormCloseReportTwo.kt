/*
 * Same forwarding as CardReportFormCloseReport: each invocation calls the held decks' closeReport.
 */
package app.veldatia.mobile

internal class CardReportFormCloseReportTwo(private val decks: Decks) : () -> Unit {
    override fun invoke() {
        decks.closeReport()
    }
}
