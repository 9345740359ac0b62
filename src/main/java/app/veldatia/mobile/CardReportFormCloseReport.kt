/*
 * Callback object that forwards each invocation to the held decks' closeReport.
 */
package app.veldatia.mobile

private class CardReportFormCloseReport(private val decks: Decks) : () -> Unit {
    override fun invoke() {
        decks.closeReport()
    }
}
