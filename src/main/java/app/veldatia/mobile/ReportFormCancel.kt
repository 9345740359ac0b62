/*
 * Another zero-argument callback that forwards to study.closeReport each time.
 */
package app.veldatia.mobile

internal class ReportFormCancel(
    private val study: Study,
) : () -> Unit {
    override fun invoke() {
        study.closeReport()
    }
}
