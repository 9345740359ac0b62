/*
 * Callback that starts study's sign-in step for reporting, taking no arguments.
 */
package app.veldatia.mobile

internal class ReportFormSignIn(
    private val study: Study,
) : () -> Unit {
    override fun invoke() {
        study.signInToReport()
    }
}
