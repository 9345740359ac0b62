/*
 * Zero-argument callback that closes the report through the shared study.
 */
package app.veldatia.mobile

internal class ReportFormNotNow(
    private val study: Study,
) : () -> Unit {
    override fun invoke() {
        study.closeReport()
    }
}
