/*
 * Another zero-argument callback that forwards to study.closeReport each time.
 */
package app.veldatia.mobile

internal class ReportFormCloseC(
    private val study: Study,
) : () -> Unit {
    override fun invoke() {
        study.closeReport()
    }
}
