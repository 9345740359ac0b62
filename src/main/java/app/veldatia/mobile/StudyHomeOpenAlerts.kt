/*
 * Callback that forwards a tap to study.openAlerts, holding only study.
 */
package app.veldatia.mobile

internal class StudyHomeOpenAlerts(
    private val study: Study,
) : () -> Unit {
    override fun invoke() {
        study.openAlerts()
    }
}
