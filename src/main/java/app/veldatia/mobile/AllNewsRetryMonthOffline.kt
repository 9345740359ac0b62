/*
 * Wraps study.retryMonth as a no-argument function value, same as AllNewsRetryMonth.
 */
package app.veldatia.mobile

internal class AllNewsRetryMonthOffline(
    private val study: Study,
) : () -> Unit {
    override fun invoke() {
        study.retryMonth()
    }
}
