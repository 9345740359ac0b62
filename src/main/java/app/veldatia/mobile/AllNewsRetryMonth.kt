/*
 * Wraps study.retryMonth as a no-argument function value for callers.
 */
package app.veldatia.mobile

internal class AllNewsRetryMonth(
    private val study: Study,
) : () -> Unit {
    override fun invoke() {
        study.retryMonth()
    }
}
