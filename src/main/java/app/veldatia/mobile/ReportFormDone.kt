/*
 * Callback that asks study to close the report when invoked.
 */
package app.veldatia.mobile

internal class ReportFormDone(
    private val study: Study,
) : () -> Unit {
    override fun invoke() {
        study.closeReport()
    }
}
